/*
 * Shows a department's address and reminder text and lets the user go on to booking or to a
 * patient list. The department comes either embedded in the start JSON or from a GET request built
 * from that JSON. Both buttons read departData and show a message while it is still null. The
 * booking and patient-list screens are chosen by version parameters, and the department is passed
 * to them as a JSON string.
 */
package com.wellebex.sdlcyy.activity.diagnose;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientuikit.ui.widget.DisplayBoard;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.activity.patient.PatientListToMyActivity;
import com.wellebex.sdlcyy.activity.register.DepartmentSchedule;
import com.wellebex.sdlcyy.activity.register.RegExpertListActivity;
import com.wellebex.sdlcyy.application.AppConfig;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_sickness_detail_vertical)
public class SicknessDetailForSymptomActivity extends HsBaseActivity {
	private TextView txtTitle;
	private Button btnBack, btnReg,btnSelfDesc;

	private LinearLayout lytParent;
	private TextView barcodeTitle;
	private DisplayBoard dbDepartment, dbAddress, dbRemind;
	private JSONArray thisJsonDepArr;
	/**
	 * Null until the department is parsed from the start data or returned by the request. The
	 * request path fills it asynchronously, so a button tap before the response arrives still sees
	 * null.
	 */
	private DepartmentData departData;
	/**
	 * Stays -1 until renderContentView reads the version parameter. Only the values 1 and 2 open a
	 * screen.
	 */
	private int patient_mode=-1;
	@SuppressLint("NewApi")
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");
		
		btnReg = (Button) findViewById(R.id.btn_hospitalregister);
		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request();
			}
		});
		btnSelfDesc = (Button) findViewById(R.id.btn_self_desc);
		btnSelfDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// department info may not have been loaded yet
				if (departData == null) {
					MessageUtils.showMessage(mThis, "暂无该科室");
					return;
				}
				JSONObject obj=new JSONObject();
				try {
					obj.put("depEntity", departData.toJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//1--->患者列表模式，2--->患者编辑模式
				if(patient_mode==1){
					// Both modes open the same patient list screen, passing the department under
					// the depEntity key.
					openActivity(makeStyle(PatientListToMyActivity.class, 2,
							"就诊人信息列表", "back", "返回", null, "新增"), obj.toString());
				}else if(patient_mode==2){
					openActivity(makeStyle(PatientListToMyActivity.class, 2,
							"就诊人信息列表", "back", "返回", null, "新增"), obj.toString());
				}
				
			}
		});
		lytParent = (LinearLayout) findViewById(R.id.sickness_detail_parent_layout);

		dbRemind = (DisplayBoard) findViewById(R.id.sickness_detail_remind_display);
		dbAddress = (DisplayBoard) findViewById(R.id.sickness_detail_address_display);
		dbDepartment = (DisplayBoard) findViewById(R.id.sickness_detail_department_display);
		try {
			// The start JSON carries its payload as a string under data, so it is parsed a second
			// time. A malformed string throws, is caught below and leaves departData null.
			String strData = JsonUtils.getStr(json, "data");
			JSONObject data = new JSONObject(strData);
			String dep = JsonUtils.getStr(data, "dep");
			// dep is also a JSON string. When it is present, the department is built locally and
			// no request is made, so the remind board keeps its layout content.
			if (dep != null) {
				departData = new DepartmentData(new JSONObject(dep));
				dbAddress.setDisplayContent(departData.getAddr());
				dbDepartment.setDisplayContent(departData.getDeptName());
			} else {
				// Without an embedded department, it is fetched using the request parameters in
				// data.
				String reqUrl = UrlConfig.getRequestUrl(mThis, 1556, data);
				CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

					@InjectHttpOk
					private void success(ResponseEntity re) {
						if (re.isSuccessResult()) {
							JSONObject res = re.getResponse();
							// The boards are filled from the response's name and address keys,
							// while departData is built from the whole response object.
							departData = new DepartmentData(res);
							String strDep = JsonUtils.getStr(res, "name");
							// The reminder is always cleared to empty on this path.
							String strRemind = "";
							String strAddress = JsonUtils.getStr(res, "address");
							dbRemind.setDisplayContent(strRemind);
							dbAddress.setDisplayContent(strAddress);
							dbDepartment.setDisplayContent(strDep);
						} else {
							MessageUtils.showMessage(mThis, re.getMessage());
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity re) {
						MessageUtils.showMessage(mThis,
								getResources().getString(R.string.request_fail));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		getWindow().getDecorView().setSystemUiVisibility(8);
		super.onResume();
	}

	@Override
	public void clickRightButton(View view) {

	}

	private void setBack() {
	}

	/**
	 * Opens booking for the loaded department. A missing deptId is filled from the ID so the next
	 * screen always gets an identifier. With doctor_mode 1 or 3 it opens the department schedule
	 * with this activity's module type. With doctor_mode 2 it opens the expert list with type 2.
	 * Any other value opens nothing.
	 */
	private void request() {
		if (departData == null) {
			MessageUtils.showMessage(this, "暂无该科室");
		} else {
			if (departData.getDeptId() == null) {
				departData.setDeptId(departData.getID());
			}
			JSONObject jo = departData.toJson();
			int doctor_mode = AppConfig.versionParamInteger(this, "doctor_mode");
			if (doctor_mode == 1 || doctor_mode == 3) {
				openActivity(makeStyle(DepartmentSchedule.class, mModuleType, "预约挂号", "back", "返回",
						null, null), jo.toString());
			} else if (doctor_mode == 2) {
				openActivity(makeStyle(RegExpertListActivity.class, 2, "预约挂号", "back", "返回",
						null, null), jo.toString());
			}
		}
	}
}
