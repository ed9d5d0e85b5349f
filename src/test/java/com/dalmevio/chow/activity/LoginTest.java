/*
 * Drives the login screen under Robolectric against the test server. Each case fills the server,
 * user and password fields and taps the login button, then checks the toast or dialog, the next
 * started activity and the "token" preferences. Every test starts signed out, and the first test
 * shows that a stored login lets a new login screen pass straight to the main screen.
 */
package com.dalmevio.chow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dalmevio.chow.R;
import com.dalmevio.chow.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SharedPreferences prefs;

    @Before
    public void signedOut() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the file is empty before any activity is built; a
        // token left by an earlier test would make the login screen skip ahead.
        prefs.edit().clear().commit();
    }

    /**
     * Each call builds a fresh activity through setup(), so calls share no field text; the
     * activity is returned so the caller can wait on its result.
     */
    private WaspLoginActivity type(String server, String user, String password) {
        WaspLoginActivity activity = Robolectric.buildActivity(WaspLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_server)).setText(server);
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    @Test
    public void goodLoginStoresTheTokenAndOpensTheMainScreenAndIsSkippedNextTime() throws Exception {
        String address = TestServer.address();
        WaspLoginActivity activity = type(address + "/", TestServer.USER, TestServer.PASSWORD);
        // The login request answers asynchronously, so the test waits for the screen to finish
        // before reading what it started.
        TestServer.waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The address was typed with a trailing slash but is stored without it.
        assertEquals(address, prefs.getString("baseuri", null));
        assertEquals(32, prefs.getString("token", "").length());
        assertEquals("zhang", prefs.getString("imUser", null));
        assertEquals("imkey-zhang", prefs.getString("imKey", null));

        // With the token still stored, this screen finishes during setup and forwards to the main
        // screen without any input.
        WaspLoginActivity again = Robolectric.buildActivity(WaspLoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordSaysSo() throws Exception {
        String address = TestServer.address();
        type("", "zhang", "1");
        assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());
        // A username of a single space counts as empty.
        type(address, " ", "1");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(address, "zhang", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        WaspLoginActivity activity = type(address, TestServer.USER, "wrong");
        // A wrong password is reported in a dialog, not a toast; the screen stays open, starts
        // nothing and stores no token.
        TestServer.waitUntil(() -> TestServer.dialogShows("用户名或密码错误"));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", prefs.getString("token", ""));
    }
}
