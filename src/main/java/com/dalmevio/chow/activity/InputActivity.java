package com.dalmevio.chow.activity;

import java.util.List;

import org.json.JSONObject;

public class InputActivity extends BaseActivity {
    public List<JSONObject> imagevalues;
    public int[] maxNums;
    public int iFlag;

    public void showPopFormBottom() {
    }
}
