/*
 * Home screen whose buttons each open one screen through the base class's makeStyle and
 * openActivity. Three of them (register, department guide, department doctor) first request the
 * big-department list with code 769 and show its sectName values in a dialog. The chosen entry's
 * JSON then opens SmallDepartmentShow with module type 2, 8 or 3. Button fields and their click
 * binding are filled in by the injection step HsBaseActivity.onCreate runs before
 * renderContentView, so vs is ready by the time any click arrives.
 */
package com.wellebex.sdlcyy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.activity.gravida.AntenatalStartActivity;
import com.wellebex.sdlcyy.activity.guide.GuideTypeActivity;
import com.wellebex.sdlcyy.activity.patient.PatientListToMyActivity;
import com.wellebex.sdlcyy.activity.register.SmallDepartmentShow;
import com.wellebex.sdlcyy.activity.report.ReportEnterActivity;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页：one entry per top-level screen. The department entries let the user pick a big department
 * first (request 769) and open its sub-departments with their module type.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_main)
public class MainActivity extends HsBaseActivity {

	/**
	 * Filled by Ioc.inject in the base onCreate; every field of Views is one entry button.
	 */
	@InjectAll
	Views vs;

	class Views {
		/**
		 * The string "click" must match the handler method's name below, so renaming that method
		 * silently drops every button's click handling.
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button main_patient, main_register, main_depart_guide, main_depart_doctor, main_report,
				main_guide, main_antenatal;
	}

	/**
	 * Replaces the title the base class set from the Intent extras, which is empty when the home
	 * screen is launched without a style.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		((TextView) findViewById(R.id.base_title)).setText(R.string.app_name);
	}

	/**
	 * Matches the clicked view by identity against the injected buttons; a view that matches none
	 * does nothing.
	 */
	private void click(View v) {
		if (v == vs.main_patient) {
			// Module type 0 and a right button labelled "新增"; no data string is passed.
			openActivity(makeStyle(PatientListToMyActivity.class, 0, "就诊人信息列表", "back", "返回", null, "新增"), null);
		} else if (v == vs.main_register) {
			// The number is the module type handed on to SmallDepartmentShow, and the text becomes
			// its title.
			chooseDepartment(2, "预约挂号");
		} else if (v == vs.main_depart_guide) {
			chooseDepartment(8, "科室导诊");
		} else if (v == vs.main_depart_doctor) {
			chooseDepartment(3, "科室医生");
		} else if (v == vs.main_report) {
			openActivity(makeStyle(ReportEnterActivity.class, 16, "报告查询", "back", "返回", null, null), null);
		} else if (v == vs.main_guide) {
			openActivity(makeStyle(GuideTypeActivity.class, 0, "就医指南", "back", "返回", null, null), null);
		} else if (v == vs.main_antenatal) {
			openActivity(makeStyle(AntenatalStartActivity.class, 7, "健康孕妈", "back", "返回", null, null), null);
		}
	}

	/** Lists the big departments and opens the chosen one's sub-departments. */
	private void chooseDepartment(final int moduleType, final String title) {
		// Empty params give a URL with no query, e.g. <host>/<hospital_id>/api/769.
		String url = UrlConfig.getRequestUrl(mThis, 769, new JSONObject());
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity re) {
				// A reply the server marks as failed shows its message and opens no dialog.
				if (!re.isSuccessResult()) {
					MessageUtils.showMessage(mThis, re.getMessage());
					return;
				}
				// Final because the dialog's listener reads it after this method returns.
				final JSONArray items = JsonUtils.getJsonArray(re.getResponse(), "items");
				// Same length and order as items, so the dialog's index which picks the matching
				// item back out of items.
				String[] names = new String[items.length()];
				for (int i = 0; i < names.length; i++) {
					names[i] = JsonUtils.getStr(items.optJSONObject(i), "sectName");
				}
				new AlertDialog.Builder(mThis).setTitle("选择科室").setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passes the whole chosen department object as the data string; its right
						// button reads "科室简介".
						openActivity(makeStyle(SmallDepartmentShow.class, moduleType, title, "back", "返回", null, "科室简介"),
								items.optJSONObject(which).toString());
					}
				}).show();
			}

			@InjectHttpErr
			private void fail(ResponseEntity re) {
				// Transport failures show the app's generic request_fail text instead of a server
				// message.
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
