/*
 * Builds a form button for a multi-select field that shows the field's current value and, on
 * click, opens MultiSelectActivity with the option list, the current selection, and the field's
 * id, row and column. The options come from one of two places: the field's select string split on
 * "#", or a named entry in a base config list that is read from a serialized SharedPreferences
 * cache or fetched from the network. A fetched list reaches the view through the handler. Message
 * 1 caches the list and wires the click listener through initView, and message 0 shows a failure
 * toast. A preset value is also written into the shared form map and pushed on through updateMap.
 */
package com.dalmevio.chow.controlview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.MultiSelectActivity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多选
 *
 */
public class MultiSelectView extends BaseButton {


    /**
     * Hosting activity. It serves for SharedPreferences access, error dialogs and toasts,
     * including from the handler and the network callbacks.
     */
    private Activity activity;

    /**
     * Config list used for the options. The constructor fills it from the cache, and the network
     * success callback replaces it, so message 1 reads whatever the callback stored last.
     */
    private BaseConfigListEntity entity;

    /**
     * Created at the end of the constructor. Message 0 is a fetch failure and message 1 is a
     * successful fetch.
     */
    private Handler handler;

    public MultiSelectView(final Activity context, final int position, final int jPosition,
                           final List<WidgetEntity> widgetEntity, Map map, InitNavigation initNavigation,
                           String gap, boolean isPic, int color) throws JSONException {
        // The base button receives the position, colours and layout options. The rest of the
        // constructor only sets the text, colour and click behaviour.
        super(context, position, jPosition, widgetEntity,gap,isPic,color);
        //设置值

        this.activity = context;
        String value = widgetEntity.get(jPosition).getValue();
        String name = widgetEntity.get(jPosition).getName();
        // An empty value with a non-empty name shows the name as placeholder text in the neutral
        // font colour, and nothing is written to the map.
        if (!IsNullOrEmpty.isEmpty(value)) {
            //集合
            if (widgetEntity.get(jPosition).getValue().contains(";")) {
                // split drops trailing empty parts, so the loop below rejoins the parts without a
                // final ";". For example, "a;b;" becomes ["a","b"] and is shown as "a;b".
                String[] selectData = widgetEntity.get(jPosition).getValue().split(";");

                String values = "";
                for (int index = 0; index < selectData.length; index++) {
                    if (index == 0) {
                        values += selectData[index];
                    } else {
                        values += ";" + selectData[index];
                    }
                }
                setText(values);
            } else {
                setText(widgetEntity.get(jPosition).getValue());
            }
            // The map keeps the text as displayed, so the stored value never ends in ";" even when
            // the preset did.
            map.put(widgetEntity.get(jPosition).getId(), getText().toString());
            initNavigation.updateMap(map);
            // When isPic is set, the colour the base button applies is kept. Otherwise a set value
            // is drawn in the main colour.
            if(!isPic){
                setTextColor(getResources().getColor(R.color.main_color));
            }

        } else if (!IsNullOrEmpty.isEmpty(widgetEntity.get(jPosition).getName())) {
            setText(name);

            setTextColor(getResources().getColor(R.color.font_text));
        }

        //选项直接写在 select 中，以 # 分隔
        if (widgetEntity.get(jPosition).getSelect().contains("#")) {
            // Each "#"-separated part is one option. For example, "red#green#blue" gives three
            // options, and no config lookup or network request is made.
            final List<String> selectDatas = Arrays
                    .asList(widgetEntity.get(jPosition).getSelect().split("#"));
            widgetEntity.get(jPosition).getSelect().split("#");
            // The listener captures the option list once, so later changes to the select string do
            // not reach the activity.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = selected();
                    Intent intent_multiselect = new Intent(context, MultiSelectActivity.class);
                    // The activity always receives the selection ending in ";" when it is
                    // non-empty. For example, "a;b" is sent as "a;b;", and an empty text, or the
                    // name shown for no value, is sent as "".
                    if (!IsNullOrEmpty.isEmpty(text) && text.endsWith(";")) {
                        intent_multiselect.putExtra(Global.KEY_MULTI_SELECTED,
                                text);
                    } else if (!IsNullOrEmpty.isEmpty(text) && !text.endsWith(";")) {
                        intent_multiselect.putExtra(Global.KEY_MULTI_SELECTED,
                                text+ ";");
                    } else {
                        intent_multiselect.putExtra(Global.KEY_MULTI_SELECTED, "");
                    }

                    // Arrays.asList returns a serializable list, which allows the cast for the
                    // intent extra.
                    intent_multiselect.putExtra("multiselect", (Serializable) selectDatas);
                    intent_multiselect.putExtra("multiselectId", widgetEntity.get(jPosition).getId());
                    // Row and column are sent as strings. For example, position 3 is sent as "3".
                    intent_multiselect.putExtra("position", "" + position);

                    intent_multiselect.putExtra("Jposition", "" + jPosition);
                    intent_multiselect.putExtra("name", widgetEntity.get(jPosition).getName());
                    // The chosen result comes back to the hosting activity's onActivityResult with
                    // request code Global.INTENT_SEND, and not to this view.
                    context.startActivityForResult(intent_multiselect, Global.INTENT_SEND);
                }
            });
        } else {
            //是配置
            SharedPreferences sp_config = activity.getSharedPreferences("baseconfig", Context.MODE_PRIVATE);
            // The cache holds the whole config list serialized by serialize_config under the
            // "baseconfig" key. When the key is missing, the default null leads to a network
            // fetch.
            String jsonobject = sp_config.getString("baseconfig", null);
            if (!IsNullOrEmpty.isEmpty(jsonobject)) {

                try {
                    // If the cached string cannot be read, the exception is logged and the config
                    // is fetched again, as without a cache.
                    entity = deSerialization_config(jsonobject);
                    // A readable cache wires the listener at once through initView. A null result
                    // falls back to a fetch.
                    if (entity == null) {
                        entity = getConfigData();
                    } else {
                        initView(context, position, jPosition, widgetEntity, entity.getData());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    entity = getConfigData();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    entity = getConfigData();
                }
            } else {

                // With no cache, the click listener is set only after the fetch posts message 1,
                // so until then a click on the button does nothing from this class.
                entity = getConfigData();
            }

        }

        // Constructed without a Looper, this handler binds to the constructing thread's looper, so
        // handleMessage runs on that thread and may touch views.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Toast.makeText(activity, context.getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // Reads the field that the success callback has just set.
                        List<BaseConfigEntity> data = entity.getData();
                        // Only a non-empty list is cached. An empty or null list still calls
                        // initView with null, which falls back to the select string as the single
                        // option.
                        if (data != null && data.size() > 0) {
                            // 缓存数据
                            SharedPreferences sp_config = activity.getSharedPreferences("baseconfig",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit_config = sp_config.edit();
                            String jsonobject;
                            try {
                                // On a serialization error the exception is logged, the cache key
                                // is left unchanged, and the view is still built from the fetched
                                // data.
                                jsonobject = serialize_config(entity);
                                edit_config.putString("baseconfig", jsonobject);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // commit writes synchronously on this thread and runs whether or not a
                            // new string was put.
                            edit_config.commit();
                            initView(activity, position, jPosition, widgetEntity, data);
                        } else {
                            initView(activity, position, jPosition, widgetEntity, null);
                        }
                        break;

                    default:
                        break;
                }
            }
        };


    }



    /**
     * Starts the config request and returns the current value of the entity field. The success
     * callback assigns the field itself and posts message 1, so the parsed list reaches the view
     * through the handler and not through this return value.
     */
    private BaseConfigListEntity getConfigData() {

        NetworkFactory factory = OkhttpFactory.getInstance();
        SuccessfulCallback successfulCallback = new SuccessfulCallback() {

            // The stream variant is left empty, so only the String callback is handled.
            @Override
            public void success(InputStream result, long contentLength) {

            }

            @Override
            public void success(String result) {

                // A null result posts no message, so the button gets no listener and no toast is
                // shown.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The "data" field must hold a JSON array of config entries. A
                        // JSONException is logged and posts message 0.
                        String content = jsonObject.optString("data");
                        // fastjson parses the "data" text into config entries. optString yields an
                        // empty string when the key is missing.
                        List<BaseConfigEntity> entities = JSON.parseArray(content, BaseConfigEntity.class);
                        entity = new BaseConfigListEntity();
                        entity.setData(entities);
                        // 发Message
                        if (entity != null) {
                            // The entity was just assigned, so this branch is the one taken after
                            // a successful parse.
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
        };
        // A failed request shows the failure text in a dialog and posts no message.
        FailCallback failCallback = new FailCallback() {
            @Override
            public void fail(String result) {
                NetTool.showExceptionDialog(activity, result);

            }
        };
        try {
            UrlManager urlManager = new UrlManager(activity);
            // The request goes to the base config URL built by UrlManager, with null for the third
            // argument.
            factory.start(4097, urlManager.getBaseConfig(), null, successfulCallback, failCallback);
            Log.i("", urlManager.getBaseConfig());
        } catch (DalmevioNetworkDisableException e) {
            NetTool.showExceptionDialog(activity, e.getMessage());
            e.printStackTrace();
            // When the network is disabled, a dialog is shown and an empty list is returned. No
            // message is posted, so the click listener is never set.
            entity = new BaseConfigListEntity();
            return entity;
        }

        return entity;
    }

    /**
     * 初始化View
     *
     * @param activity       activity
     * @param position        详情列表的 行
     * @param jPosition       列
     * @param widgetEntity 实体
     */
    private void initView(final Activity activity, final int position, final int jPosition,
                          List<WidgetEntity> widgetEntity, List<BaseConfigEntity> configEntities) {
        // Searches the config list for the entry whose name equals the field's select string. If
        // several entries match, the last one wins.
        String content = null;
        if (configEntities != null && configEntities.size() > 0) {
            for (int k = 0; k < configEntities.size(); k++) {
                if (configEntities.get(k).getName().equals(widgetEntity.get(jPosition).getSelect())) {
                    // Drops the first and last character of the value. For example, the value
                    // ["x","y"] becomes "x","y".
                    content = configEntities.get(k).getValue().substring(1, configEntities.get(k).getValue().length() - 1);
                }
            }
        }
        if (!IsNullOrEmpty.isEmpty(content)) {
            // Splits the stripped text on commas, then removes each part's first and last
            // character. For example, "x","y" gives "x" and "y", which become x and y.
            String[] selectData = content.split(",");
            if (selectData != null && selectData.length > 0) {
                for (int index = 0; index < selectData.length; index++) {
                    selectData[index] = selectData[index].substring(1,
                            selectData[index].length() - 1);
                }
            }
            final List<String> listSelectData = Arrays.asList(selectData);
            // Unlike the "#" path, selected() is passed unchanged, with no ";" appended.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_multiselect = new Intent(activity,
                            MultiSelectActivity.class);
                    intent_multiselect.putExtra(Global.KEY_MULTI_SELECTED,
                            selected());

                    intent_multiselect.putExtra("multiselect",
                            (Serializable) listSelectData);
                    intent_multiselect.putExtra("multiselectId", widgetEntity
                            .get(jPosition).getId());
                    intent_multiselect.putExtra("position", "" + position);

                    intent_multiselect.putExtra("Jposition", "" + jPosition);
                    intent_multiselect.putExtra("name",widgetEntity.get(jPosition).getName());
                    activity.startActivityForResult(intent_multiselect,
                            Global.INTENT_SEND);
                }
            });
        } else {
            // When no config entry matches, or the list is empty or null, the select string itself
            // becomes the one and only option.
            final List<String> listSelectData = new ArrayList<String>();
            listSelectData.add(widgetEntity.get(jPosition).getSelect());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_multiselect = new Intent(activity,
                            MultiSelectActivity.class);
                    intent_multiselect.putExtra(Global.KEY_MULTI_SELECTED,
                            selected());

                    intent_multiselect.putExtra("multiselect",
                            (Serializable) listSelectData);
                    intent_multiselect.putExtra("multiselectId", widgetEntity
                            .get(jPosition).getId());
                    intent_multiselect.putExtra("position", "" + position);

                    intent_multiselect.putExtra("Jposition", "" + jPosition);
                    intent_multiselect.putExtra("name",widgetEntity.get(jPosition).getName());
                    activity.startActivityForResult(intent_multiselect,
                            Global.INTENT_SEND);
                }
            });

        }


    }

    /***************************
     * 基础配置（数据字段）操作
     **************************/

    /**
     * 对象实现Serializable接口  写入对象Object
     */
    public String serialize_config(BaseConfigListEntity baseConfigListEntity)
            throws IOException {
        // Serializes the whole config list with Java serialization into a byte buffer. Every
        // object in the graph must be Serializable, or an IOException is thrown.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);
        objectOutputStream.writeObject(baseConfigListEntity);
        // ISO-8859-1 maps each byte to exactly one char, so decoding the text with
        // getBytes("ISO-8859-1") restores the original bytes.
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        // URL-encoding turns the control and high-range chars into ASCII escapes before the string
        // is stored in SharedPreferences.
        serStr = java.net.URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return serStr;
    }

    /**
     * 对象实现Serializable接口 读出对象Object
     */
    public BaseConfigListEntity deSerialization_config(String str) throws IOException,
            ClassNotFoundException {
        // Reverses serialize_config in the opposite order: it URL-decodes first, then turns the
        // chars back into bytes with ISO-8859-1.
        String redStr = java.net.URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        // Throws ClassNotFoundException when the class in the stream is missing, and
        // ClassCastException when the object is not a BaseConfigListEntity.
        BaseConfigListEntity configListEntity = (BaseConfigListEntity) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return configListEntity;
    }
}
