/*
 * Signs in with a server address, a user name and a password, or goes straight to the main screen
 * when a token is already stored. The server address is saved first because UrlManager builds the
 * login URL from it. A reply with code 0 stores the token and the IM credentials, then opens the
 * main screen as a new task.
 */
package com.dalmevio.chow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.NetTool;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：服务器地址、用户名、密码。已有token时直接进入主页面。
 */
public class WaspLoginActivity extends BaseActivity {
    /**
     * These four views are bound by ButterKnife.inject, so they are only usable after the layout
     * is set.
     */
    @InjectView(R.id.et_server)
    EditText etServer;
    @InjectView(R.id.et_username)
    EditText etUsername;
    @InjectView(R.id.et_password)
    EditText etPassword;
    @InjectView(R.id.bt_login)
    Button btLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSharePrefrence();
        // token is loaded by initSharePrefrence. Returning here skips setContentView and inject,
        // so the views below stay null.
        if (!IsNullOrEmpty.isEmpty(token)) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);
        // Pre-fills the server field with the address stored from the last sign-in.
        etServer.setText(baseUri);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String server = etServer.getText().toString().trim();
        String username = etUsername.getText().toString().trim();
        // Unlike the other two fields, the password is not trimmed, so leading and trailing spaces
        // are kept.
        String password = etPassword.getText().toString();
        // Holds the message resource for the first empty field, checked in the order server, user
        // name, password; 0 means all three are filled.
        int empty = 0;
        if (server.isEmpty()) {
            empty = R.string.login_no_server;
        } else if (username.isEmpty()) {
            empty = R.string.login_no_username;
        } else if (password.isEmpty()) {
            empty = R.string.login_no_password;
        }
        if (empty != 0) {
            Toast.makeText(this, getString(empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Strips every trailing slash, so "host/api//" becomes "host/api" before it is stored.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // UrlManager builds the address on the stored baseuri
        sharedPreferences.edit().putString("baseuri", server).commit();
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        String url;
        try {
            // When UrlManager throws DalmevioNetworkDisableException, the message is shown and no
            // request is sent.
            url = new UrlManager(this).getLogin();
        } catch (DalmevioNetworkDisableException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.show();
        OkhttpFactory.getInstance().start(NetworkFactory.POST, url, map, new SuccessfulCallback() {
            @Override
            public void success(String str) throws JSONException {
                dialog.dismiss();
                JSONObject jsonObject = new JSONObject(str);
                // Only code 0 counts as success; any other code shows the reply's "desc".
                if (jsonObject.optInt("code") == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // commit writes synchronously, so the token is stored before the main screen
                    // opens.
                    sharedPreferences.edit().putString("token", data.optString("token"))
                            .putString("imKey", data.optString("imKey"))
                            .putString("imUser", data.optString("imUser")).commit();
                    openMain();
                } else {
                    NetTool.showExceptionDialog(WaspLoginActivity.this, jsonObject.optString("desc"));
                }
            }

            @Override
            public void success(InputStream ism, long conentLength) {
                // A streamed reply is not expected here; it only closes the dialog.
                dialog.dismiss();
            }
        }, new FailCallback() {
            @Override
            public void fail(String str) {
                dialog.dismiss();
                NetTool.showExceptionDialog(WaspLoginActivity.this, str);
            }
        });
    }

    /**
     * Opens the main screen as the only page of a new task, so that pages left from before a
     * sign-out are closed.
     */
    private void openMain() {
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Closes the login page as well, so Back from the main screen does not return to it.
        finish();
    }
}
