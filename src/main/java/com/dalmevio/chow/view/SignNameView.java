package com.dalmevio.chow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class SignNameView extends View {
    public SignNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackColor(int color) {
    }

    public void setPaintWidth(int width) {
    }

    public void setPenColor(int color) {
    }

    public void clear() {
    }

    public boolean getTouched() {
        return false;
    }

    public File save(String path, boolean clearBlank, int blank) throws IOException {
        return new File(path);
    }
}
