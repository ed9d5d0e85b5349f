/*
 * Hosts a ChatFragment in the container layout, handing it the launching intent's extras as its
 * arguments. It reacts to JSON results and "bubbleItemClick" broadcasts by turning their action
 * objects into ActionEntity instances and running them through ActionUtil. The handler built in
 * onCreate is passed to each ActionUtil, so results of those actions come back into the same
 * handleMessage switch. A static reference to the live instance is set in onCreate and cleared in
 * onDestroy, where the broadcast receiver is also unregistered.
 */
package com.dalmevio.chow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.dalmevio.chow.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.im.runtimepermissions.PermissionsManager;
import com.dalmevio.chow.im.ui.ChatFragment;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.JsonPaser;
import com.dalmevio.chow.util.NetTool;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.util.EasyUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat page
 *
 */
public class ChatActivity extends BaseActivity {
    /**
     * Points at this activity between onCreate and onDestroy and is null otherwise, so other code
     * can check it to see whether a chat screen is live.
     */
    public static ChatActivity activityInstance;
    private EaseChatFragment chatFragment;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        initSharePrefrence();
        activityInstance = this;
        //use EaseChatFratFragment
        chatFragment = new ChatFragment();
        //pass parameters to chat fragment
        chatFragment.setArguments(getIntent().getExtras());
        // The fragment is added into R.id.container, not swapped in with a replace.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        registerBoradcastReceiver();
        // Every case expects msg.obj to be a String. The what values 202 and 212 share the same
        // handling of response codes (0, -1, -999, other) and differ only in where the toast text
        // comes from and what the error dialog shows on bad JSON.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 202:
                        String contents = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(contents);
                            // Code 0 means success; any code other than 0, -1 and -999 falls to
                            // the final else and shows the response's desc in an exception dialog.
                            if (jsonObject.optInt("code") == 0) {
                                String strData = jsonObject.optString("data");
                                // Only a non-empty JSON object in "data" goes on: for "data": []
                                // the string is "[]" and nothing happens, and a plain string in
                                // "data" fails the optJSONObject check.
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")
                                        && jsonObject.optJSONObject("data") != null) {
                                    String desc = jsonObject.optJSONObject("data").optString("desc");
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(ChatActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    }
                                    // An absent "action" key gives a null object_action, which is
                                    // still parsed and run.
                                    JSONObject object_action = jsonObject.optJSONObject("data").optJSONObject("action");
                                    ActionEntity actionEntity = JsonPaser.parseAction(object_action);
                                    ActionUtil actionUtil = new ActionUtil(ChatActivity.this, actionEntity, null, handler, null, null, null);
                                    actionUtil.ActionClick();
                                }
                            } else if (jsonObject.optInt("code") == -1) {
                                finish();
                                String desc = jsonObject.optString("desc");
                                if (!IsNullOrEmpty.isEmpty(desc)) {
                                    Toast.makeText(ChatActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("code") == -999) {
                                QuitApp();
                            } else {
                                NetTool.showExceptionDialog(ChatActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            // On malformed JSON the raw response text itself is shown in the
                            // dialog.
                            NetTool.showExceptionDialog(ChatActivity.this, contents);
                            e.printStackTrace();
                        }
                        break;
                    case 212:
                        String content_confirm = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(content_confirm);
                            if (jsonObject.optInt("code") == 0) {
                                String strData = jsonObject.optString("data");
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")
                                        && jsonObject.optJSONObject("data") != null) {
                                    JSONObject object_action = jsonObject.optJSONObject("data").optJSONObject("action");
                                    // Unlike the 202 case, the toast text here is the action's own
                                    // "msg" field, and "data.desc" is ignored.
                                    String desc = object_action == null ? "" : object_action.optString("msg");
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(ChatActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    }
                                    ActionEntity actionEntity = JsonPaser.parseAction(object_action);
                                    ActionUtil actionUtil = new ActionUtil(ChatActivity.this, actionEntity, null, handler, null, null, null);
                                    actionUtil.ActionClick();
                                }
                            } else if (jsonObject.optInt("code") == -1) {
                                finish();
                                String desc = jsonObject.optString("desc");
                                if (!IsNullOrEmpty.isEmpty(desc)) {
                                    Toast.makeText(ChatActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("code") == -999) {
                                QuitApp();
                            } else {
                                NetTool.showExceptionDialog(ChatActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            // Here the dialog shows the parser's exception message rather than the
                            // raw response.
                            NetTool.showExceptionDialog(ChatActivity.this, e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                    case 206:
                        String content_n = (String) msg.obj;
                        // A null or empty list from the parser means no modal is shown.
                        List<DetailDataEntity> dataEntities_n = JsonPaser.parseNewDetailData(ChatActivity.this, content_n);
                        if (dataEntities_n != null && dataEntities_n.size() > 0) {
                            ActionUtil actionUtil = new ActionUtil();
                            actionUtil.ModalView(ChatActivity.this, dataEntities_n);
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
        if(myRevicer!=null){
            unregisterReceiver(myRevicer);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment handles the back press itself; when EasyUtils reports this as the only
        // activity, MainTabActivity is started so leaving the chat still lands on the main tabs.
        chatFragment.onBackPressed();
        if (EasyUtils.isSingleActivity(this)) {
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards runtime permission results to the shared PermissionsManager instance.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Called once from onCreate, and the receiver is unregistered only in onDestroy, so the two
     * calls must stay paired.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("bubbleItemClick");
        //注册广播. Only senders that hold the app's own signature permission reach it.
        registerReceiver(myRevicer, myIntentFilter, getPackageName() + ".permission.BUBBLE_ITEM_CLICK", null);
    }

    BroadcastReceiver myRevicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "action" extra must be a JSON object string; on a JSONException the error is
            // only logged and no action runs.
            if (intent.getAction().equals("bubbleItemClick")) {
                String action = intent.getStringExtra("action");
                //解析
                try {
                    JSONObject jsonObject = new JSONObject(action);
                    ActionEntity actionEntity = null;
                    // An empty object leaves actionEntity null, and that null is still handed to
                    // ActionUtil and clicked.
                    if (jsonObject != null && jsonObject.length() > 0) {
                        actionEntity = JsonPaser.parseAction(jsonObject);
                    }
                    // Passing handler lets the results of this action arrive in the same
                    // handleMessage switch.
                    ActionUtil  actionUtil=new ActionUtil(ChatActivity.this,actionEntity,null,handler,null,null,null);
                    actionUtil.ActionClick();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
