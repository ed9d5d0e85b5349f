package com.dalmevio.chow.activity;

public class MultiSelectActivity extends BaseActivity {
}
