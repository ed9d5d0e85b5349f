package com.dalmevio.chow.activity;

public class WaspLoginActivity extends BaseActivity {
}
