package com.dalmevio.chow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.chow.ChowApplication;
import com.dalmevio.chow.R;
import com.dalmevio.chow.ui.dialog.LoadingDialog;

/**
 * The pages' base: the stored address and token, the title bar, the loading dialog and sign-out.
 */
public class BaseActivity extends FragmentActivity {
    protected SharedPreferences sharedPreferences;
    protected String baseUri;
    protected String token;
    public LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new LoadingDialog(this);
    }

    protected void initSharePrefrence() {
        sharedPreferences = getSharedPreferences("token", Activity.MODE_PRIVATE);
        baseUri = sharedPreferences.getString("baseuri", "");
        token = sharedPreferences.getString("token", "");
    }

    protected void initTitleBar(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Signs out: blanks token, imKey and imUser and opens the login. It goes through the
     * application, so it works on a page that the system did not start too.
     */
    public void QuitApp() {
        Context context = ChowApplication.getContext();
        SharedPreferences.Editor editor = context.getSharedPreferences("token", Context.MODE_PRIVATE).edit();
        editor.putString("token", "");
        editor.putString("imKey", "");
        editor.putString("imUser", "");
        editor.commit();
        Intent intent = new Intent(context, WaspLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
