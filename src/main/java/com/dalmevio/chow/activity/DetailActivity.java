package com.dalmevio.chow.activity;

public class DetailActivity extends BaseActivity {
    public static boolean isProtrait = true;
}
