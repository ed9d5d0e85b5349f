package com.dalmevio.chow.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalmevio.chow.R;

/**
 * The popup that asks for a photo from the camera or from the album; the listener gets the click
 * of either button, cancel closes it.
 */
public class TakePhotoPopWin extends PopupWindow {
    public TakePhotoPopWin(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_takephoto, null);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
