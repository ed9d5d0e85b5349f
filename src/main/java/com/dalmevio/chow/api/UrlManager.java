/*
 * Builds the server's request addresses from a base address and token that the constructor reads
 * once from the private "token" preferences, so an existing instance does not see later changes to
 * those preferences. Each getter passes a path to address(), which asks ConnectivityManager for
 * the active network and throws DalmevioNetworkDisableException when none is connected; otherwise
 * it returns baseUri plus the path. Getters for data queries use getToken() to add the token pair
 * as the query string.
 */
package com.dalmevio.chow.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalmevio.chow.exception.DalmevioNetworkDisableException;

/**
 * The server's addresses, on the base address and token the login stored in prefs "token".
 */
public class UrlManager {
    private Context context;
    private String baseUri;
    private String token;

    public UrlManager(Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("token", Activity.MODE_PRIVATE);
        // Both values default to empty when the login has not stored them, so an address is then
        // just the path, such as /data/login.
        baseUri = sharedPreferences.getString("baseuri", "");
        token = sharedPreferences.getString("token", "");
    }

    /**
     * The query part that carries the token.
     */
    public String getToken() {
        // The pair has no leading ? or &, so each caller adds its own separator; an empty token
        // still gives "token=".
        return "token=" + token;
    }

    public String getLogin() throws DalmevioNetworkDisableException {
        return address("/data/login");
    }

    public String getMine() throws DalmevioNetworkDisableException {
        return address("/data/mine?" + getToken());
    }

    public String getBaseConfig() throws DalmevioNetworkDisableException {
        return address("/data/baseConfig?" + getToken());
    }

    public String getSaveUserInfo() throws DalmevioNetworkDisableException {
        return address("/data/saveUserInfo?" + getToken());
    }

    public String getAreas() throws DalmevioNetworkDisableException {
        return address("/data/areas?" + getToken());
    }

    public String getCommunities(String regionId) throws DalmevioNetworkDisableException {
        return address("/data/communities?" + getToken() + "&region_id=" + regionId);
    }

    public String getDepartments() throws DalmevioNetworkDisableException {
        return address("/data/departments?" + getToken());
    }

    public String getUsers(String departmentId) throws DalmevioNetworkDisableException {
        // For department 7 and token T this gives the base plus
        // /data/users?token=T&department_id=7.
        return address("/data/users?" + getToken() + "&department_id=" + departmentId);
    }

    public String getRoomCodes() throws DalmevioNetworkDisableException {
        return address("/data/roomCodes?" + getToken());
    }

    /**
     * An address on the base: a uri of an action, such as /data/page/detail.
     */
    public String getUri(String uri) throws DalmevioNetworkDisableException {
        return address(uri);
    }

    private String address(String path) throws DalmevioNetworkDisableException {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all; either case stops before any
        // address is built.
        if (info == null || !info.isConnected()) {
            throw new DalmevioNetworkDisableException("网络不可用，请检查网络设置");
        }
        return baseUri + path;
    }
}
