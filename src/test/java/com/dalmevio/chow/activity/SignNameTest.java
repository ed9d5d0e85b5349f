/*
 * Drives the signature screen through Robolectric against the test server. A signed-in user
 * reaches it from the main tab's signature row, strokes are drawn by dispatching touch events, and
 * submit is clicked. One test checks the saved PNG and the server's record of the upload, with its
 * category and location. The other checks that an empty or repainted pad refuses to submit, and
 * that a rejected token sends the user to the login screen with the stored session blanked.
 */
package com.dalmevio.chow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalmevio.chow.R;
import com.dalmevio.chow.TestServer;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.view.SignNameView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignNameTest {

    /** The mine tab's signature row (UPLOADIMAGE with location), as a signed-in user taps it. */
    private static Intent fromMenu() throws Exception {
        // Signing in first stores the server address and token in prefs "token", so the main tab
        // is built as a signed-in user.
        TestServer.login();
        MainTabActivity main = MainTabTest.loaded(Robolectric.buildActivity(MainTabActivity.class));
        MainTabTest.tap(main, "手写签名");
        // getNextStartedActivity takes the intent the tap started off the queue; the assertion
        // makes sure the row opens the signature screen before the intent is reused.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SignNameActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setup() runs the activity through create, start and resume and makes it visible, so
     * findViewById and performClick work on its views.
     */
    private static SignNameActivity open(Intent intent) {
        return Robolectric.buildActivity(SignNameActivity.class, intent).setup().get();
    }

    /**
     * Coordinates come as x,y pairs: the first pair is a down, the last an up, and any between are
     * moves, each timed by its index so they stay in order. For example, (50,60, 80,90, 120,100)
     * gives a down, one move and an up, while a two-pair stroke has no move.
     */
    private static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int what = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, what, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void aDrawnSignatureIsSavedAndUploadedWithTheActionFieldsAndLocation() throws Exception {
        // Clears the global location so that a value left by another test, such as
        // ActionUtilTest's 121.5, can't be what the record shows.
        Global.Longitude = Global.Latitude = Global.Address = null;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Utils.lastKnownLocation walks only the providers getProviders(true) returns, so the GPS
        // fix is only seen with its provider enabled.
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(device).simulateLocation(fix);
        SignNameActivity activity = open(fromMenu());
        SignNameView view = activity.findViewById(R.id.signnameview);
        stroke(view, 50, 60, 80, 90, 120, 100);
        assertTrue(view.getTouched());
        activity.findViewById(R.id.tv_submit).performClick();
        // Replies arrive on OkHttp's threads, so waitUntil idles the main looper until the success
        // toast shows, failing after ten seconds.
        TestServer.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Eall/upload").listFiles();
        // The signature is written as a PNG under external storage's Eall/upload; only the first
        // listed file is checked.
        assertTrue(saved[0].getName().endsWith(".png"));
        String records = TestServer.records();
        // The records page lists each sent field as name, full-width colon, value; passing records
        // as the message prints the page when a field is missing.
        assertTrue(records, records.contains("category：签名") && records.contains("longitude：121.47") && records.contains("latitude：31.23"));
    }

    @Test
    public void nothingDrawnOrRepaintedSaysSoAndAStaleTokenSignsOut() throws Exception {
        Intent intent = fromMenu();
        SignNameActivity activity = open(intent);
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        SignNameView view = activity.findViewById(R.id.signnameview);
        stroke(view, 10, 10, 30, 30);
        activity.findViewById(R.id.tv_repaint).performClick();
        assertFalse(view.getTouched());
        // Resetting the toasts makes the next assertion see a toast shown by the second submit,
        // not the one left from the first.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());

        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        // The same intent opens a fresh screen, so the stroke and submit run again under the
        // overwritten token.
        SignNameActivity stale = open(intent);
        stroke(stale.findViewById(R.id.signnameview), 10, 10, 30, 30);
        stale.findViewById(R.id.tv_submit).performClick();
        // The login screen is started on the application, so the wait polls its queue; peek leaves
        // the intent there for the assertion below.
        TestServer.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(WaspLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Signing out leaves the IM key as an empty string rather than removing it, so the null
        // default isn't returned.
        assertEquals("", app.getSharedPreferences("token", Context.MODE_PRIVATE).getString("imKey", null));
    }
}
