package com.wellebex.sdlcyy.activity;

import android.os.Bundle;

import com.wellebex.sdlcyy.base.HsBaseActivity;

import org.json.JSONObject;

/** The launcher: one entry per top-level screen. */
public class MainActivity extends HsBaseActivity {
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
    }
}
