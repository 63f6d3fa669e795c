/*
 * Shows a booking's details as one multi-line text built from the data string. Doctor and
 * time-slot lines appear only when docName or index is present, and the fee is printed with two
 * decimals.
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

/** 预约成功：显示预约信息 */
public class RegSuccessActivity extends HsBaseActivity {
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// Empty when the data string is missing or is not JSON, giving lines with empty values.
		JSONObject res = CommonManager.parseToData(json);
		StringBuilder sb = new StringBuilder("就诊人：").append(JsonUtils.getStr(res, "patientName"))
				.append("\n科室：").append(JsonUtils.getStr(res, "deptName"));
		// Present only for doctor bookings; department bookings skip the doctor line.
		if (res.has("docName"))
			sb.append("\n医生：").append(JsonUtils.getStr(res, "docName"));
		sb.append("\n日期：").append(JsonUtils.getStr(res, "date")).append(' ')
				.append(JsonUtils.getStr(res, "day"))
				.append(JsonUtils.getInt(res, "shift") == 1 ? "(上午)" : "(下午)");
		// The check is on index, yet the line also prints time, e.g. "时段：08:30 第3号".
		if (res.has("index"))
			sb.append("\n时段：").append(JsonUtils.getStr(res, "time")).append(" 第")
					.append(JsonUtils.getStr(res, "index")).append("号");
		// E.g. cost 12.5 shows "挂号费：￥12.50".
		sb.append(String.format("\n挂号费：￥%.2f", res.optDouble("cost")));
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(sb);
		((ViewGroup) findViewById(R.id.layout_main)).addView(text);
	}
}
