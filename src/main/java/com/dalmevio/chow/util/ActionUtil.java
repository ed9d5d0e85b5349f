package com.dalmevio.chow.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.BaseActivity;
import com.dalmevio.chow.activity.DetailActivity;
import com.dalmevio.chow.activity.InputActivity;
import com.dalmevio.chow.activity.SignNameActivity;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.ui.dialog.LoadingDialog;
import com.dalmevio.chow.view.DetailView;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an action of the server's pages by its type (Global 200 to 215). Requests hand the reply
 * body to the handler under the action's type (POST 202, MODAL 206, CONFIRM 212), a failed
 * request 200.
 */
public class ActionUtil {
    private Activity activity;
    private ActionEntity actionEntity;
    private Handler handler;
    private Map map;
    private List<WidgetEntity> mustWidgets;
    private String ip;

    public ActionUtil() {
    }

    /**
     * view: the tapped view, not used; map: the form (or list row) whose values are sent with the
     * action; mustWidgets: the form's required widgets, checked in map before sending; ip: the
     * address the uri is joined to, the stored baseuri when empty (every caller in the app passes null).
     */
    public ActionUtil(Activity activity, ActionEntity actionEntity, View view, Handler handler, Map map,
                      List<WidgetEntity> mustWidgets, String ip) {
        this.activity = activity;
        this.actionEntity = actionEntity;
        this.handler = handler;
        this.map = map;
        this.mustWidgets = mustWidgets;
        this.ip = ip;
    }

    public void ActionClick() {
        if (actionEntity == null) {
            return;
        }
        Location location = actionEntity.isLocation() ? Utils.lastKnownLocation(activity) : null;
        if (location != null) {
            Global.Latitude = location.getLatitude() + "";
            Global.Longitude = location.getLongitude() + "";
            Global.Address = Global.Address == null ? "" : Global.Address;
        }
        int type = actionEntity.getType();
        if (type == Global.POST || type == Global.MODAL) {
            send();
        } else if (type == Global.CONFIRM) {
            new AlertDialog.Builder(activity).setTitle(R.string.tips).setMessage(actionEntity.getMsg())
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            send();
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        } else if (type == Global.DETAIL || type == Global.INPUT || type == Global.UPLOADIMAGE) {
            Intent intent = new Intent(activity, type == Global.DETAIL ? DetailActivity.class
                    : type == Global.INPUT ? InputActivity.class : SignNameActivity.class);
            intent.putExtra("action", actionEntity);
            if (map != null) {
                intent.putExtra("map", (Serializable) strings(map));
            }
            activity.startActivity(intent);
        } else if (type == Global.BACK) {
            activity.finish();
        } else if (type == Global.PHONE) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + actionEntity.getUri())));
        } else if (type == Global.OUTER || type == Global.WAP) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address(activity, actionEntity.getUri(), ip))));
        }
    }

    /**
     * Sends the action with the form's values, unless a required field of the form is empty.
     */
    private void send() {
        if (mustWidgets != null && map != null) {
            for (WidgetEntity widget : mustWidgets) {
                if (IsNullOrEmpty.isEmpty(map.get(widget.getId()) + "")) {
                    String name = IsNullOrEmpty.isEmpty(widget.getName()) ? widget.getPlaceholder() : widget.getName();
                    Toast.makeText(activity, activity.getString(R.string.must_fill, name), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        final int type = actionEntity.getType();
        Map<String, Object> params = params(activity, actionEntity, map);
        if (mustWidgets != null && activity instanceof InputActivity) {
            // the form's right button, the one caller with required widgets, sends its image grids too
            params.putAll(((InputActivity) activity).images());
        }
        request(activity, address(activity, actionEntity.getUri(), ip), params,
                new Reply() {
                    @Override
                    public void reply(String body) {
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(body == null ? 200 : type, body));
                        }
                    }
                });
    }

    public void ModalView(Activity activity, List<DetailDataEntity> entities) {
        ScrollView scrollView = new ScrollView(activity);
        DetailView detailView = new DetailView(activity, entities, null, null, null, null, null, null,
                new HashMap(), null, false, true, null, null);
        scrollView.addView(detailView.initDetailView());
        new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setView(scrollView).setPositiveButton(R.string.confirm, null).show();
    }

    /** What a request hands back: the reply body, or null when it failed. */
    public interface Reply {
        void reply(String body);
    }

    /**
     * Posts params to url with the loading dialog up, as a multipart body when a value is a List
     * (files among it); a failed request hands null on.
     */
    public static void request(final Activity activity, String url, Map<String, Object> params, final Reply reply) {
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        SuccessfulCallback ok = new SuccessfulCallback() {
            @Override
            public void success(String body) {
                dialog.dismiss();
                reply.reply(body);
            }

            @Override
            public void success(InputStream inputStream, long length) {
                dialog.dismiss();
            }
        };
        FailCallback failed = new FailCallback() {
            @Override
            public void fail(String message) {
                dialog.dismiss();
                reply.reply(null);
            }
        };
        for (Object value : params.values()) {
            if (value instanceof List) {
                OkhttpFactory.getInstance().post_file(activity, url, params, null, ok, failed, null);
                return;
            }
        }
        OkhttpFactory.getInstance().start(NetworkFactory.POST, url, params, ok, failed);
    }

    /**
     * Fetches the page of the action a page activity was opened with ("action", and the sender's
     * values under "map") and hands the reply's "data" object on; other codes as handleReply.
     */
    public static void loadPage(final Activity activity, final Reply ok) {
        ActionEntity action = (ActionEntity) activity.getIntent().getSerializableExtra("action");
        Map map = (Map) activity.getIntent().getSerializableExtra("map");
        request(activity, address(activity, action.getUri(), null), params(activity, action, map), new Reply() {
            @Override
            public void reply(String body) {
                if (body == null) {
                    NetTool.showExceptionDialog(activity, activity.getString(R.string.httpdefault));
                } else {
                    handleReply(activity, body, ok);
                }
            }
        });
    }

    /**
     * The address of a uri: an http address as it is, else joined to ip or to the stored baseuri.
     */
    public static String address(Activity activity, String uri, String ip) {
        if (uri.startsWith("http")) {
            return uri;
        }
        try {
            return (IsNullOrEmpty.isEmpty(ip) ? new UrlManager(activity).getUri("") : ip) + uri;
        } catch (DalmevioNetworkDisableException e) {
            NetTool.showExceptionDialog(activity, e.getMessage());
            return "";
        }
    }

    /**
     * What an action sends: its uri_param keys, the form map, the token, and the location when
     * the action asks for it, as SignNameActivity sends them.
     */
    public static Map<String, Object> params(Activity activity, ActionEntity actionEntity, Map map) {
        Map<String, Object> params = new HashMap<>();
        String uriParam = actionEntity.getUri_param();
        if (!IsNullOrEmpty.isEmpty(uriParam) && uriParam.startsWith("{")) {
            try {
                JSONObject jsonObject = new JSONObject(uriParam);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, jsonObject.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (map != null) {
            params.putAll(strings(map));
        }
        params.put("token", activity.getSharedPreferences("token", Activity.MODE_PRIVATE).getString("token", ""));
        if (actionEntity.isLocation() && !IsNullOrEmpty.isEmpty(Global.Longitude) && !IsNullOrEmpty.isEmpty(Global.Latitude)) {
            params.put("longitude", Global.Longitude);
            params.put("latitude", Global.Latitude);
            params.put("address", Global.Address);
        }
        return params;
    }

    private static HashMap<String, String> strings(Map map) {
        HashMap<String, String> strings = new HashMap<>();
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            strings.put(key + "", value == null ? "" : value instanceof String ? (String) value : JSON.toJSONString(value));
        }
        return strings;
    }

    /**
     * A page's handler of its actions' replies, as the given handlers read them: 202 and 212 by
     * the reply's code, 206 shows the page in a modal, 200 tells the request failed.
     */
    public static class ReplyHandler extends Handler {
        private final Activity activity;

        public ReplyHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 202 || msg.what == 212) {
                final String body = (String) msg.obj;
                final boolean confirm = msg.what == 212;
                handleReply(activity, body, new Reply() {
                    @Override
                    public void reply(String data) {
                        try {
                            JSONObject object = new JSONObject(data);
                            String desc = object.optString("desc");
                            if (confirm && IsNullOrEmpty.isEmpty(desc) && object.optJSONObject("action") != null) {
                                desc = object.optJSONObject("action").optString("msg");
                            }
                            if (!IsNullOrEmpty.isEmpty(desc)) {
                                Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                            }
                            new ActionUtil(activity, JsonPaser.parseAction(object.optJSONObject("action")), null,
                                    ReplyHandler.this, null, null, null).ActionClick();
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(activity, body);
                        }
                    }
                });
            } else if (msg.what == 206) {
                List<DetailDataEntity> entities = JsonPaser.parseNewDetailData(activity, (String) msg.obj);
                if (entities != null && entities.size() > 0) {
                    new ActionUtil().ModalView(activity, entities);
                }
            } else if (msg.what == 200) {
                Toast.makeText(activity, activity.getString(R.string.httpdefault), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads a reply by its code: 0 hands a filled "data" (not "", "[]" or "{}") to ok, -1 closes
     * the page with desc, -999 signs out, any other code shows desc; a body that is not JSON is
     * shown as it is.
     */
    public static void handleReply(Activity activity, String body, Reply ok) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.optInt("code");
            String desc = jsonObject.optString("desc");
            if (code == 0) {
                String data = jsonObject.optString("data");
                if (!IsNullOrEmpty.isEmpty(data) && !data.equals("[]") && !data.equals("{}")) {
                    ok.reply(data);
                }
            } else if (code == -1) {
                activity.finish();
                if (!IsNullOrEmpty.isEmpty(desc)) {
                    Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                }
            } else if (code == -999) {
                (activity instanceof BaseActivity ? (BaseActivity) activity : new BaseActivity()).QuitApp();
            } else {
                NetTool.showExceptionDialog(activity, desc);
            }
        } catch (JSONException e) {
            NetTool.showExceptionDialog(activity, body);
        }
    }
}
