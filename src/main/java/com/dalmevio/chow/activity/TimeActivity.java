package com.dalmevio.chow.activity;

public class TimeActivity extends BaseActivity {
}
