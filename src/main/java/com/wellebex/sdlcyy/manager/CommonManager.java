package com.wellebex.sdlcyy.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.sdlcyy.activity.MainActivity;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonManager {
    /** The screen's "data" string as a JSONObject, an empty one when there is none. */
    public static JSONObject parseToData(JSONObject json) {
        String data = JsonUtils.getStr(json, "data");
        try {
            return data == null ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Opens the main screen and closes the screens above it. */
    public static void gotoMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** Stands in for the sign-in service: records the user as signed in and says so. */
    public static void gotoSignin(Activity activity) {
        UserManager.prefs(activity).edit().putBoolean("signin", true).apply();
        MessageUtils.showMessage(activity, "已登录");
    }
}
