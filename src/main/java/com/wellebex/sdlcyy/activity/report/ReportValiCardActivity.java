/*
 * Collects a patient name, a card number and a patient id, then queries that patient's report
 * list. The fields can be filled from PatientListReturnActivity (request 1000) or, for the card
 * number alone, from the CaptureActivity scanner (request 2000); both results arrive in
 * onActivityResult. Submit requires all three fields, saves them through AppConfig.setLastReport,
 * and sends a GET built by UrlConfig with sheetType, patId and hosPatCardNo. On success it opens
 * MyCheckReportListActivity with the response plus reportType and patId.
 */
package com.wellebex.sdlcyy.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.activity.patient.PatientListReturnActivity;
import com.wellebex.sdlcyy.application.AppConfig;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.wellebex.sdlcyy.manager.UserManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valireport)
public class ReportValiCardActivity extends HsBaseActivity {

	private final static String LOG_TAG = ReportValiCardActivity.class
			.getName();
	@InjectAll
	Views vs;

	private PatientDataNew mPatientData;

	/**
	 * Stays -1 until read from config. Only values 1 and 2 make the name tap open the patient
	 * list.
	 */
	private int patient_mode = -1;

	/**
	 * Set to 1 or 2 by the entry screen and sent to the server as sheetType.
	 */
	private int reportType;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {

		JSONObject result = CommonManager.parseToData(json);
		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");

		reportType = JsonUtils.getInt(result, "reportType");

		// The demo image is hidden only for type 2; any other value, including a missing one,
		// shows it.
		if (reportType == 2) {
			vs.demoshow_img.setVisibility(View.GONE);
		} else {
			vs.demoshow_img.setVisibility(View.VISIBLE);
		}

		AppConfig.getLastReport(this);
	}

	public void click(View v) {

		// Signed-out users are sent to sign-in, and this click then does nothing else.
		if (v == vs.user_name) {
			if (!UserManager.isSignin(this)) {
				CommonManager.gotoSignin(this);
				return;
			}

			// Both modes open the same list under request code 1000. They differ only in
			// onActivityResult, where mode 2 also requires the patient's psvFlag to be Y.
			if (patient_mode == 1) {
				openActivityForResult(1000, makeStyle(PatientListReturnActivity.class,
						2, "就诊人信息列表", "back", "返回",
						null, "新增"), null);
			} else if (patient_mode == 2) {
				openActivityForResult(1000, makeStyle(PatientListReturnActivity.class,
						2, "就诊人信息列表", "back", "返回",
						null, "新增"), null);
			}

		}

		if (v == vs.report_image) {

            Intent intent = new Intent(); 
		    intent.setClass(this, CaptureActivity.class); 
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		    // The scan result comes back under request code 2000.
		    startActivityForResult(intent, 2000);
		}
		if (v == vs.submit_button) {

			// All three fields are required. user_name is a TextView filled by the patient picker,
			// so without a selection this check fails.
			if (vs.user_name.getText().toString().isEmpty()
					|| vs.report_id.getText().toString().isEmpty()
					|| vs.patient_id.getText().toString().isEmpty()) {
				MessageUtils.showMessage(mThis, "请填写完整就诊人姓名和报告单号");
			} else {

				// Saved before the request is sent, so the entered values are kept even if the
				// request fails.
				AppConfig.setLastReport(
						this,
						vs.user_name.getText().toString(),
						vs.report_id.getText().toString(),
						vs.patient_id.getText().toString(),
						"");

					try {
						JSONObject urlParam = new JSONObject();
						JSONObject jsonEntity = new JSONObject();

						// 入参
						urlParam.put("sheetType", reportType);
						// Values are trimmed for the request, while setLastReport above stores
						// them untrimmed.
						urlParam.put("patId", vs.patient_id.getText().toString().trim()	);
						urlParam.put("hosPatCardNo", vs.report_id.getText().toString().trim());

						String url = UrlConfig.getRequestUrl(this,
								1796, urlParam);

						CloudUtils.sendGetRequest(url, jsonEntity, true, this,
								new JsonResultHandler() {

									@InjectHttpOk
									protected void onsuccess(ResponseEntity re) {
										// The whole response is forwarded, and the list screen
										// parses its rows from it. patId is read from the field at
										// the moment the response arrives.
										JSONObject resJson = re.getResponse();

										JsonUtils.put(resJson, "reportType",
												reportType);
										JsonUtils.put(resJson, "patId", vs.patient_id
												.getText().toString().trim());
										openActivity(makeStyle(
												MyCheckReportListActivity.class,
												16,
												"我的检查项", "back", "返回", null, null),
												resJson.toString());

									}

									// A server failure is only logged. The message in the catch
									// below covers only exceptions thrown while building or
									// sending the request.
									@InjectHttpErr
									protected void onfail(ResponseEntity re) {
										JSONObject o = re.getResponse();
										Log.d(LOG_TAG, o.toString());
									}
								});

					} catch (Exception e) {
						e.printStackTrace();
						MessageUtils.showMessage(this, "暂无报告信息！");
					}
				}
		}

	}

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView user_name;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private ImageView report_image;
		private ClearEditText report_id;
		private ClearEditText patient_id;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button submit_button;
		private ImageView demoshow_img;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result from the patient picker is handled. Its extra "data" is a serialized
		// PatientDataNew.
		if (requestCode == 1000
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				PatientDataNew p = (PatientDataNew) data
						.getSerializableExtra("data");
				mPatientData = p;
				if (patient_mode == 2) {
					// Comparing with "Y".equals treats a null flag as unverified; in that case no
					// field is filled and a message is shown.
					if ("Y".equals(mPatientData.getPsvFlag())) {
						vs.user_name.setText(p.getPatientName());
						vs.report_id.setText(p.getHosPatCardNo());
						vs.patient_id.setText(p.getPatId());

					} else {
						MessageUtils.showMessage(mThis, "你好，请验证就诊卡号后再查询");
					}
				} else {
					vs.user_name.setText(p.getPatientName());
					vs.report_id.setText(p.getHosPatCardNo());
					vs.patient_id.setText(p.getPatId());
				}

			}
		}

		if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// The scanner returns its text under "result", which replaces only the card number
				// field.
				String contentString = bundle.getString("result");
			    if (contentString != null) {
			    	  vs.report_id.setText(contentString);
			      } else {
			    	  Log.e(LOG_TAG, "Can't get scanning result!");
			      }

			}
		}
		
		
	}

}
