/*
 * Shows the sub-departments of one parent department and routes a tap on one to the next screen.
 * renderContentView reads the parent's summary, name and id, then requests the sub-department
 * list; the response fills smallDepartments and a name-only adapter in the same order, so a tapped
 * position maps back to its DepartmentData. request picks the target from mModuleType: schedule or
 * expert list for module 2, a disease detail page for module 8, and otherwise a second request for
 * the doctors of that department. The right button opens the parent department's summary.
 */
package com.wellebex.sdlcyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.activity.depart.ShowDoctorActivity;
import com.wellebex.sdlcyy.activity.diagnose.SicknessDetailForSymptomActivity;
import com.wellebex.sdlcyy.adapter.Small_Dep_Adapter;
import com.wellebex.sdlcyy.application.AppConfig;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * Title:查询各个小科室
 * </p>
 * <p>
 * Description:本界面可以通过大科室的id，展示出大科室以下的小科室名称。
 * </p>
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.smalldepartmentshow)
public class SmallDepartmentShow extends HsBaseActivity {

	// 服务器返回的数据，存储各个小科室的信息,包括名称，id
	private List<DepartmentData> smallDepartments;

	// 小科室的列表
	private ListView depListView;

	// 小科室的adapter
	private Small_Dep_Adapter adapter;

	// 大科室的信息，有可能是名称，也有可能会是id
	private JSONObject sectJson;

	// 大科室的简介
	private String sectSummary;

	// 大科室的名称
	private String sectName;
	
	//大科室的id
	private String sectId;

	/**
	 * Reads the department's summary, name and id, then requests its sub-departments. The list
	 * stays empty until that response arrives, so no item can be tapped before smallDepartments is
	 * set.
	 */
	@Override
	public void renderContentView(Bundle bundle, JSONObject data) {

		// 获得大科室的返回值
		sectJson = CommonManager.parseToData(data);
		// 大科室的简介
		sectSummary = JsonUtils.getStr(sectJson, "sectSummary");
		// 大科室的名称
		sectName = JsonUtils.getStr(sectJson, "sectName");
		// 根据大科室的id查找小科室信息
		sectId = JsonUtils.getStr(sectJson, "sectId");
		// sectId must already be set here, because requestSmall sends it as the query parameter.
		requestSmall(mModuleType);
		// 获得小科室的列表
		depListView = (ListView) findViewById(R.id.sds);
		// 点击小科室进行请求
		depListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				//取出小科室的DepartmentData
				DepartmentData depData = smallDepartments.get(position);
				
				// The position indexes smallDepartments directly because the adapter's names were built
				// from smallDepartments in the same order.
				JSONObject depJson = depData.toJson();
			
				// The tapped department's JSON is handed on unchanged; how it is used depends on
				// mModuleType inside request.
				request(depJson);
			}
		});

	}

	// 查看大科室简介
	@Override
	protected void clickRightButton(View v) {
		// Only the summary is passed in the JSON, while the parent name goes into the screen title
		// through makeStyle.
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "sectSummary", sectSummary);
		openActivity(this.makeStyle(BigDepartmentDetailActivity.class,
				mModuleType, sectName, "back", "返回", null, null), json
				.toString());
	}

	// 小科室上传服务器进行请求的方法
	private void requestSmall(final int module) {
		// Fetches the sub-department list for sectId from URL 770; a server-side failure and a
		// transport error both show the entity's message.
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("sectId", sectId);
			String url = UrlConfig.getRequestUrl(mThis, 770, jsonReq);
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity entity) {
					if (entity.isSuccessResult()) {
						JSONObject json = entity.getResponse();
						// smallDepartments is replaced on every successful response, and item
						// clicks read from it by position.
						smallDepartments = DepartmentData.parseDepartmentListData(json);
						// Adapter中的数据源
						List<String> dataarray = new ArrayList<String>();
						// 查找所有的科室
						for (int i = 0; i < smallDepartments.size(); i++) {
							DepartmentData d = smallDepartments.get(i);
							dataarray.add(d.getDeptName());
						}

						// adapter的数据
						adapter = new Small_Dep_Adapter(mThis, dataarray);
						// The adapter holds names only, and the matching objects stay in
						// smallDepartments.
						depListView.setAdapter(adapter);
					} else {
						MessageUtils.showMessage(mThis, entity.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Module 2 branches on doctor_mode: 1 or 3 opens the department schedule, 2 opens the expert
	 * list, and any other value opens nothing. Module 8 wraps the department under "dep" for the
	 * detail page, and every other module first fetches the department's doctors.
	 */
	private void request(JSONObject depJson){
		if (2 == mModuleType) {
			// 获取专家医院的版本号
			int doctorMode = AppConfig.versionParamInteger(this, "doctor_mode");
			// 添加判断,根据不同版本显示不同的服务
			if (doctorMode == 1 || doctorMode == 3) {
				openActivity(this.makeStyle(DepartmentSchedule.class,
						mModuleType, mTitle, "back", "返回", null, null),
						depJson.toString());
			} else if (doctorMode == 2) {
				openActivity(this.makeStyle(RegExpertListActivity.class,
						mModuleType, mTitle, "back", "返回", null, null),
						depJson.toString());
			}
		} else if (8 == mModuleType) {

			JSONObject json = new JSONObject();
			JsonUtils.put(json, "dep", depJson);
			openActivity(makeStyle(SicknessDetailForSymptomActivity.class,
					mModuleType, "科室详情", "back", "返回", null, null),
					json.toString());
		} else {

			JSONObject urlParam = new JSONObject();
			// deptId is final so the response handler below can still use the id of the tap that
			// sent this request.
			final String deptId = JsonUtils.getStr(depJson, "deptId");
			JsonUtils.put(urlParam, "id", deptId);

			// URL 780 is called with the tapped department's id under the key "id".
			String reqUrl = UrlConfig.getRequestUrl(mThis,
					780, urlParam);
			CloudUtils.sendGetRequest(reqUrl, true, mThis,
					new JsonResultHandler() {

						@InjectHttpOk
						private void success(ResponseEntity entity) {
							// Only a successful result opens the doctor list; an unsuccessful
							// result shows nothing.
							if (entity.isSuccessResult()) {
								JSONObject json = entity.getResponse();
								// This writes into the parent-department field sectJson, not the
								// tapped item's JSON, so "dep" carries the sect fields plus the
								// deptId of the tap that sent this request.
								JsonUtils.put(sectJson, "deptId",
										deptId);
								JsonUtils.put(json, "dep", sectJson);
								// The doctor screen gets the server response with the parent
								// department under "dep", and its right button is labelled for the
								// department introduction.
								openActivity(makeStyle(
										ShowDoctorActivity.class, mModuleType,
										mTitle, "back", "返回", null, "科室介绍"),
										json.toString());
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							// A transport failure shows the app's generic request-failed string
							// rather than the server message.
							MessageUtils.showMessage(mThis,
									getResources().getString(
											R.string.request_fail));
						}
					});
		}
	}
}
