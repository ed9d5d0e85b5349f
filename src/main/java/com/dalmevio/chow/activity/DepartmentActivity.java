package com.dalmevio.chow.activity;

public class DepartmentActivity extends BaseActivity {
}
