/*
 * Robolectric tests of OTPActivity's first screen and PIN forms. Each test writes
 * ApplicationSettings flags before building an activity, then checks which fragment fills the
 * container and which field error or toast a click gives. Settings written earlier in a test stay
 * set for every later start() in that test, so later cases run with earlier flags still on.
 */
package com.cyvitix.taglink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvitix.gateway_library.utility.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OTPActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ApplicationSettings settings = new ApplicationSettings(context);

    /**
     * setup() drives the activity through create, start and resume, so its layout and first
     * fragment exist before any findViewById.
     */
    private OTPActivity start() {
        return Robolectric.buildActivity(OTPActivity.class).setup().get();
    }

    /**
     * Returns whatever fragment currently occupies the container, or null when none was added.
     */
    static Fragment shown(OTPActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void firstScreenFollowsSavedState() {
        assertTrue(shown(start()) instanceof OTPFetchFragment);

        settings.setAppSetting(ApplicationSettings.BOOL_PIN_CREATED, true);
        // recreate() rebuilds the activity as on a configuration change; the size check below
        // holds only if the activity adds no second fragment when restoring.
        ActivityController<OTPActivity> rotated = Robolectric.buildActivity(OTPActivity.class).setup().recreate();
        assertTrue(shown(rotated.get()) instanceof EnterPinFragment);
        assertEquals(1, rotated.get().getSupportFragmentManager().getFragments().size()); // not stacked on rotation

        // BOOL_PIN_CREATED is still true here, so an expired session takes precedence over an
        // existing PIN.
        settings.setAppSetting(ApplicationSettings.BOOL_AUTH_EXPIRED, true);
        OTPActivity expired = start();
        assertTrue(shown(expired) instanceof PinFragment);
        assertEquals("Session expired. Please re-create pin",
                ((TextView) expired.findViewById(R.id.textIntent)).getText().toString());
    }

    @Test
    public void sendWithEmptyCustomerOrShortMobileShowsTheFieldError() {
        OTPActivity activity = start();
        EditText customer = activity.findViewById(R.id.customer_edit);
        EditText mobile = activity.findViewById(R.id.mobile_edit);
        ((EditText) activity.findViewById(R.id.user_edit)).setText("asha");
        // Nine digits, one short, so the mobile check fails once the customer is filled in.
        mobile.setText("987654321");

        activity.findViewById(R.id.otp_send).performClick();
        // The customer error appears first, so the customer is checked before the mobile number.
        assertEquals("Enter customer name", customer.getError().toString());

        customer.setText("acme");
        activity.findViewById(R.id.otp_send).performClick();
        assertEquals("Enter valid 10 digit number", mobile.getError().toString());
        assertTrue(shown(activity) instanceof OTPFetchFragment);
    }

    @Test
    public void fiveDigitOrMismatchedPinIsRefused() {
        settings.setAppSetting(ApplicationSettings.BOOL_PIN_CREATED, true);
        // The PIN is stored through Crypto.encrypt so the stored value is in the form the activity
        // compares against.
        settings.setAppSetting(ApplicationSettings.STRING_PIN, Crypto.encrypt(context, "123456"));
        OTPActivity activity = start();

        ((EditText) activity.findViewById(R.id.enter_edit)).setText("12345");
        activity.findViewById(R.id.confirmButton).performClick();

        assertEquals("Pin should be of 6 digits", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clears the earlier toast so each later assertion sees only this activity's toast.
        ShadowToast.reset();
        settings.setAppSetting(ApplicationSettings.BOOL_AUTH_EXPIRED, true);
        OTPActivity create = start();
        assertTrue(shown(create) instanceof PinFragment);
        ((EditText) create.findViewById(R.id.enter_edit)).setText("12345");
        ((EditText) create.findViewById(R.id.confirm_edit)).setText("12345");
        create.findViewById(R.id.confirmButton).performClick();
        assertEquals("Pin should be of 6 digits", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.confirm_edit)).setText("654321");
        ((EditText) create.findViewById(R.id.enter_edit)).setText("123456");
        // Both entries now have six digits, so only the mismatch between them can refuse the PIN.
        create.findViewById(R.id.confirmButton).performClick();
        assertEquals("Pin doesn't match", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
        assertTrue(shown(create) instanceof PinFragment);
    }
}
