package com.dalmevio.chow.activity;

public class RoomCodeActivity extends BaseActivity {
}
