package com.wellebex.sdlcyy.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class UserManager {
    /** Where the signed-in flag is kept; CommonManager.gotoSignin sets it. */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static boolean isSignin(Context context) {
        return prefs(context).getBoolean("signin", false);
    }
}
