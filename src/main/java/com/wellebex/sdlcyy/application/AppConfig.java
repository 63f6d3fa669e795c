package com.wellebex.sdlcyy.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.sdlcyy.R;

public class AppConfig {
    /** A version parameter of config.properties, such as patient_mode or doctor_mode. */
    public static int versionParamInteger(Context context, String key) {
        return Integer.parseInt(Ioc.getIoc().getConfigValue(key));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** Fills the report card screen with the name, card number and patient id of the last query. */
    public static void getLastReport(Activity activity) {
        SharedPreferences p = prefs(activity);
        ((TextView) activity.findViewById(R.id.user_name)).setText(p.getString("reportName", ""));
        ((TextView) activity.findViewById(R.id.report_id)).setText(p.getString("reportCard", ""));
        ((TextView) activity.findViewById(R.id.patient_id)).setText(p.getString("reportPatId", ""));
    }

    /** Keeps the last report query; the last value is not shown again. */
    public static void setLastReport(Context context, String name, String card, String patId, String other) {
        prefs(context).edit().putString("reportName", name).putString("reportCard", card)
                .putString("reportPatId", patId).apply();
    }

    /** Whether the app of that package is installed. */
    public static boolean checkBrowser(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The saved server address as JSON (setHost, setPort, setHosId), empty when none is saved. */
    public static String getHostAndPort(Context context) {
        return prefs(context).getString("hostAndPort", "");
    }
}
