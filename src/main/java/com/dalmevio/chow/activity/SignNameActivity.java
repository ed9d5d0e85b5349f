/*
 * Lets the user draw a signature on a full-screen canvas, saves it as a timestamped PNG on
 * external storage and uploads it with the token, optional location and the action's URI
 * parameters as form fields. Settings come from the private "token" preferences and from the
 * ActionEntity in the launching intent's "action" extra, and init must run before any submit
 * because onClick relies on the views, the dialog and that entity. The upload reply and the String
 * replies posted to the Handler as messages 212 and 202 are read as JSON by their "code": 0 runs
 * the returned action through ActionUtil, -1 closes the screen and shows "desc", -999 calls
 * InputActivity.QuitApp, and any other code shows "desc" in an error dialog.
 */
package com.dalmevio.chow.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.ParamEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.ui.dialog.LoadingDialog;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.JsonPaser;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.view.SignNameView;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手写签名
 */
public class SignNameActivity extends Activity implements View.OnClickListener {
    @InjectView(R.id.signnameview)
    SignNameView signnameview;
    @InjectView(R.id.tv_back)
    TextView tvBack;
    @InjectView(R.id.tv_repaint)
    TextView tvRepaint;
    @InjectView(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Empty after init, then set to the full path of the newest saved signature on each submit;
     * every submit makes a new file name, so earlier images stay in the folder.
     */
    private String finalPath;
    private String TAG = SignNameActivity.class.getSimpleName();
    /**
     * Folder under the external storage root where signatures are written; the first submit
     * creates it if it is missing.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Eall/upload/";
    SharedPreferences sharedPreferences;
    /**
     * URL prefix for the upload, used whenever the action's URI parameters carry no "http" key.
     */
    private String baseUri;
    private String token;
    /**
     * Pairs taken from the action's uri_param JSON, rebuilt on each submit; it is set to null when
     * uri_param is empty or "{}".
     */
    private Map<String, String> mapPost;
    /**
     * Passed into every ActionUtil built in this class; handleMessage expects a String in msg.obj.
     */
    private Handler handler;
    /**
     * Action from the launching intent; it supplies the upload URI, its parameters and the
     * location flag, and when it is null a submit only saves the file.
     */
    ActionEntity actionEntity;
    /**
     * Shown for the length of an upload; each callback dismisses it only if it is still showing.
     */
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signname);
        // Injection has to happen before init, which sets listeners on the injected views.
        ButterKnife.inject(this);
        initSharePrefrence();
        init();
        // A Handler built with no arguments binds to the looper of the thread that creates it,
        // which is the main thread here, so the toasts and dialogs in handleMessage run on the UI
        // thread.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 206 carries detail JSON; the modal view opens only when parsing
                    // yields at least one entry, so a null or empty result is ignored without a
                    // message.
                    case 206:
                        String content = (String) msg.obj;
                        List<DetailDataEntity> list = JsonPaser.parseNewDetailData(SignNameActivity.this, content);
                        if (list != null && list.size() > 0) {
                            ActionUtil action = new ActionUtil();
                            action.ModalView(SignNameActivity.this, list);
                        }
                        break;
                    // Message 212 uses the same code rules as the upload reply, but the toast text
                    // comes from data.action.msg instead of data.desc, and a malformed reply shows
                    // the parser's error text.
                    case 212:
                        String content_confirm = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(content_confirm);
                            if (jsonObject.optInt("code") == 0) {
                                String data = jsonObject.optString("data");
                                // optString gives "" for a missing key. Together with the "[]", "{}"
                                // and object checks, only a filled object reaches the action step.
                                if (!IsNullOrEmpty.isEmpty(data) && !data.equals("[]")
                                        && !data.equals("{}")
                                        && jsonObject.optJSONObject("data") != null) {
                                    JSONObject object_action = jsonObject.optJSONObject("data").optJSONObject("action");
                                    // When there is no action object the text becomes empty and no
                                    // toast appears, yet parseAction is still called with that
                                    // null object.
                                    String str = object_action == null ? "" : object_action.optString("msg");
                                    if (!IsNullOrEmpty.isEmpty(str))
                                        Toast.makeText(SignNameActivity.this, str, Toast.LENGTH_SHORT).show();
                                    ActionEntity actionEntity = JsonPaser.parseAction(object_action);
                                    ActionUtil actionUtil = new ActionUtil(SignNameActivity.this, actionEntity, null, handler, null, null, null);
                                    actionUtil.ActionClick();
                                }

                            } else if (jsonObject.optInt("code") == -1) {
                                SignNameActivity.this.finish();
                                String msg_string = jsonObject.optString("desc");
                                if (!IsNullOrEmpty.isEmpty(msg_string))
                                    Toast.makeText(SignNameActivity.this, msg_string, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("code") == -999) {
                                InputActivity inputActivity = new InputActivity();
                                inputActivity.QuitApp();
                            } else {
                                NetTool.showExceptionDialog(SignNameActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(SignNameActivity.this, e.getMessage());
                            e.printStackTrace();
                        }

                        break;

                    // Message 202 follows the upload success path, with the toast from data.desc
                    // and then the action from data.action; a parse failure shows the raw reply
                    // text.
                    case 202:
                        String contents = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(contents);
                            if (jsonObject.optInt("code") == 0) {
                                String data = jsonObject.optString("data");
                                if (!IsNullOrEmpty.isEmpty(data) && !data.equals("[]")
                                        && !data.equals("{}")
                                        && jsonObject.optJSONObject("data") != null) {
                                    String str = jsonObject.optJSONObject("data").optString("desc");
                                    if (!IsNullOrEmpty.isEmpty(str))
                                        Toast.makeText(SignNameActivity.this, str, Toast.LENGTH_SHORT).show();
                                    JSONObject object_action = jsonObject.optJSONObject("data").optJSONObject("action");
                                    ActionEntity actionEntity = JsonPaser.parseAction(object_action);
                                    ActionUtil actionUtil = new ActionUtil(SignNameActivity.this, actionEntity, null, handler, null, null, null);
                                    actionUtil.ActionClick();

                                }

                            } else if (jsonObject.optInt("code") == -1) {
                                SignNameActivity.this.finish();
                                String msg_string = jsonObject.optString("desc");
                                if (!IsNullOrEmpty.isEmpty(msg_string))
                                    Toast.makeText(SignNameActivity.this, msg_string, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("code") == -999) {
                                InputActivity inputActivity = new InputActivity();
                                inputActivity.QuitApp();
                            } else {
                                NetTool.showExceptionDialog(SignNameActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(SignNameActivity.this, contents);
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };


    }

    /**
     * Missing preference keys come back as "", and an empty token later stops the upload step.
     */
    private void initSharePrefrence() {
        sharedPreferences = this
                .getSharedPreferences("token",
                        Activity.MODE_PRIVATE);
        baseUri = sharedPreferences.getString("baseuri", "");
        token = sharedPreferences.getString("token", "");
    }

    /**
     * Sets up the pen and background, then clears the canvas so the user starts from a blank page;
     * finalPath starts empty.
     */
    private void init() {
        actionEntity = (ActionEntity) getIntent().getSerializableExtra("action");
        tvBack.setOnClickListener(this);
        tvRepaint.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        signnameview.setBackColor(Color.WHITE);//设置画纸颜色
        signnameview.setPaintWidth(20);//设置画笔宽度
        signnameview.setPenColor(Color.BLACK);//设置画笔颜色
        signnameview.clear();
        finalPath = "";
        dialog = new LoadingDialog(this);
    }

    /**
     * Shows the loading dialog and then hands the URL, the form fields and the image file to
     * OkhttpFactory; each of the three callbacks dismisses the dialog before doing anything else.
     */
    private void uploadFile(String uri, Map<String, Object> param, File files) {
        dialog.show();
        OkhttpFactory.getInstance().post_file(SignNameActivity.this,
                uri, param, files,
                new SuccessfulCallback() {
                    @Override
                    public void success(InputStream inputStream, long total) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void success(String message) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        //返回的消息
                        if (!IsNullOrEmpty.isEmpty(message)) {
                            Log.i("返回值：-------------", message);
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                if (jsonObject.optInt("code") == 0) {
                                    String data = jsonObject.optString("data");
                                    // Applies the same filled-object test as the Handler: "data"
                                    // must be present, must not be "[]" or "{}", and must be a
                                    // JSON object.
                                    if (!IsNullOrEmpty.isEmpty(data) && !data.equals("[]") && !data.equals("{}")
                                            && jsonObject.optJSONObject("data") != null) {
                                        //显示提示信息
                                        String tips = jsonObject.optJSONObject("data").optString("desc");
                                        if (!IsNullOrEmpty.isEmpty(tips))
                                            Toast.makeText(SignNameActivity.this, tips, Toast.LENGTH_SHORT).show();
                                        JSONObject object_action = jsonObject.optJSONObject("data").optJSONObject("action");
                                        ActionEntity actionEntity = JsonPaser.parseAction(object_action);
                                        ActionUtil actionUtil = new ActionUtil(SignNameActivity.this, actionEntity, null, handler, null, null, null);
                                        actionUtil.ActionClick();

                                    }
                                } else if (jsonObject.optInt("code") == -1) {
                                    SignNameActivity.this.finish();
                                    String msg_string = jsonObject.optString("desc");
                                    if (!IsNullOrEmpty.isEmpty(msg_string))
                                        Toast.makeText(SignNameActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                } else if (jsonObject.optInt("code") == -999) {
                                    InputActivity inputActivity = new InputActivity();
                                    inputActivity.QuitApp();
                                } else {
                                    NetTool.showExceptionDialog(SignNameActivity.this, jsonObject.optString("desc"));
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is shown unchanged in the error
                                // dialog.
                                NetTool.showExceptionDialog(SignNameActivity.this, message);
                                e.printStackTrace();
                            }
                        }
                    }
                }, new FailCallback() {
                    @Override
                    public void fail(String message) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Failure text from the network layer goes straight to the error dialog,
                        // and the screen stays open, so submit can be pressed again.
                        NetTool.showExceptionDialog(SignNameActivity.this, message);


                    }
                }, "image_file");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_submit:
                // Submit needs at least one stroke on the canvas; without one, only the toast
                // asking for a signature appears.
                if (signnameview.getTouched()) {
                    try {
                        // 获取当前时间，进一步转化为字符串
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                        // The formatter gives a 14-digit stamp plus ".png", appended to path.
                        // Names have one-second resolution, so two submits within the same second
                        // target the same file name.
                        String timestamp = formatter.format(new Date()) + ".png";
                        File files = new File(path);
                        if (!files.exists()) {
                            files.mkdirs();
                        }
                        finalPath = path + timestamp;
                        // The returned file is what gets uploaded. An IOException here goes to the
                        // catch below, which shows it, so no upload happens.
                        File file = signnameview.save(finalPath, true, 10);
                        // When there is no stored token or no action from the intent, the image
                        // stays saved on disk but nothing is sent.
                        if (!IsNullOrEmpty.isEmpty(token) && actionEntity != null) {
                            mapPost = new HashMap<>();
                            List<ParamEntity> uri_param = new ArrayList<>();
                            // uri_param is a JSON object string; each key and its string value
                            // become one ParamEntity, in the order keys() returns them.
                            if (!IsNullOrEmpty.isEmpty(actionEntity.getUri_param()) && !actionEntity.getUri_param().equals("{}")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(actionEntity.getUri_param());
                                    Iterator iterator = jsonObject.keys();
                                    while (iterator.hasNext()) {
                                        ParamEntity keyValueEntity = new ParamEntity();
                                        String key = (String) iterator.next();
                                        String value = jsonObject.getString(key);
                                        keyValueEntity.setKey(key);
                                        keyValueEntity.setValue(value);
                                        uri_param.add(keyValueEntity);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i < uri_param.size(); i++) {
                                    mapPost.put(uri_param.get(i).getKey(), uri_param.get(i).getValue());
                                }
                            } else {
                                mapPost = null;
                            }
                            // Every uri_param pair is posted as a form field, and a key named
                            // "http" also becomes the URL prefix in place of baseUri.
                            String httpUri = "";
                            Map<String, Object> map = new HashMap<>();
                            if (mapPost != null) {
                                Iterator<String> iterator = mapPost.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    map.put(key, mapPost.get(key));
                                    if (key.equals("http"))
                                        httpUri = mapPost.get(key);
                                }
                            }
                            // The token is put after the uri_param fields, so it overrides any
                            // "token" key they carried.
                            map.put("token", token);
                            //是否需要定位
                            if (actionEntity.isLocation() && !IsNullOrEmpty.isEmpty(Global.Longitude) && !IsNullOrEmpty.isEmpty(Global.Latitude)) {
                                map.put("longitude", Global.Longitude);
                                map.put("latitude", Global.Latitude);
                                map.put("address", Global.Address);
                            }
                            String url = "";
                            // For example, with uri_param {"http": H} and action uri U, url = H +
                            // U; without that key, url = baseUri + U.
                            if (!IsNullOrEmpty.isEmpty(httpUri)) {
                                url = httpUri + actionEntity.getUri();
                            } else {
                                url = baseUri + actionEntity.getUri();
                            }
                            uploadFile(url, map, file);
                        }
                    } catch (IOException e) {
                        NetTool.showExceptionDialog(SignNameActivity.this, e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.nosignname), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_repaint:
                // Repaint only clears the canvas and leaves finalPath and any file already saved
                // untouched.
                signnameview.clear();
                break;
        }
    }
}
