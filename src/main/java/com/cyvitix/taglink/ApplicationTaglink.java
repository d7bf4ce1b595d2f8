package com.cyvitix.taglink;

import android.app.Application;

/**
 * The TagLink application.
 */
public class ApplicationTaglink extends Application {

    /** Where a tag row stands: still advertising, or its records synced. */
    public enum Tag_State {
        ADVERTISING,
        SYNCED
    }
}
