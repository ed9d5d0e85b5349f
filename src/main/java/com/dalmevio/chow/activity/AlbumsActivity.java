package com.dalmevio.chow.activity;

public class AlbumsActivity extends BaseActivity {
}
