/*
 * Abstract base for doctor booking screens. The reg_doctor_base layout holds a doctor header above
 * a reg_main container; subclasses inflate their own layout into that container with addMainView
 * and fill the header with setDoctorTitle.
 */
package com.wellebex.sdlcyy.activity.depart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.wellebex.sdlcyy.fragment.TableFragment;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 医生预约的基类：上方医生信息，下方放子类的布局。
 */
@InjectLayer(R.layout.reg_doctor_base)
public abstract class RegDoctorBaseActivity extends HsBaseActivity implements View.OnClickListener {
	/**
	 * Left for subclasses to assign; nothing here creates it.
	 */
	protected TableFragment mTable;

	/**
	 * Inflates and attaches the layout as a child of reg_main, below the doctor header.
	 */
	protected void addMainView(int layout) {
		getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.reg_main));
	}

	/** 医生姓名、职称，showGoodAt 时加上擅长 */
	protected void setDoctorTitle(JSONObject doc, boolean showGoodAt) {
		// Two spaces separate name and title, e.g. "Li  Chief"; with showGoodAt a second line
		// "擅长：..." follows.
		String title = JsonUtils.getStr(doc, "name") + "  " + JsonUtils.getStr(doc, "title");
		if (showGoodAt)
			title += "\n擅长：" + JsonUtils.getStr(doc, "goodAt");
		((TextView) findViewById(R.id.reg_doctor)).setText(title);
	}
}
