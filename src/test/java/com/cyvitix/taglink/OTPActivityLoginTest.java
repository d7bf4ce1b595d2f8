package com.cyvitix.taglink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cyvitix.stubs.TagLinkBackend;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login jobs A2-A7 from OTPActivity against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class OTPActivityLoginTest {
    /** Registered with customer "acme" in the stand-in's data. */
    private static final String MOBILE = "9876543210";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ApplicationSettings settings = new ApplicationSettings(context);
    private TagLinkBackend backend;

    @Before
    public void startBackend() throws Exception {
        ApplicationSettings.MASTER_HOST = "127.0.0.1";
        backend = new TagLinkBackend();
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the app's background tasks have led to the expected state. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void type(OTPActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Fragment shown(OTPActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static OTPActivity requestOtp(String customer, String user, String mobile) {
        OTPActivity activity = Robolectric.buildActivity(OTPActivity.class).setup().get();
        type(activity, R.id.customer_edit, customer);
        type(activity, R.id.user_edit, user);
        type(activity, R.id.mobile_edit, mobile);
        activity.findViewById(R.id.otp_send).performClick();
        return activity;
    }

    private OTPActivity otpScreen() throws InterruptedException {
        OTPActivity activity = requestOtp("acme", "asha", MOBILE);
        await(() -> toast("Enter otp"));
        return activity;
    }

    @Test
    public void a2_sendLooksUpTheCustomerRegistersANewMobileAndIssuesAnOtp() throws Exception {
        requestOtp("initech", "asha", MOBILE);
        await(() -> toast("Failed to get customer info"));
        assertEquals(null, backend.otp(MOBILE));

        requestOtp("acme", "ravi", "9000000001");
        await(() -> backend.otp("9000000001") != null);
        assertEquals("ravi", backend.user("9000000001").getString("userName"));
        assertEquals("acme", backend.user("9000000001").getString("customer"));

        OTPActivity activity = otpScreen();
        assertTrue(shown(activity) instanceof OTPInputFragment);
        assertNotNull(backend.otp(MOBILE));
        assertEquals("127.0.0.1", ApplicationSettings.getSharedPref(context, "serverAddress"));
        assertTrue(settings.getAppSettingBoolean(ApplicationSettings.BOOL_BARCODE));
        assertFalse(settings.getAppSettingBoolean(ApplicationSettings.BOOL_LOCATION));
        assertEquals(86400, settings.getAppSettingLong(ApplicationSettings.LONG_LOGOUT));
    }

    @Test
    public void a3_resendIssuesANewOtp() throws Exception {
        OTPActivity activity = otpScreen();
        String first = backend.otp(MOBILE);
        int toasts = ShadowToast.shownToastCount();

        activity.findViewById(R.id.resendButton).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);

        assertTrue(toast("Enter otp"));
        assertNotEquals(first, backend.otp(MOBILE));
    }

    @Test
    public void a4_rightOtpOpensThePinScreenAndAWrongOneIsRefused() throws Exception {
        OTPActivity activity = otpScreen();
        type(activity, R.id.mobile_edit, "12345");
        activity.findViewById(R.id.loginButton).performClick();
        await(() -> toast("OTP mismatch"));

        type(activity, R.id.mobile_edit, backend.otp(MOBILE));
        activity.findViewById(R.id.loginButton).performClick();
        await(() -> shown(activity) instanceof PinFragment);

        JSONObject user = backend.user(MOBILE);
        assertEquals(user.getString("uuid"), settings.getAppSettingString(ApplicationSettings.STRING_UUID));
        assertEquals(user.getString("ukey"), settings.getAppSettingString(ApplicationSettings.STRING_UKEY));
    }
}
