package com.hyphenate.easeui.ui;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the IM SDK's chat fragment.
 */
public class EaseChatFragment extends Fragment {
    public void onBackPressed() {
    }
}
