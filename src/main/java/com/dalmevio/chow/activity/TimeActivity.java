/*
 * Shows a 24-hour time picker; confirm returns the picked hour and minute as "HH:mm" under
 * Global.KEY_TIME.
 */
package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.dalmevio.chow.R;
import com.dalmevio.chow.module.Global;

import java.util.Locale;

/**
 * 小时,分钟选择: confirm answers "HH:mm".
 */
public class TimeActivity extends PickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPicker(R.layout.activity_time, "timeId", getString(R.string.select_time));
        final TimePicker tpTime = (TimePicker) findViewById(R.id.tp_time);
        // Set in 24-hour mode so the hour read back runs from 0 to 23.
        tpTime.setIs24HourView(true);
        showConfirm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, hour 9 and minute 5 give "09:05"; Locale.US keeps the digits ASCII.
                answer(Global.TIME_RESULT, Global.KEY_TIME, String.format(Locale.US, "%02d:%02d",
                        tpTime.getCurrentHour(), tpTime.getCurrentMinute()));
            }
        });
    }
}
