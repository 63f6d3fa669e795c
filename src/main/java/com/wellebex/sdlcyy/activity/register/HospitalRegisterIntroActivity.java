/*
 * Shows the registration notice string reg_notice in a padded TextView appended to the base
 * layout_main; the data string is not read.
 */
package com.wellebex.sdlcyy.activity.register;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.base.HsBaseActivity;

import org.json.JSONObject;

/** 预约须知 */
public class HospitalRegisterIntroActivity extends HsBaseActivity {
	/**
	 * The text comes from resources, so changing the notice needs no code change here.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		TextView notice = new TextView(this);
		notice.setPadding(24, 24, 24, 24);
		notice.setText(R.string.reg_notice);
		((ViewGroup) findViewById(R.id.layout_main)).addView(notice);
	}
}
