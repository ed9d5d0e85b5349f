/*
 * Renders a single-choice form field as a button that shows the field's current value, or its name
 * as a placeholder, and records that value in the shared form map. A click opens
 * SingleSelectActivity with the option list and the field's id and positions. The select string
 * decides where the options come from: a '#'-separated list, a JSON array of objects, or otherwise
 * a key into a base config list. That config list is read from the "baseconfig" SharedPreferences
 * cache as a URL-encoded Java-serialized object, or fetched from the network. A fetch finishes
 * through the handler, which caches the result and calls initView to wire the click.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.PickerActivity;
import com.dalmevio.chow.activity.SingleSelectActivity;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.entity.BaseConfigEntity;
import com.dalmevio.chow.entity.BaseConfigListEntity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.NetTool;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Button for one choice field; every click path sends the same extras and starts
 * SingleSelectActivity for result with Global.INTENT_SEND.
 */
public class SingleSelectView extends BaseButton {

    private Activity activity;
    /**
     * Config list shared by the constructor, the network success callback and message 1 of the
     * handler.
     */
    private BaseConfigListEntity entity;
    /**
     * Receives message 1 (config loaded) or 0 (parse failure) from the getConfigData callback; it
     * is only assigned at the end of the constructor.
     */
    private Handler handler;
    /**
     * jPosition indexes widgetEntity for this field; the map is the form's values keyed by widget
     * id and is pushed back through initNavigation.updateMap after each write. JSONException from
     * a malformed value or select string propagates to the caller.
     */
    public SingleSelectView(final Activity context, final int position, final int jPosition,
                            final List<WidgetEntity> widgetEntity, final Map map,
                            InitNavigation initNavigation, String gap, boolean isPic, int color) throws JSONException {
        super(context,position,jPosition,widgetEntity,gap,isPic,color);
        activity = context;
        String value = widgetEntity.get(jPosition).getValue();
        String name = widgetEntity.get(jPosition).getName();
        if (!IsNullOrEmpty.isEmpty(value)) {
            //like: '{"text":"...","value":"..."}'
            if (value.startsWith("{") && value.endsWith("}")) {
                // Example: value {"text":"Red","value":"1"} shows "Red" and stores both text and
                // value under the widget id.
                JSONObject jsonObject = new JSONObject(value);
                this.setText(jsonObject.optString("text"));
                map.put(widgetEntity.get(jPosition).getId(), PickerActivity.value("text", jsonObject.optString("text"),
                        "value", jsonObject.optString("value")));
                initNavigation.updateMap(map);
            } else {
                // A plain value is shown and stored unchanged as the map entry.
                this.setText(widgetEntity.get(jPosition).getValue());
                map.put(widgetEntity.get(jPosition).getId(), this.getText().toString());
                initNavigation.updateMap(map);
            }
            // A set value is drawn in main_color unless the button is a picture button; a
            // name-only placeholder uses font_text instead.
            if(!isPic){
                this.setTextColor(getResources().getColor(R.color.main_color));
            }
        } else if (!IsNullOrEmpty.isEmpty(widgetEntity.get(jPosition).getName())) {
            this.setText(name);
            this.setTextColor(getResources().getColor(R.color.font_text));
        }
        if (widgetEntity.get(jPosition).getSelect().contains("#")) {
            // Example: "Small#Medium#Large" gives the options Small, Medium and Large; the
            // Arrays.asList list is Serializable, so the cast in the click handler holds.
            final List<String> selectDatas = Arrays.asList(widgetEntity.get(jPosition).getSelect().split("#"));
            widgetEntity.get(jPosition).getSelect().split("#");
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_single = new Intent(context, SingleSelectActivity.class);
                    // The currently chosen entry from selected() goes along so the chooser can
                    // mark it.
                    intent_single.putExtra(Global.KEY_SINGLE_SELECTED, selected());
                    intent_single.putExtra("singleselect", (Serializable) selectDatas);
                    intent_single.putExtra("singleselectId", widgetEntity.get(jPosition).getId());
                    intent_single.putExtra("position", position +"");
                    intent_single.putExtra("Jposition",jPosition +"");
                    intent_single.putExtra("name", widgetEntity.get(jPosition).getName());
                    context.startActivityForResult(intent_single, Global.INTENT_SEND);
                }
            });
        } else if (widgetEntity.get(jPosition).getSelect().startsWith("[")
                && widgetEntity.get(jPosition).getSelect().endsWith("]")) {

            // Each option is passed as its whole JSON object string, e.g.
            // {"text":"A","value":"1"}, so the chooser gets both text and value; an element
            // without "text" makes getString throw.
            String json = widgetEntity.get(jPosition).getSelect();
            JSONArray jsonArray = new JSONArray(json);
            final String[] selectData = new String[jsonArray.length()];
            final String[] selectTextData = new String[jsonArray.length()];
            final List<String> listSelectData = new ArrayList<>();
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                selectData[index] = jsonObject.toString();
                selectTextData[index] = jsonObject.getString("text");
            }
            for (int dataIndex = 0; dataIndex < selectData.length; dataIndex++) {
                listSelectData.add(dataIndex, selectData[dataIndex]);
            }
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_single = new Intent(context, SingleSelectActivity.class);
                    intent_single.putExtra(Global.KEY_SINGLE_SELECTED, selected());
                    intent_single.putExtra("singleselect", (Serializable) listSelectData);
                    intent_single.putExtra("singleselectId", widgetEntity.get(jPosition).getId());
                    intent_single.putExtra("position", position +"");
                    intent_single.putExtra("Jposition",jPosition +"");
                    intent_single.putExtra("name", widgetEntity.get(jPosition).getName());
                    context.startActivityForResult(intent_single, Global.INTENT_SEND);
                }
            });
        } else {
            // Here the select string is taken as the name of a base config entry, matched later in
            // initView.
            SharedPreferences sp = activity.getSharedPreferences("baseconfig", Activity.MODE_PRIVATE);
            String jsonobject = sp.getString("baseconfig", null);
            if (!IsNullOrEmpty.isEmpty(jsonobject)){
                try {
                    // With a usable cache the button is wired at once. Without a cache, when it
                    // deserializes to null, or on IOException or ClassNotFoundException (logged),
                    // the config is fetched and message 1 wires the button later.
                    entity = deSerialization_config(jsonobject);
                    if (entity==null){
                        entity = getConfigData();
                    }else{
                        initView(context,position,jPosition,widgetEntity,entity.getData());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    entity = getConfigData();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    entity = getConfigData();
                }
            }else{
                entity = getConfigData();
            }
        }

        // Created on the constructing thread's looper, so network callbacks that post here run
        // their UI work on that thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        Toast.makeText(activity, context.getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // A non-empty list is cached before the button is wired; an empty or null
                        // list wires the fallback where the select string is the only option.
                        List<BaseConfigEntity> data = entity.getData();
                        if (data!=null&&data.size()>0){
                            SharedPreferences sp = activity.getSharedPreferences("baseconfig", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor edit_config = sp.edit();
                            try {
                                // If serialization fails the old cached entry is left as is;
                                // commit still runs and the button is still wired.
                                String jsonobject = serialize_config(entity);
                                edit_config.putString("baseconfig", jsonobject);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            edit_config.commit();
                            initView(activity,position,jPosition,widgetEntity,data);
                        }else{
                            initView(activity,position,jPosition,widgetEntity,null);
                        }
                        break;
                }
            }
        };
    }
    /**
     * Starts the base config request and returns whatever entity holds when start returns; the
     * success callback later replaces the field and posts message 1. When the network is disabled
     * it shows a dialog and returns a new empty BaseConfigListEntity.
     */
    private BaseConfigListEntity getConfigData() {

            NetworkFactory factory = OkhttpFactory.getInstance();
            SuccessfulCallback successfulCallback = new SuccessfulCallback() {
                @Override
                public void success(String data) {
                    // A null body sends no message, so the button stays unwired.
                    if (data!=null){
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String content = jsonObject.optString("data");
                            // The response's "data" field is parsed as a JSON array of
                            // BaseConfigEntity.
                            List<BaseConfigEntity> entities = JSON.parseArray(content,BaseConfigEntity.class);
                            entity = new BaseConfigListEntity();
                            entity.setData(entities);
                            if ( entity!= null) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void success(InputStream inputStream, long length) {
                }

            };

            FailCallback failCallback = new FailCallback() {
                @Override
                public void fail(String data) {
                    // Network failure only shows a dialog; no handler message is posted.
                    NetTool.showExceptionDialog(activity,data);
                }
            };
            try {
                UrlManager urlManager = new UrlManager(activity);
                factory.start(4097, urlManager.getBaseConfig(), null, successfulCallback, failCallback);
                Log.i("",urlManager.getBaseConfig());
                return entity;
            } catch (DalmevioNetworkDisableException e) {
                NetTool.showExceptionDialog(activity,e.getMessage());
                e.printStackTrace();
            }
        entity = new BaseConfigListEntity();
        return entity;
    }

    /**
     * Wires the click from the config entry whose name equals the field's select string; when
     * several match, the last one wins.
     */
    private void initView(final Activity activity, final int position, final int jPosition,
                          final List<WidgetEntity> widgetEntity,List<BaseConfigEntity> configEntities){
        String content = null;
        if (configEntities!=null&&configEntities.size()>0){
            for (int index = 0; index < configEntities.size(); index++) {
                if (configEntities.get(index).getName().equals(widgetEntity.get(jPosition).getSelect())) {
                    // Drops the first and last character of the entry value, the surrounding
                    // brackets.
                    content = configEntities.get(index).getValue().substring(1,configEntities.get(index).getValue().length()-1);
                }
            }
        }
        if (!IsNullOrEmpty.isEmpty(content)){
            // Example: value ["Small","Large"] becomes "Small","Large", splits on commas, and the
            // loop below strips each quote pair, leaving Small and Large.
            String[] selectData = content.split(",");
            if (selectData!= null && selectData.length>0){
                for (int index=0;index<selectData.length;index++){
                    selectData[index] = selectData[index].substring(1,selectData[index].length()-1);
                }
            }
            final List<String> listSelectData = Arrays.asList(selectData);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_single = new Intent(activity, SingleSelectActivity.class);
                    intent_single.putExtra(Global.KEY_SINGLE_SELECTED, selected());
                    intent_single.putExtra("singleselect", (Serializable) listSelectData);
                    intent_single.putExtra("singleselectId", widgetEntity.get(jPosition).getId());
                    intent_single.putExtra("position", position +"");
                    intent_single.putExtra("Jposition",jPosition +"");
                    intent_single.putExtra("name", widgetEntity.get(jPosition).getName());
                    activity.startActivityForResult(intent_single, Global.INTENT_SEND);
                }
            });
        }else{
            // No matching entry or an empty value: the select string itself becomes the single
            // option.
            final List<String> listSelectData = new ArrayList<>();
            listSelectData.add(widgetEntity.get(jPosition).getSelect());
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_single = new Intent(activity, SingleSelectActivity.class);
                    intent_single.putExtra(Global.KEY_SINGLE_SELECTED, selected());
                    intent_single.putExtra("singleselect", (Serializable) listSelectData);
                    intent_single.putExtra("singleselectId", widgetEntity.get(jPosition).getId());
                    intent_single.putExtra("position", position +"");
                    intent_single.putExtra("Jposition",jPosition +"");
                    intent_single.putExtra("name", widgetEntity.get(jPosition).getName());
                    activity.startActivityForResult(intent_single, Global.INTENT_SEND);
                }
            });
        }
    }

    /**
     * 序列化对象
     */
    public String serialize_config(BaseConfigListEntity baseConfigListEntity) throws IOException {
        // Java-serializes the list, maps each byte to one character through ISO-8859-1 so no byte
        // is lost, then URL-encodes the text for storage in SharedPreferences.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(baseConfigListEntity);
        String serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return serStr;
    }

    /**
     * 反序列化对象
     */
    public BaseConfigListEntity deSerialization_config(String config) throws IOException, ClassNotFoundException {
        // Reverses serialize_config: URL-decode, turn each character back into one byte with
        // ISO-8859-1, read the object and cast it; a different stored type makes the cast throw.
        String redStr = URLDecoder.decode(config, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        BaseConfigListEntity configListEntity = (BaseConfigListEntity) objectInputStream
                .readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return configListEntity;
    }
}
