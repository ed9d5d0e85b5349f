package com.dalmevio.chow.util;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.DetailEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * Reads the server's replies into the entities; fastjson maps the keys onto their setters.
 */
public class JsonPaser {

    public static ActionEntity parseAction(JSONObject object) {
        if (object == null) {
            return null;
        }
        return JSON.parseObject(object.toString(), ActionEntity.class);
    }

    /**
     * The page of a reply {"code":0,"data":{"Navigation":...,"data":[...]}}, or null when the
     * reply holds none.
     */
    public static DetailEntity parseDetail(String body) {
        try {
            com.alibaba.fastjson.JSONObject reply = JSON.parseObject(body);
            if (reply == null || reply.getIntValue("code") != 0) {
                return null;
            }
            return reply.getObject("data", DetailEntity.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The elements of a reply's page, or null when it holds none.
     */
    public static List<DetailDataEntity> parseNewDetailData(Activity activity, String body) {
        DetailEntity detailEntity = parseDetail(body);
        return detailEntity == null ? null : detailEntity.getData();
    }
}
