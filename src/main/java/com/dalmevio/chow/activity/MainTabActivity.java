/*
 * Main screen with two tabs that share one layout: a contacts list and a panel for the user.
 * onCreate binds the views, wires the tab labels, contact taps and the user-info row, shows the
 * first tab and calls loadMine. loadMine fetches one reply carrying the user, the menu and the
 * contacts, and hands it to showMine. Contacts live in the shared EallIp.imEntities list, which
 * both the adapter and the tap handler read by position. On return, a set Global.Back_refresh
 * selects tab Global.Back_Index and reloads.
 */
package com.dalmevio.chow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmevio.chow.R;
import com.dalmevio.chow.adapter.MineAdapter;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.entity.IMEntity;
import com.dalmevio.chow.entity.MeMenuEntity;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.module.EallIp;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.view.CircularImageView;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

/**
 * 主页面：消息（即时通讯联系人）和我的（用户信息与菜单）两个标签。
 */
public class MainTabActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.inject in onCreate; none of these views may be used before that call.
     */
    @InjectView(R.id.lv_contacts)
    ListView lvContacts;
    @InjectView(R.id.ll_mine)
    LinearLayout llMine;
    @InjectView(R.id.ll_userinfo)
    LinearLayout llUserinfo;
    @InjectView(R.id.iv_photo)
    CircularImageView ivPhoto;
    @InjectView(R.id.tv_username)
    TextView tvUsername;
    @InjectView(R.id.tv_gender)
    TextView tvGender;
    @InjectView(R.id.lv_mine)
    ListView lvMine;
    @InjectView(R.id.tv_tab_message)
    TextView tvTabMessage;
    @InjectView(R.id.tv_tab_mine)
    TextView tvTabMine;

    private DisplayImageOptions options;
    /**
     * The last loaded profile values, passed on to the edit page; they stay empty until loadMine's
     * reply arrives.
     */
    private String username = "";
    private String gender = "";
    private String photo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab);
        ButterKnife.inject(this);
        initSharePrefrence();
        // Shared by the profile photo and every contact photo: cached in memory and on disk, with
        // the default photo shown while loading, for an empty url and on failure.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.mine_default_photo)
                .showImageForEmptyUri(R.drawable.mine_default_photo)
                .showImageOnFail(R.drawable.mine_default_photo).build();
        tvTabMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });
        tvTabMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });
        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the same list the adapter shows, so tap positions line up with the rows.
                IMEntity contact = EallIp.imEntities.get(position);
                Intent intent = new Intent(MainTabActivity.this, ChatActivity.class);
                intent.putExtra("userId", contact.getId());
                intent.putExtra("name", contact.getName());
                startActivity(intent);
            }
        });
        llUserinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainTabActivity.this, EditUserInfoActivity.class);
                intent.putExtra("username", username);
                intent.putExtra("gender", gender);
                intent.putExtra("photo", photo);
                startActivity(intent);
            }
        });
        // The messages tab shows first while the data loads.
        showTab(0);
        loadMine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another page can set Back_refresh to ask for a reload. Clearing it first makes the
        // reload run once per request.
        if (Global.Back_refresh) {
            Global.Back_refresh = false;
            showTab(Global.Back_Index);
            loadMine();
        }
    }

    private void showTab(int index) {
        // Index 0 shows the contacts and 1 the user panel; any other index hides both and greys
        // both labels.
        lvContacts.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        llMine.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        tvTabMessage.setTextColor(getResources().getColor(index == 0 ? R.color.main_color : R.color.font_text));
        tvTabMine.setTextColor(getResources().getColor(index == 1 ? R.color.main_color : R.color.font_text));
    }

    /**
     * Fetches the user, the menu and the contacts.
     */
    private void loadMine() {
        String url;
        try {
            // If building the url throws, its message is shown and neither the dialog nor a
            // request is started.
            url = new UrlManager(this).getMine();
        } catch (DalmevioNetworkDisableException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog opened here is dismissed in each of the three callbacks.
        dialog.show();
        OkhttpFactory.getInstance().start(NetworkFactory.GET, url, null, new SuccessfulCallback() {
            @Override
            public void success(String str) {
                dialog.dismiss();
                // handleReply decides whether the reply's data reaches showMine.
                ActionUtil.handleReply(MainTabActivity.this, str, new ActionUtil.Reply() {
                    @Override
                    public void reply(String data) {
                        showMine(JSON.parseObject(data));
                    }
                });
            }

            @Override
            public void success(InputStream ism, long conentLength) {
                // A stream reply carries nothing this screen uses; it only closes the dialog.
                dialog.dismiss();
            }
        }, new FailCallback() {
            @Override
            public void fail(String str) {
                dialog.dismiss();
                NetTool.showExceptionDialog(MainTabActivity.this, str);
            }
        });
    }

    /**
     * Signs out and closes the main screen.
     */
    @Override
    public void QuitApp() {
        // After the base sign-out opens the login page, this screen finishes so that back does not
        // return to it.
        super.QuitApp();
        finish();
    }

    private void showMine(JSONObject data) {
        // Kept in fields so the user-info row can pass the same values to the edit page.
        username = data.getString("username");
        gender = data.getString("gender");
        photo = data.getString("photo");
        tvUsername.setText(username);
        tvGender.setText(gender);
        ImageLoader.getInstance().displayImage(photo, ivPhoto, options);
        // The menu adapter gets baseUri, which initSharePrefrence read from the stored preferences
        // in onCreate.
        lvMine.setAdapter(new MineAdapter(this, data.getJSONArray("menu").toJavaList(MeMenuEntity.class), baseUri));
        // Replacing the shared list before building the adapter keeps the tap handler and the rows
        // on the same entries.
        EallIp.imEntities = data.getJSONArray("contacts").toJavaList(IMEntity.class);
        lvContacts.setAdapter(new ArrayAdapter<IMEntity>(this, R.layout.item_contact, EallIp.imEntities) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is inflated only when no recycled view is given; its name and photo are
                // rebound on every call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_contact, parent, false);
                }
                IMEntity contact = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_contact_name)).setText(contact.getName());
                ImageLoader.getInstance().displayImage(contact.getPhoto(),
                        (ImageView) convertView.findViewById(R.id.iv_contact_photo), options);
                return convertView;
            }
        });
    }
}
