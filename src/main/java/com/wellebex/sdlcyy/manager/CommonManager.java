package com.wellebex.sdlcyy.manager;

import android.content.Context;
import android.content.Intent;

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
}
