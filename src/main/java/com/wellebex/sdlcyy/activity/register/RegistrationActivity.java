/*
 * Shows a booking screen for one schedule, lets the user pick a patient and posts a booking
 * request. renderContentView reads the hospital id, an optional doctor block and the schedule from
 * the incoming JSON, then fills the date label. Tapping the patient row opens a patient list under
 * request code 2. Its reply fills mPatient or mPatientDataNew, depending on patient_mode. The
 * confirm button needs a chosen patient and turns a mode-2 patient into PatientData. It then posts
 * hid, the schedule id and date, and the patient. A successful reply opens the success screen with
 * cost and hid added to it.
 */
package com.wellebex.sdlcyy.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.sdlcyy.activity.patient.PatientListReturnActivity;
import com.wellebex.sdlcyy.application.AppConfig;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

public class RegistrationActivity extends RegDoctorBaseActivity implements
		View.OnClickListener {
	/**
	 * 就诊人选择
	 * 
	 */
	private RelativeLayout patientSelector;
	private TextView patientText;

	private boolean is_goodAt = false;

	private ArrayAdapter<PatientData> patientAdapter;

	private PatientData mPatient;// 就诊人

	private ScheduleData shData;

	private String hospId;
	private TextView yuyuexuzhi, datashow;// 预约须知 时间显示
	 /**
	  * Read from app config in renderContentView. Only the values 1 and 2 are handled: they choose
	  * which patient object the list reply fills and which one the confirm button checks.
	  */
	 private int patient_mode=-1;
	 private PatientDataNew mPatientDataNew;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject dataJson) {
		addMainView(R.layout.go_reg);
		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");
		patientSelector = (RelativeLayout) findViewById(R.id.go_reg_patient_layout);
		patientText = (TextView) findViewById(R.id.go_reg_patient);
		patientSelector.setOnClickListener(this);
		
		datashow = (TextView) findViewById(R.id.dateTime);
		yuyuexuzhi = (TextView) findViewById(R.id.yuyuexuzhi);
		yuyuexuzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(makeStyle(HospitalRegisterIntroActivity.class, 2,
						"预约须知", "back", "返回", null, null), null);
			}
		});
		// 接收数据
		JSONObject res = CommonManager.parseToData(dataJson);

		// 获取号源信息
		hospId = JsonUtils.getStr(res, "hid");// 获取医院id

		JSONObject doc = JsonUtils.getJson(res, "doc");
		if (doc != null)
			setDoctorTitle(doc, is_goodAt);
		
		// 号源数据获取
		shData = new ScheduleData(JsonUtils.getJson(res, "schedule"));
		// Shift 1 is labelled 上午 and any other shift 下午. A schedule with date D, day W and shift 1
		// shows as "D W(上午)".
		datashow.setText(shData.getDate() + ' '
				+ shData.getDay() + "("
				+ (shData.getShift() == 1 ? "上午" : "下午") + ")");// 时间显示

	}

	@Override
	protected void clickRightButton(View v) {
		CommonManager.gotoMain(mThis);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			PatientData p = (PatientData) data.getSerializableExtra("data");
			patientAdapter.add(p);
		}
		// The list screen returns a serialized patient under "data". The cast follows
		// patient_mode, so the returned object's class must match the mode.
		if(requestCode == 2 && resultCode == RESULT_OK && data !=null){//选择就诊人
			if(patient_mode == 1){
				PatientData p = (PatientData) data.getSerializableExtra("data");
				mPatient = p;
				patientText.setText(p.getName());
			}else if(patient_mode == 2){
				PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");
				mPatientDataNew = p;
				patientText.setText(p.getPatientName());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ensure_reg:// 点击确认安排按钮
			if(patient_mode == 1){
				if (mPatient == null) {
					MessageUtils.showMessage(RegistrationActivity.this, "请选择就诊人");
					return;
				}
			}else if(patient_mode == 2){
				if (mPatientDataNew == null) {
					MessageUtils.showMessage(RegistrationActivity.this, "请选择就诊人");
					return;
				}
				// A mode-2 patient is copied into a new PatientData, so the request below sends
				// the same patient shape in both modes. The card type arrives as a string and is
				// parsed to an int here.
				mPatient = new PatientData();
				mPatient.setCard(mPatientDataNew.getHosPatCardNo());
				mPatient.setCardType(Integer.valueOf(mPatientDataNew.getHosPatCardType()));
				mPatient.setId(mPatientDataNew.getPatId()); 
				mPatient.setID(mPatientDataNew.getCardNo());
				mPatient.setName(mPatientDataNew.getPatientName());
				mPatient.setPhone(mPatientDataNew.getPhoneNo());
				mPatient.setSex(mPatientDataNew.getSex());
			}
			
			try {
				JSONObject urlParam = new JSONObject();
				JSONObject jsonEntity = new JSONObject();
				JSONObject jsonExpect = new JSONObject();
				// Here expect carries only the schedule id and date. The patient is sent as a
				// separate JSON object.
				jsonExpect.put("id", shData.getID());
				jsonExpect.put("date", shData.getDate());

				jsonEntity.put("hid", hospId);
				jsonEntity.put("expect", jsonExpect);
				jsonEntity.put("patient", mPatient.toJson());
				
				// Request number 1024 is also used by the timed booking screen. urlParam stays
				// empty.
				String url = UrlConfig.getRequestUrl(mThis,
						1024, urlParam);
				CloudUtils.sendPostRequest(url, jsonEntity, true, mThis,
							new JsonResultHandler() {
	
								@InjectHttpOk
								protected void onsuccess(
										ResponseEntity response) {
									
									JSONObject res = response.getResponse();
									// cost is added before the result check, and hid is added only
									// on success. Both reach the success screen as part of res.
									JsonUtils.put(res, "cost", shData.getCost());
	
									if (response.isSuccessResult()) { // 请求成功
										JsonUtils.put(res, "hid", hospId);
										
										openActivity(makeStyle(RegSuccessActivity.class, 0, "预约成功", "back", "返回", null, null), res.toString());
									} else {
										// The server's msg is shown when the key exists; otherwise
										// a generic failure text is shown.
										MessageUtils.showMessage(mThis, res.has("msg") ? JsonUtils.getStr(res, "msg") : "预约失败！");
									}
								}
	
								@InjectHttpErr
								protected void onfail(ResponseEntity responseMsg) {
	
									JSONObject json = responseMsg.getResponse();
									// A null msg falls back to the same generic failure text.
									String msg = JsonUtils.getStr(json, "msg");
									MessageUtils.showMessage(
											mThis,
											msg == null ? "预约失败！" : msg);
								}
	
							});
			} catch (Exception e) {
				// Any exception while building the JSON or sending the request is reported as a
				// booking failure.
				e.printStackTrace();
				MessageUtils.showMessage(mThis, "预约失败！");
			}

			break;
		case R.id.go_reg_patient_layout:
			// Both modes open the same list screen under request code 2. onActivityResult then
			// reads the reply according to the mode.
			if(patient_mode == 1){
				openActivityForResult(2,makeStyle(PatientListReturnActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"), null);
			}else if(patient_mode == 2){
				openActivityForResult(2,makeStyle(PatientListReturnActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"), null);
			}
			break;
		default:
			break;
		}

	}

}
