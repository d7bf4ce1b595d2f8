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

    /*
        Marks the session expired when the customer's logout period has passed since the last login.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationSettings settings = new ApplicationSettings(this);
        long sinceLogin = System.currentTimeMillis() / 1000 - settings.getAppSettingLong(ApplicationSettings.LONG_LAST_LOGIN);
        if (settings.getAppSettingBoolean(ApplicationSettings.BOOL_PIN_CREATED) && settings.getAppSettingBoolean(ApplicationSettings.BOOL_LOGOUT)
                && sinceLogin > settings.getAppSettingLong(ApplicationSettings.LONG_LOGOUT)) {
            settings.setAppSetting(ApplicationSettings.BOOL_AUTH_EXPIRED, true);
        }
    }
}
