/*
 * Lists the experts of one department with their schedules. Request 1021 is sent with the
 * department's deptId. Each item pairs a "doc" object with a "schedule" object and becomes one
 * line of name, title, date and half-day. A tap opens the time-slot booking screen when the
 * schedule parses with a non-empty getIndies() list, and the plain booking screen otherwise.
 */
package com.wellebex.sdlcyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 科室专家的排班列表，点击进入医生预约（有时段的进入分时段预约） */
@InjectLayer(R.layout.smalldepartmentshow)
public class RegExpertListActivity extends HsBaseActivity {
	/**
	 * Set by the success handler; the click handler reads it by list position.
	 */
	private JSONArray items;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// Only the deptId of the parsed department is used here.
		DepartmentData dep = new DepartmentData(CommonManager.parseToData(json));
		final ListView list = (ListView) findViewById(R.id.sds);
		JSONObject param = new JSONObject();
		JsonUtils.put(param, "deptId", dep.getDeptId());
		// One query parameter, e.g. .../api/1021?deptId=D1.
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 1021, param), true, mThis,
				new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity re) {
						if (!re.isSuccessResult()) {
							MessageUtils.showMessage(mThis, re.getMessage());
							return;
						}
						items = JsonUtils.getJsonArray(re.getResponse(), "items");
						List<String> lines = new ArrayList<String>();
						for (int i = 0; i < items.length(); i++) {
							// Each item holds its doctor under "doc" and its schedule under
							// "schedule".
							JSONObject doc = items.optJSONObject(i).optJSONObject("doc");
							ScheduleData s = new ScheduleData(items.optJSONObject(i).optJSONObject("schedule"));
							// E.g. "Li Chief  2020-01-02 上午"; shift 1 gives 上午 and any other value
							// 下午.
							lines.add(JsonUtils.getStr(doc, "name") + " " + JsonUtils.getStr(doc, "title") + "  "
									+ s.getDate() + (s.getShift() == 1 ? " 上午" : " 下午"));
						}
						// Rows follow items order, so position indexes items directly.
						list.setAdapter(new ArrayAdapter<String>(mThis, android.R.layout.simple_list_item_1, lines));
					}

					@InjectHttpErr
					private void fail(ResponseEntity re) {
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}
				});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This is the item object itself, not a copy, so the hid added below stays on the
				// entry in items.
				JSONObject data = items.optJSONObject(position);
				JsonUtils.put(data, "hid", Ioc.getIoc().getConfigValue("hospital_id"));
				// The parse runs on the whole item including the added hid; an empty getIndies()
				// list picks RegistrationActivity.
				boolean timed = !ScheduleData.parseScheduleData2(data).getIndies().isEmpty();
				// Both targets get the same module type, title and data; only the class differs.
				openActivity(makeStyle(timed ? RegistrationActivity_time.class : RegistrationActivity.class,
						mModuleType, "预约挂号", "back", "返回", null, "首页"), data.toString());
			}
		});
	}
}
