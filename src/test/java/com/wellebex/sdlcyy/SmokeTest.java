package com.wellebex.sdlcyy;

import static org.junit.Assert.assertEquals;

import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.sdlcyy.activity.MainActivity;
import com.wellebex.sdlcyy.application.UrlConfig;

import org.json.JSONObject;
import org.junit.Test;

public class SmokeTest extends ServerTestBase {
    ResponseEntity got;

    @Test
    public void patientListComesBack() throws Exception {
        MainActivity main = start(MainActivity.class, 0, null, null);
        CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(main, 1029, new JSONObject()), true, main,
                new JsonResultHandler() {
                    @InjectHttpOk
                    private void ok(ResponseEntity r) {
                        got = r;
                    }
                });
        waitFor(() -> got != null);
        assertEquals(2, got.getResponse().getJSONArray("items").length());
    }
}
