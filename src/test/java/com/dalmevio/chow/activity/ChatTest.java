/*
 * Drives one pass from the main screen's contacts list into a chat against the running test
 * server. Tapping a contact must start ChatActivity with that contact's id. A typed JSON action
 * becomes a bubble, and tapping the bubble submits to the server and closes the chat. The test
 * then covers the audio permission result and what back does depending on whether the chat is the
 * task root.
 */
package com.dalmevio.chow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.TestServer;
import com.dalmevio.chow.im.runtimepermissions.PermissionsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void aContactOpensTheChatWhoseActionBubbleRunsAndBackReturnsToTheMainScreen() throws Exception {
        TestServer.login();
        MainTabActivity main = MainTabTest.loaded(Robolectric.buildActivity(MainTabActivity.class));
        ListView contacts = main.findViewById(R.id.lv_contacts);
        // Row 1 of the contact list is the one whose extras and title are checked below.
        contacts.performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("wang", intent.getStringExtra("userId"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("王五", ((TextView) chat.findViewById(android.R.id.title)).getText().toString());
        ListView bubbles = chat.findViewById(android.R.id.list);
        ((EditText) chat.findViewById(android.R.id.edit)).setText("{\"type\":202,\"uri\":\"/data/submit\",\"uri_param\":{\"title\":\"聊天\"}}");
        chat.findViewById(android.R.id.button1).performClick();
        assertEquals(1, bubbles.getAdapter().getCount());
        bubbles.performItemClick(null, 0, 0);
        // the form is sent; the reply's desc shows and its BACK action closes the chat
        TestServer.waitUntil(chat::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // A fresh chat from the same intent, since the first one has finished.
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        chat.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(PermissionsManager.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO));

        // Not the task root: back only finishes. As task root: back also starts MainTabActivity.
        shadowOf(chat).setIsTaskRoot(false);
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        assertNull(shadowOf(chat).getNextStartedActivity());
        shadowOf(chat).setIsTaskRoot(true);
        chat.onBackPressed();
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
