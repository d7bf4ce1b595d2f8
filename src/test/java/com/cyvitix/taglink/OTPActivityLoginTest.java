/*
 * Runs the login flow of OTPActivity against local HTTP servers: look up the customer and request
 * an OTP, resend it, check it, create a PIN, enter the PIN on a later start, and renew the PIN
 * after the logout period. Each test starts a fresh CloudHub and TagLinkBackend, which the backend
 * reads from, and checks both what the app stored in its settings and database and what the
 * backend recorded. The app does its network work in the background, so await() polls in real time
 * while running the main looper. Helpers build on each other: otpScreen() gets to the OTP step,
 * pinScreen() to the create-PIN screen, and createPin() to MainActivity.
 */
package com.cyvitix.taglink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;


import com.cyvitix.gateway_library.models.TagLogData;
import com.cyvitix.gateway_library.utility.Crypto;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;
import com.cyvitix.stubs.CloudHub;
import com.cyvitix.stubs.SasTokens;
import com.cyvitix.stubs.TagLinkBackend;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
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
    private final CloudHub hub = new CloudHub(new SasTokens());
    private TagLinkBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Points the app's master host at the local machine, where both servers listen.
        ApplicationSettings.MASTER_HOST = "127.0.0.1";
        hub.start();
        // The backend is built on the hub, so the hub has to be started first.
        backend = new TagLinkBackend(hub);
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
        hub.stop();
    }

    /** Runs the main looper until the app's background tasks have led to the expected state. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Checks once before waiting, so a state that is already reached costs no sleep; otherwise
        // it gives up after about 500 × 10 ms = 5 s and the assertion fails.
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < 500 && !reached; i++) {
            // The real sleep lets background threads finish their network calls, and the idle then
            // runs whatever they posted to the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            reached = done.getAsBoolean();
        }
        assertTrue(reached);
    }

    private static void type(OTPActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean toast(String text) {
        // Only the most recent toast counts, so an older message does not match once a newer toast
        // has been shown.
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
        ShadowToast.reset(); // an earlier "Enter otp" must not count
        OTPActivity activity = requestOtp("acme", "asha", MOBILE);
        await(() -> toast("Enter otp"));
        return activity;
    }

    private OTPActivity pinScreen() throws InterruptedException {
        OTPActivity activity = otpScreen();
        // The OTP is typed into the mobile field, which this screen uses for OTP entry.
        type(activity, R.id.mobile_edit, backend.otp(MOBILE));
        activity.findViewById(R.id.loginButton).performClick();
        await(() -> OTPActivityTest.shown(activity) instanceof PinFragment);
        return activity;
    }

    /** Types the PIN twice on the create-PIN screen and waits for MainActivity to be started. */
    private static void createPin(OTPActivity activity, String pin) throws InterruptedException {
        type(activity, R.id.enter_edit, pin);
        type(activity, R.id.confirm_edit, pin);
        activity.findViewById(R.id.confirmButton).performClick();
        await(() -> startedMain(activity));
    }

    /** True when the app has started MainActivity since the last call (the start is taken off the list). */
    private static boolean startedMain(OTPActivity activity) {
        // Each call removes one started activity from the shadow's list, so a second call only
        // sees a later start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null && started.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    @Test
    public void a2_sendLooksUpTheCustomerRegistersANewMobileAndIssuesAnOtp() throws Exception {
        // An unknown customer produces an error toast, and no OTP is issued for the mobile.
        requestOtp("initech", "asha", MOBILE);
        await(() -> toast("Failed to get customer info"));
        assertEquals(null, backend.otp(MOBILE));

        requestOtp("acme", "ravi", "9000000001");
        await(() -> toast("Enter otp"));
        // A mobile that was not registered before is now registered with the given user name and
        // customer.
        assertNotNull(backend.otp("9000000001"));
        assertEquals("ravi", backend.user("9000000001").getString("userName"));
        assertEquals("acme", backend.user("9000000001").getString("customer"));

        OTPActivity activity = otpScreen();
        assertTrue(OTPActivityTest.shown(activity) instanceof OTPInputFragment);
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
        // The toast count is taken first, so the wait ends only on a toast shown after the resend.
        int toasts = ShadowToast.shownToastCount();

        activity.findViewById(R.id.resendButton).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);

        assertTrue(toast("Enter otp"));
        // The resend must give a different OTP from the first one.
        assertNotEquals(first, backend.otp(MOBILE));
    }

    @Test
    public void a4_rightOtpOpensThePinScreenAndAWrongOneIsRefused() throws Exception {
        OTPActivity activity = otpScreen();
        // A wrong OTP keeps the activity on the OTP step and shows a mismatch toast.
        type(activity, R.id.mobile_edit, "12345");
        activity.findViewById(R.id.loginButton).performClick();
        await(() -> toast("OTP mismatch"));

        type(activity, R.id.mobile_edit, backend.otp(MOBILE));
        activity.findViewById(R.id.loginButton).performClick();
        await(() -> OTPActivityTest.shown(activity) instanceof PinFragment);

        JSONObject user = backend.user(MOBILE);
        // A right OTP stores the user's uuid and ukey from the backend before the PIN screen
        // opens.
        assertEquals(user.getString("uuid"), settings.getAppSettingString(ApplicationSettings.STRING_UUID));
        assertEquals(user.getString("ukey"), settings.getAppSettingString(ApplicationSettings.STRING_UKEY));
    }

    @Test
    public void a5_twoEqualPinsStoreCredentialsTokenAndTagsThenOpenMain() throws Exception {
        OTPActivity activity = pinScreen();
        type(activity, R.id.enter_edit, "123456");
        type(activity, R.id.confirm_edit, "123457");
        activity.findViewById(R.id.confirmButton).performClick();
        // PINs that differ are refused at once, without a network call, so no await is needed.
        assertTrue(toast("Pin doesn't match"));

        createPin(activity, "123456");
        assertTrue(toast("Pin Created"));
        String pin = settings.getAppSettingString(ApplicationSettings.STRING_PIN);
        // The stored PIN is encrypted: it differs from the plain text and decrypts back to it.
        assertNotEquals("123456", pin);
        assertEquals("123456", Crypto.decrypt(context, pin));

        JSONObject user = backend.user(MOBILE);
        assertEquals("123456", user.getString("userPin"));
        String token = Crypto.decrypt(context, settings.getAppSettingString(
                com.cyvitix.gateway_library.constants.ApplicationSettings.STRING_IOTHUB_SAS_KEY));
        assertEquals(user.getString("token"), token);
        assertEquals(user.getString("deviceId"), settings.getAppSettingString(
                com.cyvitix.gateway_library.constants.ApplicationSettings.STRING_GATEWAY_ID));
        // The hub host is stored encrypted, and the token must pass the hub's own check for this
        // host and the device id.
        assertEquals(hub.authority(), Crypto.decrypt(context, settings.getAppSettingString(
                com.cyvitix.gateway_library.constants.ApplicationSettings.STRING_IOTHUB_HOST)));
        assertTrue(hub.tokens().verify(token, hub.authority(), user.getString("deviceId")));

        // Login also stores the two whitelist entries and writes each tag's counter and timestamp
        // into the tag log.
        assertEquals(2, new JSONArray(settings.getAppSettingString("whitelist")).length());
        TagLogData log = new DatabaseHandler(context).getTagLogData("C4:7F:51:00:00:01");
        assertEquals(1042, log.getLastCounter());
        assertEquals(1765990000L, log.getUploadTimestamp());
    }

    @Test
    public void a6_theRightPinOnANewStartOpensMainAndAWrongOneIsRefused() throws Exception {
        createPin(pinScreen(), "123456");
        OTPActivity activity = Robolectric.buildActivity(OTPActivity.class).setup().get();
        // Once a PIN has been created, a new start shows the enter-PIN screen instead of the OTP
        // step.
        assertTrue(OTPActivityTest.shown(activity) instanceof EnterPinFragment);

        type(activity, R.id.enter_edit, "654321");
        activity.findViewById(R.id.confirmButton).performClick();
        // A wrong PIN is refused at once, and startedMain confirms that MainActivity was not
        // started.
        assertTrue(toast("Pin verification Failed"));
        assertFalse(startedMain(activity));

        type(activity, R.id.enter_edit, "123456");
        activity.findViewById(R.id.confirmButton).performClick();
        await(() -> startedMain(activity));
    }

    @Test
    public void a7_afterTheLogoutPeriodANewPinUpdatesTheCredentials() throws Exception {
        createPin(pinScreen(), "123456");
        // The test application is cast to ApplicationTaglink so that onCreate can be run again to
        // repeat its login-expiry check.
        ApplicationTaglink application = (ApplicationTaglink) context;
        long now = System.currentTimeMillis() / 1000;
        // With the 86400 s logout period set at login, a login 86000 s ago is still 400 s inside
        // it, so the expired flag stays off.
        settings.setAppSetting(ApplicationSettings.LONG_LAST_LOGIN, now - 86000);
        application.onCreate();
        assertFalse(settings.getAppSettingBoolean(ApplicationSettings.BOOL_AUTH_EXPIRED));

        // At 86500 s the period is 100 s over, so after onCreate the next OTPActivity opens the
        // create-PIN screen again.
        settings.setAppSetting(ApplicationSettings.LONG_LAST_LOGIN, now - 86500);
        application.onCreate();
        OTPActivity activity = Robolectric.buildActivity(OTPActivity.class).setup().get();
        assertTrue(OTPActivityTest.shown(activity) instanceof PinFragment);

        createPin(activity, "246810");
        // A PIN entered after expiry updates the existing user on the backend, stores the new PIN
        // encrypted and clears the expired flag.
        assertEquals("updated", backend.user(MOBILE).getString("lastChange"));
        assertEquals("246810", backend.user(MOBILE).getString("userPin"));
        assertEquals("246810", Crypto.decrypt(context, settings.getAppSettingString(ApplicationSettings.STRING_PIN)));
        assertFalse(settings.getAppSettingBoolean(ApplicationSettings.BOOL_AUTH_EXPIRED));
    }
}
