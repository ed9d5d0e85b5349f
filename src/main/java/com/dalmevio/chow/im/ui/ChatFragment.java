package com.dalmevio.chow.im.ui;

import com.hyphenate.easeui.ui.EaseChatFragment;

public class ChatFragment extends EaseChatFragment {
}
