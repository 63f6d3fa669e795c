/* Stand-in for the framework's reply object: the parsed JSON reply of the hospital server. */
package com.android.pc.ioc.internet;

import org.json.JSONObject;

public class ResponseEntity {
    private final JSONObject content;

    public ResponseEntity(JSONObject content) {
        this.content = content;
    }

    /** The server's {@code code} is 0. */
    public boolean isSuccessResult() {
        return content.optInt("code", -1) == 0;
    }

    public String getMessage() {
        return content.optString("msg", null);
    }

    public JSONObject getResponse() {
        return content;
    }

    public JSONObject getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
