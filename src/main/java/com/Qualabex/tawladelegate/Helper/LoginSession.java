package com.Qualabex.tawladelegate.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.Qualabex.tawladelegate.Model.Login;
import com.google.gson.Gson;

/**
 * The stored login: its JSON is kept under "json" in the LOGIN_FILE preferences.
 */
public class LoginSession {
    public static SharedPreferences loginFile;
    public static boolean isLogin = false;

    /**
     * Reads the stored login, or null when none is stored; isLogin follows what is found.
     */
    public static Login setdata(Activity activity) {
        loginFile = activity.getSharedPreferences("LOGIN_FILE", Context.MODE_PRIVATE);
        Login login = new Gson().fromJson(loginFile.getString("json", ""), Login.class);
        isLogin = login != null;
        return login;
    }

    public static void clearData(Activity activity) {
        loginFile = activity.getSharedPreferences("LOGIN_FILE", Context.MODE_PRIVATE);
        loginFile.edit().clear().apply();
        isLogin = false;
    }
}
