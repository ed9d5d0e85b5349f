package com.dalmevio.chow.activity;

public class AreaSelectActivity extends BaseActivity {
}
