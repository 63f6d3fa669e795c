/*
 * Lists a department's doctors from the data string, shaped as {"dep": {...}, "items": [...]}. One
 * list line per doctor gives name, title and specialty. The right button opens the department's
 * summary screen using the dep object kept from rendering.
 */
package com.wellebex.sdlcyy.activity.depart;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.activity.register.BigDepartmentDetailActivity;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 科室的医生列表；右键查看大科室简介 */
@InjectLayer(R.layout.smalldepartmentshow)
public class ShowDoctorActivity extends HsBaseActivity {
	/**
	 * Set in renderContentView and read only by clickRightButton, so the summary screen shows the
	 * department this list was opened with.
	 */
	private JSONObject dep;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// A missing or unparseable data string yields an empty object, giving an empty list.
		JSONObject data = CommonManager.parseToData(json);
		dep = JsonUtils.getJson(data, "dep");
		JSONArray items = JsonUtils.getJsonArray(data, "items");
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject doc = items.optJSONObject(i);
			// Two lines per row: "name  title", then "擅长：" followed by goodAt.
			lines.add(JsonUtils.getStr(doc, "name") + "  " + JsonUtils.getStr(doc, "title") + "\n擅长："
					+ JsonUtils.getStr(doc, "goodAt"));
		}
		((ListView) findViewById(R.id.sds))
				.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}

	/**
	 * Called by the base class's right-button listener; it only fires when this screen was opened
	 * with a right icon or text.
	 */
	@Override
	protected void clickRightButton(View v) {
		JSONObject json = new JSONObject();
		// Only sectSummary is forwarded, because BigDepartmentDetailActivity reads nothing else
		// from its data; sectName becomes its title instead.
		JsonUtils.put(json, "sectSummary", JsonUtils.getStr(dep, "sectSummary"));
		openActivity(makeStyle(BigDepartmentDetailActivity.class, mModuleType, JsonUtils.getStr(dep, "sectName"),
				"back", "返回", null, null), json.toString());
	}
}
