/*
 * Renders the rows of a menu list: each row has an optional icon, up to two text units and, when
 * its entry carries an action, a right arrow and a click listener. Clicking a row runs its action
 * through ActionUtil, which is given the row layout and this adapter's Handler. The Handler turns
 * reply text in msg.obj into UI. For what 206 it shows a detail modal. For what 212 and 202 it
 * reads the JSON code field, which can lead to a toast, a follow-up action, closing the activity,
 * or clearing the saved login and opening the login screen. Rows are recycled through ViewHolder,
 * so getView hides the second title and empties unused text fields before filling them.
 */
package com.dalmevio.chow.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.activity.WaspLoginActivity;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.MeMenuEntity;
import com.dalmevio.chow.entity.UnitsEntity;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.JsonPaser;
import com.dalmevio.chow.util.NetTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineAdapter extends BaseAdapter {
    private List<MeMenuEntity> entity;
    private String IP;
    private Activity activity;
    private DisplayImageOptions imageLoaderOptions;
    /**
     * Built in the constructor and handed to every ActionUtil created here, including the one that
     * runs a follow-up action from a 212 reply.
     */
    private Handler handler;

    public MineAdapter(Activity activity, List<MeMenuEntity> entity, String IP) {
        this.activity = activity;
        this.entity = entity;
        this.IP = IP;
        // Images are cached in memory and on disk, and R.drawable.no is shown while loading, for
        // an empty URI and on failure.
        imageLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.no)
                .showImageForEmptyUri(R.drawable.no).showImageOnFail(R.drawable.no).build();
        // The no-argument Handler constructor binds to the Looper of the thread that builds it.
        // The adapter must therefore be constructed on a thread that has a Looper, such as the
        // main thread, and handleMessage then runs there.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes not listed here are ignored.
                switch (msg.what) {
                    case 200://请求错误或取消
                        Toast.makeText(activity, activity.getResources().getString(R.string.httpdefault), Toast.LENGTH_SHORT).show();
                        break;
                    case 206://详情页面post数据
                        String content = (String) msg.obj;
                        // When the parser returns null or an empty list, nothing is shown.
                        List<DetailDataEntity> entities = JsonPaser.parseNewDetailData(activity, content);
                        if (entities != null && entities.size() > 0) {
                            ActionUtil actionUtil = new ActionUtil();
                            actionUtil.ModalView(activity, entities);
                        }
                        break;
                    case 212:
                        String content_confirm = (String) msg.obj;
                        try {
                            // A reply that is not valid JSON throws here and lands in the catch,
                            // which shows the exception's message in a dialog.
                            JSONObject jsonDataStruct = new JSONObject(content_confirm);
                            if (jsonDataStruct != null) {
                                // optInt yields 0 when code is missing or not numeric, so such a
                                // reply takes this success branch.
                                if (jsonDataStruct.optInt("code") == 0) {
                                    String strData = jsonDataStruct.optString("data");
                                    // Data that is empty, "[]", "{}" or no object counts as success
                                    // with nothing to act on.
                                    if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]")
                                            && !strData.equals("{}")
                                            && jsonDataStruct.optJSONObject("data") != null) {
                                        JSONObject action = jsonDataStruct.optJSONObject("data").optJSONObject("action");
                                        // When data has no action object, desc is an empty string
                                        // and no toast is shown.
                                        String desc = action == null ? "" : action.optString("msg");
                                        if (!IsNullOrEmpty.isEmpty(desc)) {
                                            Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                                        }
                                        ActionEntity actionEntity = JsonPaser.parseAction(action);
                                        // The follow-up action gets this same handler and null for
                                        // the view and the remaining arguments.
                                        ActionUtil actionUtil = new ActionUtil(activity, actionEntity, null, handler, null, null, null);
                                        actionUtil.ActionClick();
                                    }
                                } else if (jsonDataStruct.optInt("code") == -1) {
                                    // Code -1 closes the hosting activity and then toasts the
                                    // reply's desc when it is not empty.
                                    activity.finish();
                                    if (!IsNullOrEmpty.isEmpty(jsonDataStruct.optString("desc"))) {
                                        Toast.makeText(activity, jsonDataStruct.optString("desc"), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (jsonDataStruct.optInt("code") == -999) {
                                    // Code -999 blanks token, imKey and imUser in the private
                                    // "token" preferences and then opens WaspLoginActivity; the
                                    // current activity is not finished.
                                    SharedPreferences sharedPref = activity.getSharedPreferences("token", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putString("token", "");
                                    editor.putString("imKey", "");
                                    editor.putString("imUser", "");
                                    // commit writes synchronously, so the blanked values are
                                    // stored before the login screen is started.
                                    editor.commit();
                                    Intent intent = new Intent(activity, WaspLoginActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    // Any other code shows the reply's desc in an exception
                                    // dialog.
                                    NetTool.showExceptionDialog(activity, jsonDataStruct.optString("desc"));
                                }
                            }
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(activity, e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                    // Handles codes the same way as 212, except that success only toasts data.desc
                    // and runs no action.
                    case 202:
                        String contents = (String) msg.obj;
                        try {
                            JSONObject jsonDataStruct = new JSONObject(contents);
                            if (jsonDataStruct != null) {
                                if (jsonDataStruct.optInt("code") == 0) {
                                    String strData = jsonDataStruct.optString("data");
                                    if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]")
                                            && !strData.equals("{}")
                                            && jsonDataStruct.optJSONObject("data") != null) {
                                        // optString returns an empty string when desc is absent,
                                        // which suppresses the toast.
                                        String desc = jsonDataStruct.optJSONObject("data").optString("desc");
                                        if (!IsNullOrEmpty.isEmpty(desc)) {
                                            Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else if (jsonDataStruct.optInt("code") == -1) {
                                    activity.finish();
                                    if (!IsNullOrEmpty.isEmpty(jsonDataStruct.optString("desc"))) {
                                        Toast.makeText(activity, jsonDataStruct.optString("desc"), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (jsonDataStruct.optInt("code") == -999) {
                                    SharedPreferences sharedPref = activity.getSharedPreferences("token", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putString("token", "");
                                    editor.putString("imKey", "");
                                    editor.putString("imUser", "");
                                    editor.commit();
                                    Intent intent = new Intent(activity, WaspLoginActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    NetTool.showExceptionDialog(activity, jsonDataStruct.optString("desc"));
                                }
                            }
                        } catch (JSONException e) {
                            // Unlike 212, a parse failure here shows the raw reply text instead of
                            // the exception message.
                            NetTool.showExceptionDialog(activity, contents);
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    @Override
    public int getCount() {

        return entity.size();
    }

    @Override
    public Object getItem(int position) {
        return entity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        @InjectView(R.id.iv_mineitem)
        ImageView ivMineitem;
        @InjectView(R.id.tv_mineitem_title)
        TextView tvMineitemTitle;
        @InjectView(R.id.iv_arrowright)
        ImageView ivArrowright;
        @InjectView(R.id.tv_mineitem_right)
        TextView tvMineitemRight;
        @InjectView(R.id.rl_item)
        RelativeLayout rlItem;
        @InjectView(R.id.tv_second_title)
        TextView tvSecondTitle;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and bound; a recycled row reuses the holder stored in its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An entry without an icon hides the image view instead of showing the placeholder from
        // the options.
        if (!IsNullOrEmpty.isEmpty(entity.get(position).getIcon())) {
            viewHolder.ivMineitem.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(entity.get(position).getIcon(), viewHolder.ivMineitem, imageLoaderOptions);
        } else {
            viewHolder.ivMineitem.setVisibility(View.GONE);
        }
        List<UnitsEntity> entities = entity.get(position).getUnits();
        // Only the stacked two-unit row shows the second title.
        viewHolder.tvSecondTitle.setVisibility(View.GONE);
        if (entities != null && entities.size() > 0) {
            // With one unit, align "right" puts its text in the right-hand field and clears the
            // title; any other align puts it in the title and clears the right field.
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
            if (entities.size() == 1) {
                viewHolder.tvSecondTitle.setText("");
                if (entities.get(0).getAlign().equals("right")) {
                    viewHolder.tvMineitemTitle.setText("");
                    viewHolder.tvMineitemRight.setText(entities.get(0).getText());
                    viewHolder.tvMineitemRight.setTextColor(Color.parseColor(entities.get(0).getFont_color()));
                } else {
                    viewHolder.tvMineitemRight.setText("");
                    viewHolder.tvMineitemTitle.setText(entities.get(0).getText());
                    viewHolder.tvMineitemTitle.setTextColor(Color.parseColor(entities.get(0).getFont_color()));
                }
            } else if (entities.size() == 2) {
                // With two units, the first one aligned right fills the right field and the other
                // fills the title; for example, units [A right, B left] give title B and right
                // text A.
                if (entities.get(0).getAlign().equals("right")) {
                    viewHolder.tvMineitemTitle.setText(entities.get(1).getText());
                    viewHolder.tvMineitemTitle.setTextColor(Color.parseColor(entities.get(1).getFont_color()));
                    viewHolder.tvMineitemRight.setText(entities.get(0).getText());
                    viewHolder.tvMineitemRight.setTextColor(Color.parseColor(entities.get(0).getFont_color()));
                } else if (entities.get(1).getAlign().equals("right")) {
                    viewHolder.tvMineitemTitle.setText(entities.get(0).getText());
                    viewHolder.tvMineitemTitle.setTextColor(Color.parseColor(entities.get(0).getFont_color()));
                    viewHolder.tvMineitemRight.setText(entities.get(1).getText());
                    viewHolder.tvMineitemRight.setTextColor(Color.parseColor(entities.get(1).getFont_color()));
                } else {
                    // When neither unit is aligned right, both stack on the left as title and
                    // second title, and the right field is emptied.
                    viewHolder.tvSecondTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvMineitemTitle.setText(entities.get(0).getText());
                    viewHolder.tvSecondTitle.setText(entities.get(1).getText());
                    viewHolder.tvMineitemTitle.setTextColor(Color.parseColor(entities.get(0).getFont_color()));
                    viewHolder.tvSecondTitle.setTextColor(Color.parseColor(entities.get(1).getFont_color()));
                    viewHolder.tvMineitemRight.setText("");
                }
            }
        }
        // Rows with an action get the arrow and a listener; rows without one lose both, so a
        // recycled row keeps no listener from its earlier entry.
        if(entity.get(position).getAction() != null){
            viewHolder.ivArrowright.setVisibility(View.VISIBLE);
            // The anonymous listener needs a final copy of the holder so it can pass the row
            // layout to ActionUtil.
            final ViewHolder holder = viewHolder;
            viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The action is read again at click time from the entry at the position this
                    // row was bound to.
                    if(entity.get(position).getAction() != null){
                        ActionUtil actionUtil = new ActionUtil(activity, entity.get(position).getAction(), holder.rlItem, handler, null, null, null);
                        actionUtil.ActionClick();
                    }
                }
            });
        }
        else
        {
            viewHolder.ivArrowright.setVisibility(View.GONE);
            viewHolder.rlItem.setOnClickListener(null);
        }
        return convertView;
    }
}
