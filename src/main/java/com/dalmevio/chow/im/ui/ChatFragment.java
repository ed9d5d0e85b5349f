package com.dalmevio.chow.im.ui;

import android.content.Intent;

import com.hyphenate.easeui.ui.EaseChatFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's chat: a bubble whose message is an action (a JSON object) is sent to ChatActivity as
 * the "bubbleItemClick" broadcast, the action's JSON under "action", under the app's own
 * BUBBLE_ITEM_CLICK permission.
 */
public class ChatFragment extends EaseChatFragment {
    @Override
    protected void onMessageBubbleClick(String message) {
        try {
            new JSONObject(message);
        } catch (JSONException e) {
            return;
        }
        Intent intent = new Intent("bubbleItemClick");
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("action", message);
        getActivity().sendBroadcast(intent, getActivity().getPackageName() + ".permission.BUBBLE_ITEM_CLICK");
    }
}
