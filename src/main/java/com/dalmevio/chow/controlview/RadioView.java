package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalmevio.chow.R;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.view.FlowRadioGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 单选框
 */
public class RadioView extends FlowRadioGroup {

    public RadioView(Activity context, int position, int jPosition,
                     List<WidgetEntity> widgetEntity, Map map,
                     InitNavigation initNavigation) {
        super(context);
        int selectedIndex = 0;
        // Buttons are only built when select contains "#", for example "Yes#No".
        if (widgetEntity.get(jPosition).getSelect().contains("#")) {
            List<String> selectDatas = Arrays.asList(widgetEntity.get(jPosition)
                    .getSelect().split("#"));
            removeAllViews();
            for (int k = 0; k < selectDatas.size(); k++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton
                        .setBackgroundResource(R.drawable.selector_radbtn_background);
                radioButton.setText(selectDatas.get(k));

                // A preset value that matches an option is written to the map at once. If several
                // options match, the last one wins. If none match, selectedIndex stays 0.
                if (selectDatas.get(k).equals(widgetEntity.get(jPosition).getValue())) {
                    map.put(widgetEntity.get(jPosition).getId(),
                            radioButton.getText().toString());
                    initNavigation.updateMap(map);
                    selectedIndex = k;
                }
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setTextColor(getResources().getColor(R.color.main_color));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixels, not dp.
                lp.setMargins(10, 30, 10, 30);
                radioButton.setLayoutParams(lp);
                setLayoutParams(lp);
                addView(radioButton);
            }
            // setSelected only drives the selector background highlight. It does not check the
            // button in the RadioGroup. The highlighted option is what the form holds, the first
            // one when the preset matches none.
            getChildAt(selectedIndex).setSelected(true);
            map.put(widgetEntity.get(jPosition).getId(), selectDatas.get(selectedIndex));
            initNavigation.updateMap(map);
        }

        final int finalSelectedIndex = selectedIndex;
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // After the first user choice, the highlight of the initial button is cleared, so
                // only the checked state shows.
                getChildAt(finalSelectedIndex).setSelected(false);
                RadioButton tempButton = (RadioButton) findViewById(checkedId);
                map.put(widgetEntity.get(jPosition).getId(), tempButton
                        .getText().toString());
                initNavigation.updateMap(map);
            }
        });

    }
}
