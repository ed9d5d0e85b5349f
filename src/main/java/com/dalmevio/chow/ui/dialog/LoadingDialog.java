package com.dalmevio.chow.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.dalmevio.chow.R;

/**
 * The progress dialog shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading));
        setCancelable(false);
    }
}
