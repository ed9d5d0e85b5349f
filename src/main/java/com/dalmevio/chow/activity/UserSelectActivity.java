package com.dalmevio.chow.activity;

public class UserSelectActivity extends BaseActivity {
}
