package com.dalmevio.chow.activity;

public class MapLocationActivity extends BaseActivity {
}
