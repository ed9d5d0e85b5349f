/*
 * Exercises EditUserInfoActivity against the test server. The screen opens from intent extras,
 * takes an avatar from the album or the camera through its popup, and saves. The shared
 * Global.Back_refresh and Global.Back_Index flags set by the save decide how the paused main
 * screen reloads its mine tab on resume. A second test covers a camera file, a token the server
 * rejects, and saving with no network.
 */
package com.dalmevio.chow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.TestServer;
import com.dalmevio.chow.module.Global;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoTest {
    /**
     * One picture serves as the album's choice and as the camera's output.
     */
    private static final File AVATAR = new File("stubs/server/files/avatar_li.png");

    /**
     * An empty photo extra means the screen opens with no avatar to show.
     */
    private static EditUserInfoActivity open(String username, String gender) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class)
                .putExtra("username", username).putExtra("gender", gender).putExtra("photo", "");
        return Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
    }

    /**
     * Storage must read as mounted and the target SDK as R before the tap; only then can the
     * popup's album or camera button be pressed.
     */
    private static void choose(EditUserInfoActivity activity, int button) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // below target R the platform hands a camera's file through the device's media store, which
        // Robolectric lacks
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        activity.findViewById(R.id.ib_take_photo).performClick();
        activity.takePhotoPopWin.getContentView().findViewById(button).performClick();
    }

    /** The avatar address the mine tab's header hands on: the server's stored upload. */
    private static String photoShown(MainTabActivity main) {
        // Tapping the header starts the edit screen with the current avatar address, which is read
        // back to see where the upload was stored.
        main.findViewById(R.id.ll_userinfo).performClick();
        String photo = shadowOf(main).getNextStartedActivity().getStringExtra("photo");
        assertTrue(photo, photo.contains("/files/uploads/"));
        return photo;
    }

    @Test
    public void genderAndAnAlbumAvatarAreSavedAndTheMineTabReloadsOnTabOne() throws Exception {
        TestServer.login();
        // Cleared first so that the assertion after saving proves the save set it.
        Global.Back_refresh = false;
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class);
        MainTabActivity main = MainTabTest.loaded(controller);
        // A different adapter object after resume is the sign that the mine list was rebuilt.
        ListAdapter before = ((ListView) main.findViewById(R.id.lv_mine)).getAdapter();
        // Paused here so that the resume further down runs the main screen's resume path, where
        // the flags left by the save are read.
        controller.pause();
        EditUserInfoActivity activity = open("张三", "女");
        assertEquals("张三", ((EditText) activity.findViewById(R.id.et_nickName)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_woman)).isChecked());
        activity.findViewById(R.id.rb_man).performClick();

        choose(activity, R.id.btn_pick_photo);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumsActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals("1", album.intent.getStringExtra("num"));
        // Feeds back one path under selectedimages, as AlbumsActivity would return it.
        shadowOf(activity).receiveResult(album.intent, EditUserInfoActivity.ALBUM, new Intent()
                .putStringArrayListExtra("selectedimages", new ArrayList<>(Arrays.asList(AVATAR.getAbsolutePath()))));
        // a camera left without a picture keeps the album's choice
        choose(activity, R.id.btn_take_photo);
        // A cancelled camera returns no data; the album's picture must stay the one saved.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.bt_save).performClick();
        TestServer.waitUntil(activity::isFinishing);
        assertTrue(Global.Back_refresh);
        // The save leaves index 1 for the main screen to reopen on.
        assertEquals(1, Global.Back_Index);

        controller.resume();
        // Waits for both the rebuilt list and the closed loading dialog, since the reload arrives
        // on OkHttp's threads.
        TestServer.waitUntil(() -> ((ListView) main.findViewById(R.id.lv_mine)).getAdapter() != before
                && !main.dialog.isShowing());
        // 0 is View.VISIBLE: the mine section is the one shown.
        assertEquals(0, main.findViewById(R.id.ll_mine).getVisibility());
        assertEquals("男", ((TextView) main.findViewById(R.id.tv_gender)).getText().toString());
        assertTrue(photoShown(main).endsWith(".png"));
    }

    @Test
    public void aCameraPhotoIsSentAndAStaleTokenSignsOut() throws Exception {
        TestServer.login();
        EditUserInfoActivity activity = open("", "");
        choose(activity, R.id.btn_take_photo);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT names the file the app expects the camera to write; copying into it stands
        // for the photo being taken.
        Files.copy(AVATAR.toPath(), new File(output.getPath()).toPath());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        activity.findViewById(R.id.bt_save).performClick();
        TestServer.waitUntil(activity::isFinishing);
        // The camera upload ends in .jpg although its bytes come from a .png, while the album
        // upload above kept .png.
        assertTrue(photoShown(MainTabTest.loaded(Robolectric.buildActivity(MainTabActivity.class))).endsWith(".jpg"));

        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        // Cleared so the peek below sees only a start caused by the rejected token.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        EditUserInfoActivity stale = open("小张", "男");
        stale.findViewById(R.id.bt_save).performClick();
        TestServer.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(WaspLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The token is reset to an empty string, not removed; removal would return the null
        // default.
        assertEquals("", app.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null));

        // with no network, saving closes its progress dialog and says why
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EditUserInfoActivity offline = open("小张", "男");
        offline.findViewById(R.id.bt_save).performClick();
        assertFalse(offline.dialog.isShowing());
        assertTrue(TestServer.dialogShows("网络不可用，请检查网络设置"));
    }
}
