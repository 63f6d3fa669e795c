/*
 * Builds request URLs from the configured server address and hospital id plus a numeric request
 * code. Every parameter is URL-encoded into the query in the JSONObject's key order.
 */
package com.wellebex.sdlcyy.application;

import android.content.Context;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Every screen that sends a request builds its URL through getRequestUrl.
 */
public class UrlConfig {
    /** {@code <host>/<hospital_id>/api/<code>} with the params as the query. */
    public static String getRequestUrl(Context context, int code, JSONObject params) {
        Ioc ioc = Ioc.getIoc();
        // E.g. code 1020 gives <host>/<hospital_id>/api/1020 before any query.
        StringBuilder url = new StringBuilder(CloudUtils.getServerHost(ioc.getConfigValue("server_ip"),
                ioc.getConfigValue("server_port"))).append('/').append(ioc.getConfigValue("hospital_id"))
                .append("/api/").append(code);
        // The first parameter takes '?'; the loop's update step switches to '&' for the rest.
        char separator = '?';
        for (Iterator<String> keys = params.keys(); keys.hasNext(); separator = '&') {
            String key = keys.next();
            // Key and value are both UTF-8 encoded, so a space becomes '+', e.g. {"deptId":"D 1"}
            // gives ?deptId=D+1.
            url.append(separator).append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(params.opt(key).toString(), StandardCharsets.UTF_8));
        }
        // With no params the URL ends at the code.
        return url.toString();
    }
}
