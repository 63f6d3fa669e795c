/*
 * Shows the articles of one media source. The media_name taken from the data string becomes the
 * sole query parameter of request 1100. Each returned item's title and text fill a two-line list
 * row, and an empty result shows the article_empty view.
 */
package com.wellebex.sdlcyy.activity.media;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章列表：the articles of the media_name in the data, each with its title and text.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_media_article_list)
public class MediaArticleList extends HsBaseActivity {

	/**
	 * Filled by the base onCreate's injection before renderContentView, so success can use these
	 * views.
	 */
	@InjectAll
	Views vs;

	/**
	 * Holds no click bindings; the views only display.
	 */
	class Views {
		private ListView article_list;
		private TextView article_empty;
	}

	/**
	 * The request is sent on every creation, so each time the screen is rebuilt the list is loaded
	 * again.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject param = new JSONObject();
		// With no media_name in the data the parameter is still sent, holding whatever
		// JsonUtils.getStr returns for a missing key.
		JsonUtils.put(param, "media_name", JsonUtils.getStr(CommonManager.parseToData(json), "media_name"));
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 1100, param), true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity re) {
				// A failed server result shows its message and leaves the list without an adapter.
				if (!re.isSuccessResult()) {
					MessageUtils.showMessage(mThis, re.getMessage());
					return;
				}
				// Each item needs a title and a text; a missing field still gives a row, showing
				// whatever getStr yields.
				JSONArray items = JsonUtils.getJsonArray(re.getResponse(), "items");
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (int i = 0; i < items.length(); i++) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("title", JsonUtils.getStr(items.optJSONObject(i), "title"));
					row.put("text", JsonUtils.getStr(items.optJSONObject(i), "text"));
					rows.add(row);
				}
				// Set before the adapter, so zero items show article_empty in place of the list.
				vs.article_list.setEmptyView(vs.article_empty);
				// Keys "title" and "text" go to the two built-in text views of simple_list_item_2,
				// in that order.
				vs.article_list.setAdapter(new SimpleAdapter(mThis, rows, android.R.layout.simple_list_item_2,
						new String[] { "title", "text" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			}

			@InjectHttpErr
			private void fail(ResponseEntity re) {
				// Network errors show the generic request_fail string.
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
