/*
 * Drives the sign-in screens end to end under Robolectric against the local test server: email
 * sign-in and sign-up, Google sign-in for new and known accounts, the phone step that finishes a
 * new Google registration, logout from Home, and the failure of each network step. Each test
 * builds an activity, types into its fields and clicks. It then reads the latest toast, or pops
 * the intent the activity started and builds the next screen from it. Login state is read back
 * through SavePref's static getters, which the screens write on success. Replies land off the test
 * thread, so results are awaited through TestServer.waitFor rather than read at once.
 */
package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the server is up before any activity sends its first request.
        TestServer.start();
    }

    /**
     * Polls until the activity has started another one and returns that intent.
     * getNextStartedActivity removes the intent it returns, so the lambda keeps it in the one-slot
     * array. Asking again would give the following intent or null.
     */
    private static Intent awaitStarted(Activity a) {
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh sign-in screen, fills both fields and taps sign in, returning the activity so
     * the caller can check what it started. Field checks toast during the click itself, while a
     * server check finishes later.
     */
    private static EmailSignInActivity signIn(String email, String password) {
        EmailSignInActivity a = Robolectric.buildActivity(EmailSignInActivity.class).setup().get();
        type(a, R.id.etemailid, email);
        type(a, R.id.etpassword, password);
        a.findViewById(R.id.btnsignin).performClick();
        return a;
    }

    @Test
    public void emailLoginChecksItsFieldsAndTheStoredPassword() {
        // Both bad inputs are refused during the click, since their toasts are read at once. The
        // first is an empty password with a valid address, the second a malformed address with a
        // password.
        signIn("demo@example.com", "");
        assertEquals("Please enter a valid password", ShadowToast.getTextOfLatestToast());
        signIn("not-an-email", "demo123");
        assertEquals("Please enter a valid e-mail", ShadowToast.getTextOfLatestToast());

        EmailSignInActivity wrong = signIn("demo@example.com", "nope");
        // The server rejects the wrong password after the click, so the test waits for this test's
        // third toast (two from the checks above plus this one). Only then does it check that no
        // screen started and that the user is not marked verified.
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(SavePref.getVerifiedBool());

        EmailSignInActivity right = signIn("demo@example.com", "demo123");
        // The right password opens Home and stores the account's id and name from the reply.
        assertEquals(HomeActivity.class.getName(), awaitStarted(right).getComponent().getClassName());
        assertTrue(SavePref.getVerifiedBool());
        assertEquals("1", SavePref.getUserId());
        assertEquals("Demo User", SavePref.getUserName());
    }

    @Test
    public void signUpLogsTheNewUserInAndTheAccountThenSignsIn() {
        // The create-account link leads to sign-up, and the popped intent builds that screen as
        // the app would start it.
        EmailSignInActivity in = Robolectric.buildActivity(EmailSignInActivity.class).setup().get();
        in.findViewById(R.id.llcreateanaccount).performClick();
        Intent toSignUp = shadowOf(in).getNextStartedActivity();
        EmailSignUpActivity up = Robolectric.buildActivity(EmailSignUpActivity.class, toSignUp).setup().get();
        type(up, R.id.etname, "Sam New");
        type(up, R.id.etemailid, "sam@example.com");
        type(up, R.id.etpassword, "sam123");
        up.findViewById(R.id.btnsignup).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStarted(up).getComponent().getClassName());
        assertEquals("Sam New", SavePref.getUserName());

        // Clearing the flag makes the later check prove that signing in with the new account set
        // it again, not the sign-up before it.
        SavePref.setVerifiedBool(false);
        EmailSignInActivity again = signIn("sam@example.com", "sam123");
        assertEquals(HomeActivity.class.getName(), awaitStarted(again).getComponent().getClassName());
        assertTrue(SavePref.getVerifiedBool());
    }

    /**
     * Builds the result intent the Google flow would return, with an account that has an id token
     * and a photo link whose size segment is s96-c.
     */
    private static Intent googleResult(String email, String name) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-" + email, "id-token", email, name,
                null, null, Uri.parse("https://lh3.googleusercontent.com/a/photo/s96-c/p.jpg"), 0L, "x", new HashSet<>());
        return new Intent().putExtra("googleSignInAccount", account);
    }

    @Test
    public void googleSignInOfANewUserAsksForThePhoneThenRegisters() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The result goes straight to onActivityResult, so no Google screen runs. An address the
        // server does not know leads to the phone screen rather than Home.
        login.onActivityResult(9001, Activity.RESULT_OK, googleResult("gina@example.com", "Gina Green"));
        Intent toPhone = awaitStarted(login);
        assertEquals(MainLoginActivity.class.getName(), toPhone.getComponent().getClassName());
        // The extra carries the account's photo link with its size segment changed from s96-c to
        // s200-c.
        assertEquals("https://lh3.googleusercontent.com/a/photo/s200-c/p.jpg", toPhone.getStringExtra("imageurl"));

        // The popped intent hands the account details to the phone screen. Entering a number and
        // continuing registers the user and opens Home, with the Google address stored as the
        // user's e-mail.
        MainLoginActivity phone = Robolectric.buildActivity(MainLoginActivity.class, toPhone).setup().get();
        type(phone, R.id.et_phoneno, "5550100");
        phone.findViewById(R.id.rv_login).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStarted(phone).getComponent().getClassName());
        assertTrue(SavePref.getVerifiedBool());
        assertEquals("gina@example.com", SavePref.getUserEmail());
    }

    @Test
    public void googleSignInOfAnExistingUserGoesHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An address the server already has goes straight to Home and stores that user's id from
        // the reply.
        login.onActivityResult(9001, Activity.RESULT_OK, googleResult("nora@example.com", "Nora Quiet"));
        assertEquals(HomeActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals("4", SavePref.getUserId());
    }

    @Test
    public void logoutClearsTheUserAndOpensTheLoginScreenOnce() {
        // SavePref is constructed on the application before its static setters run, so Home opens
        // as a signed-in user and shows the stored name.
        new SavePref(org.robolectric.RuntimeEnvironment.getApplication());
        SavePref.setVerifiedBool(true);
        SavePref.setUserId("1");
        SavePref.setUserName("Demo User");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Demo User", ((android.widget.TextView) home.findViewById(R.id.usernametv)).getText().toString());

        home.findViewById(R.id.logoutll).performClick();
        // Work posted by the logout click runs only when the main looper is idled. The second pop
        // being null shows the login screen was started exactly once, and the name ends as an
        // empty string.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(SavePref.getVerifiedBool());
        assertEquals("", SavePref.getUserName());
    }

    @Test
    public void eachFailedGoogleSignInStepHidesTheWaitAndSaysSo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View waiting = login.findViewById(R.id.googlewaiting);
        String wrong = login.getString(R.string._someting_wrong);
        // An account without a token: Firebase refuses the credential.
        login.findViewById(R.id.ll_google).performClick();
        login.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(
                "g-tina", null, "tina@example.com", "Tina", null, null, null, 0L, "x", new HashSet<>())));
        // Waiting for the indicator to be gone marks the end of this failed attempt before the
        // next one starts.
        TestServer.waitFor(() -> waiting.getVisibility() == View.GONE);
        // The user check fails on the network, then answers without the fields.
        String root = Constant.base_url;
        String[] roots = {"http://localhost:1/", root + "get_img_cat?"};
        for (int i = 0; i < roots.length; i++) {
            TestServer.serveFrom(roots[i]);
            // The toast count is taken before each round, so exactly one new toast, the generic
            // error, is expected per failure, whatever earlier rounds showed.
            int toasts = ShadowToast.shownToastCount();
            login.findViewById(R.id.ll_google).performClick();
            login.onActivityResult(9001, Activity.RESULT_OK, googleResult("nora@example.com", "Nora Quiet"));
            TestServer.waitFor(() -> waiting.getVisibility() == View.GONE);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(wrong, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aFailedPhoneLoginHidesTheWaitAndSaysSo() throws Exception {
        // The phone screen is built directly with the extras the Google step would pass, so no
        // sign-in runs before it.
        Intent toPhone = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainLoginActivity.class)
                .putExtra("email", "pat@example.com").putExtra("name", "Pat").putExtra("type", "2")
                .putExtra("imageurl", "https://lh3.googleusercontent.com/a/photo/s200-c/p.jpg");
        MainLoginActivity phone = Robolectric.buildActivity(MainLoginActivity.class, toPhone).setup().get();
        type(phone, R.id.et_phoneno, "5550100");
        View waiting = phone.findViewById(R.id.continuewaiting);
        String wrong = phone.getString(R.string._someting_wrong);
        // No network, a reply other than 400, and a reply without the fields.
        String root = Constant.base_url;
        String[] roots = {"http://localhost:1/", root + "missing/", root + "get_img_cat?"};
        for (int i = 0; i < roots.length; i++) {
            TestServer.serveFrom(roots[i]);
            phone.findViewById(R.id.rv_login).performClick();
            // The indicator shows during the click itself and hides once the request fails. No
            // toast comes before the loop in this test, so round i leaves i + 1 of them.
            assertEquals(View.VISIBLE, waiting.getVisibility());
            TestServer.waitFor(() -> waiting.getVisibility() == View.GONE);
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(wrong, ShadowToast.getTextOfLatestToast());
        }
    }
}
