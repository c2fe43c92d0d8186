/*
 * Exercises the start-up path from the launcher, through the splash screen and login, to the
 * pending list, against the stub server. Other tests share launch and login. launch returns the
 * intent that the splash screen started. login builds the login screen from that intent, picks a
 * company by position, submits the credentials, and returns without waiting for the answer. The
 * tests check the stored preferences through pref, and check which screen the next start opens.
 */
package com.welnodor.dispatch_trucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.Pending_dispatch;
import com.welnodor.dispatch_trucksoft.multiused.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Login_activityTest extends StubServerTestBase {

    /** Starts the app as the launcher does and returns the intent the splash screen started. */
    public static Intent launch() {
        // Sends MAIN with LAUNCHER, the same intent the home screen sends.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, main).setup().get();
        // The splash screen starts its next screen asynchronously; waitFor polls until one exists.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Logs in from a fresh start: company number comp of the list, then user and password. */
    public static Activity login(int comp, String user, String password) {
        Login_activity login = Robolectric.buildActivity(Login_activity.class, launch()).setup().get();
        Spinner company = login.findViewById(R.id.login_company);
        // The spinner fills from the server; waits until position comp exists before selecting it.
        waitFor(() -> company.getCount() > comp);
        company.setSelection(comp);
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // The answer arrives later, so callers wait for it themselves.
        return login;
    }

    @Test
    public void theFirstStartOpensLoginWithTheServersCompanies() {
        Intent next = launch();
        assertEquals(Login_activity.class.getName(), next.getComponent().getClassName());
        // The splash screen passes the server's companies as a serializable list extra,
        // "compinfo"; the stub has two.
        assertEquals(2, ((java.util.List<?>) next.getSerializableExtra("compinfo")).size());
        Login_activity login = Robolectric.buildActivity(Login_activity.class, next).setup().get();
        Spinner company = login.findViewById(R.id.login_company);
        assertEquals(2, company.getCount());
        // The spinner keeps the server's order, with Acme Freight first.
        assertEquals("Acme Freight", company.getItemAtPosition(0).toString());
        assertEquals("WWE Transport", company.getItemAtPosition(1).toString());
    }

    @Test
    public void theRightPasswordOpensTheListAndTheNextStartGoesStraightThere() {
        Activity login = login(1, "wwe1", "secret2");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Pending_dispatch.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Company position 1 leads to the wwe code and name, driver ids 8 and 81, and type
        // "dispatcher" being stored.
        assertEquals("wwe", pref.getString(Constant.COMPANY_CODE));
        assertEquals("WWE Transport", pref.getString(Constant.COMPANY_NAME));
        assertEquals("8", pref.getString(Constant.DRIVER_ID));
        assertEquals("81", pref.getString(Constant.DRIVER_ID_NEW));
        assertEquals("dispatcher", pref.getString(Constant.TYPE_FIELD));
        assertTrue(pref.getString(Constant.BASE_URL_IMAGE_ENCODE).startsWith(stub.baseUrl()));

        // After a successful login, the next launch skips login.
        assertEquals(Pending_dispatch.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        // dispatch1 logs in with secret1 in the other tests, so secret2 is rejected.
        Activity login = login(0, "dispatch1", "secret2");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's own message text.
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // LOGIN_CHECK stays unset after a failed login.
        assertEquals(null, pref.getString(Constant.LOGIN_CHECK));
    }
}
