package com.dalmevio.chow.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DetailDataEntity;

import java.util.List;
import java.util.Map;

public class ActionUtil {
    public ActionUtil() {
    }

    public ActionUtil(Activity activity, ActionEntity actionEntity, View view, Handler handler, Map map,
                      List<DetailDataEntity> page, String ip) {
    }

    public void ActionClick() {
    }

    public void ModalView(Activity activity, List<DetailDataEntity> entities) {
    }
}
