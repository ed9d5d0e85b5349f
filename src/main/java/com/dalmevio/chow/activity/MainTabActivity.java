package com.dalmevio.chow.activity;

public class MainTabActivity extends BaseActivity {
}
