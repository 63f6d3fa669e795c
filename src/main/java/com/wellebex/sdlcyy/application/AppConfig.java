package com.wellebex.sdlcyy.application;

import android.content.Context;

import com.android.pc.ioc.app.Ioc;

public class AppConfig {
    /** A version parameter of config.properties, such as patient_mode or doctor_mode. */
    public static int versionParamInteger(Context context, String key) {
        return Integer.parseInt(Ioc.getIoc().getConfigValue(key));
    }
}
