package com.dalmevio.chow.activity;

public class CommunitySelectActivity extends BaseActivity {
}
