/*
 * Shows a big department's sectSummary text in a padded TextView added to the base layout_main.
 * The department name arrives as the screen title through the Intent.
 */
package com.wellebex.sdlcyy.activity.register;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/** 大科室简介：标题为科室名称 */
public class BigDepartmentDetailActivity extends HsBaseActivity {
	/**
	 * No layout is injected for this screen, so the view is built in code and appended to
	 * layout_main.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		TextView summary = new TextView(this);
		summary.setPadding(24, 24, 24, 24);
		// Only the data string's sectSummary is read; without it the text comes from getStr's
		// missing-key result.
		summary.setText(JsonUtils.getStr(CommonManager.parseToData(json), "sectSummary"));
		((ViewGroup) findViewById(R.id.layout_main)).addView(summary);
	}
}
