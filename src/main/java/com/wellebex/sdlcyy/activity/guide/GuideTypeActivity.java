/*
 * A menu of five notice categories, each of which opens MediaArticleList. All the work happens in
 * click, which identifies the tapped row and puts that row's media_name number into a JSON object.
 * It then opens the list with the matching title and that JSON as its start data.
 */
package com.wellebex.sdlcyy.activity.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.activity.media.MediaArticleList;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_guide_type_list)
public class GuideTypeActivity extends HsBaseActivity {

	/**
	 * Nothing is loaded here; the rows are bound through the Views injection.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {

	}

	@InjectAll
	Views vs;

	private void click(View v) {

		String title = "";
		JSONObject json = new JSONObject();
		if (v == vs.emergency_guide_layout) {
			JsonUtils.put(json, "media_name", 37);
			title = "急诊须知";
		}

		else if (v == vs.medical_guide_layout) {
			JsonUtils.put(json, "media_name", 38);
			title = "门诊须知";
		}

		else if (v == vs.hospital_guide_layout) {
			JsonUtils.put(json, "media_name", 39);
			title = "住院出院须知";
		}

		else if (v == vs.check_notice_layout) {
			JsonUtils.put(json, "media_name", 40);
			title = "检查检验须知";
		}

		else if (v == vs.medicare_conditions_layout) {
			JsonUtils.put(json, "media_name", 41);
			title = "医保须知";
		}

		// The title and the JSON string go to MediaArticleList, and this screen's mModuleType is
		// passed on unchanged.
		this.openActivity(
				makeStyle(MediaArticleList.class, mModuleType, title,
						"back", "返回", null, null), json.toString());
	}

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout emergency_guide_layout;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout medical_guide_layout;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout hospital_guide_layout;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout check_notice_layout;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout medicare_conditions_layout;
	}


}
