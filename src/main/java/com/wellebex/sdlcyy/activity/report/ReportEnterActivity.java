/*
 * Shows a menu of two report kinds. Tapping either row opens ReportValiCardActivity with
 * reportType 1 or 2 and its own title.
 */
package com.wellebex.sdlcyy.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_report_enter)
public class ReportEnterActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	/**
	 * Nothing depends on incoming data; the layout and click bindings come from injection.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {

	}

	/**
	 * Both rows are bound to this method and matched by identity. A fresh JSON object per click
	 * ensures only the tapped row's reportType is sent.
	 */
	public void click(View v) {
		JSONObject json = new JSONObject();
		if (v == vs.report_sh_rela) {
			JsonUtils.put(json, "reportType", 1);
			openActivity(makeStyle(ReportValiCardActivity.class,
					16, "检查报告单", "back", "返回", null,
					null), json.toString());
		}

		if (v == vs.report_yx_rela) {
			JsonUtils.put(json, "reportType", 2);
			openActivity(makeStyle(ReportValiCardActivity.class,
					16, "检验报告单", "back", "返回", null,
					null), json.toString());
		}

	}

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout report_sh_rela;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout report_yx_rela;
	}

}
