package com.cyvitix.taglink;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitix.stubs.CloudHub;
import com.cyvitix.stubs.SasTokens;
import com.cyvitix.stubs.TagLinkBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in backend and its hub (stubs/), points the app's master setting at it, starts
 * TagLink at OTPActivity under Robolectric and prints what its first screen shows: each visible
 * text, and the hint of each empty input. Run: mvn -q test -Dtest=RunTagLink
 */
@RunWith(RobolectricTestRunner.class)
public class RunTagLink {

    @Test
    public void start() throws Exception {
        CloudHub hub = new CloudHub(new SasTokens());
        hub.start();
        TagLinkBackend backend = new TagLinkBackend(hub);
        backend.start();
        ApplicationSettings.MASTER_HOST = "127.0.0.1";
        try {
            OTPActivity activity = Robolectric.buildActivity(OTPActivity.class).setup().get();
            print(activity.getWindow().getDecorView());
        } finally {
            backend.stop();
            hub.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                System.out.println(textView.getText());
            } else if (textView.getHint() != null) {
                System.out.println("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
