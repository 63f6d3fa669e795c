/*
 * Shows one schedule slot of a department (name, registration fee, date and half-day) from the
 * JSON handed to the screen, lets the user pick a patient, and posts the booking.
 * renderContentView fills the views and keeps hospId and shData; onActivityResult stores the
 * picked patient in mPatient or mPatientDataNew according to patient_mode; onClick reads those
 * fields to build the request. patient_mode is read once in renderContentView and decides which
 * patient type is kept and how the request gets its patient. A successful booking opens the
 * success screen with the server response plus the fee.
 */
package com.wellebex.sdlcyy.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.activity.patient.PatientListReturnActivity;
import com.wellebex.sdlcyy.application.AppConfig;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 科室预约挂号
 */

@InjectLayer(R.layout.go_reg_dept)
public class RegistrationDeptActivity extends HsBaseActivity implements
		View.OnClickListener {

	// 医院ID
	private String hospId;
	// 科室名称
	private TextView depText;
	// 日期显示
	private TextView datashow;
	// 价格
	private TextView costText;
	// 获取患者选择布局
	private RelativeLayout patientSelector;
	// 患者选择
	private TextView patientText;
	// 患者选择加载
	private ArrayAdapter<PatientData> patientAdapter;
	// 患者信息
	private PatientData mPatient;
	private PatientDataNew mPatientDataNew;
	// 排班信息
	private ScheduleData shData;
	// 预约须知
	private TextView yuyuexuzhi;

	// 就诊人模式
	private int patient_mode = -1;

	@Override
	public void renderContentView(Bundle bundle, JSONObject data) {

		// 科室名称
		this.depText = (TextView) this.findViewById(R.id.go_reg_dep_name);
		// 挂号费用
		this.costText = (TextView) this.findViewById(R.id.go_reg_dep_cost);
		// 获取就诊人模式
		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");
		// 就诊人信息的选择
		this.patientSelector = (RelativeLayout) this
				.findViewById(R.id.go_reg_patient_layout);

		this.patientText = (TextView) this.findViewById(R.id.go_reg_patient);

		this.patientSelector.setOnClickListener(this);

		this.datashow = (TextView) this.findViewById(R.id.dateTime);

		this.yuyuexuzhi = (TextView) this
				.findViewById(R.id.go_reg_dep_notice);
		// LinkMovementMethod is what lets the ClickableSpan set below receive taps; without it the
		// notice link would render but do nothing.
		this.yuyuexuzhi.setMovementMethod(LinkMovementMethod.getInstance());

		String txt = "挂号前请仔细阅读《预约须知》";
		SpannableString ss = new SpannableString(txt);
		// Greys out only the lead-in text, from index 0 up to the opening 《, so the linked part
		// keeps its own style.
		ss.setSpan(new ForegroundColorSpan(Color.argb(85, 0, 0, 0)), 0,
				txt.indexOf('《'), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The clickable range runs from 《 to the end of the string, so tapping anywhere on 《预约须知》
		// opens the notice screen.
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				RegistrationDeptActivity.this.openActivity(makeStyle(
						HospitalRegisterIntroActivity.class, 0, "预约须知", "back",
						"返回", null, null), null);
			}
		}, txt.indexOf('《'), ss.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		yuyuexuzhi.setText(ss);

		JSONObject json = CommonManager.parseToData(data);

		hospId = JsonUtils.getStr(json, "hid");
		// shData is kept as a field because onClick later reads its id, date and cost for the
		// booking request and the success screen.
		shData =new ScheduleData(JsonUtils.getJson(json, "schedule")) ;
		depText.setText(JsonUtils.getStr(json, "deptName"));
		// 包含cost
		float cost = shData.getCost();
		// A fee of exactly zero is treated as having no fee information and shows the placeholder
		// text instead of an amount.
		if (0 == cost || "".equals(cost)) {
			costText.setText("暂无挂号费信息");
		} else {
			// The first run of digits in the layout's existing cost text is replaced by the
			// formatted amount, e.g. a cost of 12.5 becomes "￥12.50" and takes the place of that
			// number in the label.
			Pattern pattern = Pattern.compile("\\d+");
			DecimalFormat format = new DecimalFormat("0.00");
			String money = "￥" + format.format(cost);
			String src = pattern.matcher(this.costText.getText().toString())
					.replaceFirst(money);
			// 字体改变
			SpannableString stroke = new SpannableString(src);
			// The amount is located again in the rebuilt string so that only the price, not the
			// surrounding label, is made red and 1.2 times larger.
			int start = src.indexOf(money);
			int length = money.length();
			stroke.setSpan(new ForegroundColorSpan(Color.RED), start, start
					+ length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			// 大小改变
			stroke.setSpan(new RelativeSizeSpan(1.2f), start,
					start + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			costText.setText(stroke);
		}

		// Shift 1 is shown as morning and any other value as afternoon, e.g. date "2020-01-01",
		// day "周三" and shift 2 give "2020-01-01 周三(下午)".
		datashow.setText(shData.getDate()
				+ ' '+ shData.getDay() + "("
				+ (shData.getShift()==1?"上午":"下午")+ ")");
	}

	@Override
	protected void clickRightButton(View v) {
		CommonManager.gotoMain(mThis);
	}

	/**
	 * Request code 1 adds a newly created patient to patientAdapter; request code 2 is the
	 * selection made from the patient list, whose result type depends on patient_mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 新增的就诊人加入列表
		if (requestCode == 1 && resultCode == Activity.RESULT_OK
				&& null != data) {
			PatientData p = (PatientData) data.getSerializableExtra("data");
			this.patientAdapter.add(p);
		}

		// 选中的就诊人
		if (requestCode == 2 && resultCode == Activity.RESULT_OK
				&& null != data) {
			// In mode 1 the result is read as PatientData and in mode 2 as PatientDataNew; for any
			// other mode the selection is ignored.
			if (patient_mode == 1) {
				PatientData p = (PatientData) data.getSerializableExtra("data");
				mPatient = p;
				patientText.setText(p.getName());
			} else if (patient_mode == 2) {
				PatientDataNew p = (PatientDataNew) data
						.getSerializableExtra("data");
				mPatientDataNew = p;
				patientText.setText(p.getPatientName());
			}
		}
	}

	/**
	 * Booking first checks that a patient was chosen for the current mode, then posts the schedule
	 * and patient; choosing the patient row opens the patient list for request code 2.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_ensure_reg: {
			if (patient_mode == 1) {
				if (null == mPatient) {
					MessageUtils.showMessage(this, "请选择就诊人");
					return;
				}
			} else if (patient_mode == 2) {
				if (null == mPatientDataNew) {
					MessageUtils.showMessage(this, "请选择就诊人");
					return;
				}

				// Mode 2 patients are copied into a new PatientData so the request body always
				// carries the same patient format through mPatient.toJson().
				mPatient = new PatientData();
				mPatient.setCard(mPatientDataNew.getHosPatCardNo());
				mPatient.setCardType(Integer.valueOf(mPatientDataNew
						.getHosPatCardType()));
				mPatient.setId(mPatientDataNew.getPatId());
				mPatient.setID(mPatientDataNew.getCardNo());
				mPatient.setName(mPatientDataNew.getPatientName());
				mPatient.setPhone(mPatientDataNew.getPhoneNo());
				mPatient.setSex(mPatientDataNew.getSex());
			}

			// In a mode other than 1 or 2 mPatient is never set, so toJson throws and the catch
			// block shows the failure message.
			try {
				JSONObject urlParam = new JSONObject();
				JSONObject jsonEntity = new JSONObject();
				JSONObject jsonExpect = new JSONObject();

				// The body sent is {"hid", "expect": {"id", "date"}, "patient"}; urlParam stays
				// empty and only selects URL 1024.
				jsonExpect.put("id", shData.getID());
				jsonExpect.put("date", shData.getDate());
				jsonEntity.put("hid", hospId);
				jsonEntity.put("expect", jsonExpect);
				jsonEntity.put("patient", mPatient.toJson());
				String url = UrlConfig.getRequestUrl(mThis, 1024, urlParam);
				CloudUtils.sendPostRequest(url, jsonEntity, true, mThis,new JsonResultHandler() {
					@InjectHttpOk
					protected void onsuccess(ResponseEntity entity) {
						JSONObject json = entity.getResponse();
						if (entity.isSuccessResult()) {
							// The fee is added to the server response because the success screen
							// receives only this JSON.
							JsonUtils.put(json, "cost", shData.getCost());
							
							openActivity(makeStyle(RegSuccessActivity.class, 0, "预约成功","back", "返回", null, null),json.toString());
							
						}else{
							// A failed result shows the server's "msg" when present, otherwise a
							// generic failure text.
							MessageUtils.showMessage(mThis,json.has("msg") ? JsonUtils.getStr(json, "msg") : "预约失败！");
						}
					}

					@InjectHttpErr
					protected void onfail(ResponseEntity entity) {
						String msg = JsonUtils.getStr(entity.getResponse(), "msg");
						MessageUtils.showMessage(mThis,msg==null ? "预约失败！" : msg);
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
				MessageUtils.showMessage(mThis, "预约失败！");

			}
			break;
		}

		// Both patient modes open the same list screen with request code 2, and the result is told
		// apart later in onActivityResult.
		case R.id.go_reg_patient_layout: {
			if (patient_mode == 1) {
				this.openActivityForResult(2, this.makeStyle(
						PatientListReturnActivity.class, 2, "就诊人信息列表", "back",
						"返回", null, "新增"), null);// 跳转页面
			} else if (patient_mode == 2) {
				this.openActivityForResult(2, this.makeStyle(
						PatientListReturnActivity.class, 2, "就诊人信息列表",
						"back", "返回", null, "新增"), null);// 跳转页面
			}
		}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
