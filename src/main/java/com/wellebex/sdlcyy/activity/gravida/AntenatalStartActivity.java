/*
 * Shows server-provided HTML with a reminder switch and opens AntenatalActivity for editing.
 * loadHtml sends a GET for request 1031 and keeps the response content in newData. newData then
 * feeds the WebView, the switch position and the data passed to the editor. Flipping the switch
 * posts the stored "lmp" and "expect" with the new switch value through request 1032, and on
 * success writes that value back into newData. When the editor returns result code 1, loadHtml
 * runs again so the page reflects the saved dates.
 */
package com.wellebex.sdlcyy.activity.gravida;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.SwitchView;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_antenatal_start)
public class AntenatalStartActivity extends HsBaseActivity implements
		SwitchView.SwitchViewDelegate {

	/**
	 * Null until the first successful load; both the start button and schRemindClick read it.
	 */
	private JSONObject newData;
	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		loadHtml();
		vs.antenatal_remind_switch.setToggleText("开", "关");
		vs.antenatal_remind_switch.setDelegate(this);

		vs.antenatal_button.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Taps made before loading finishes are ignored rather than opening the editor
				// without data.
				if (newData != null)
					goStart(newData.toString());
			}
		});
	}

	public void goStart(String data) {
		// The request code 0 is not checked in onActivityResult; only the result code decides
		// whether to reload.
		this.openActivityForResult(
				0,
				makeStyle(AntenatalActivity.class,
						7, "健康孕妈", "back", "返回", null, "完成"), data);
	}

	class Views {
		public WebView antenatal_webview;
		public Button antenatal_button;
		private SwitchView antenatal_remind_switch;
	}

	public void loadHtml() {
		try {
			String reqUrl = UrlConfig.getRequestUrl(mThis, 1031, new JSONObject());
			CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
				private void success(ResponseEntity r) {
                    System.out.println(r);
					if (r.isSuccessResult()) {
						// Replacing newData here is what lets the button pass the freshly saved
						// dates after a reload.
						newData = r.getContent();
						String html = JsonUtils.getStr(newData, "description");
						int remind = JsonUtils.getInt(newData, "remind");

						// The switch position follows the server value each time the page loads.
						vs.antenatal_remind_switch.setToggleValue(remind);
						vs.antenatal_webview.loadDataWithBaseURL(null, html,
								"text/html", "utf-8", null);
					} else {
						Toast.makeText(mThis, r.getMessage(), Toast.LENGTH_LONG).show();
						// A rejected load closes the screen, since the button and the switch both
						// depend on newData.
						finish();
					}
				}
                @InjectHttpErr
				private void fail(ResponseEntity r) {
					Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			// A failure while building or sending the request also closes the screen.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AntenatalActivity sets result code 1 only after its save succeeds.
		if (1 == resultCode) {
			loadHtml();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.schRemindClick();
	}

	public void schRemindClick() {
		try {
			// The dates are taken from newData unchanged, so toggling changes only remind on the
			// server.
			String strDate1 = JsonUtils.getStr(newData, "lmp");
			String strDate2 = JsonUtils.getStr(newData, "expect");
			int remind = vs.antenatal_remind_switch.getToggleValue();

			JSONObject params = new JSONObject();
			params.put("lmp", strDate1);
			params.put("expect", strDate2);
			params.put("remind", remind);
			String reqUrl = UrlConfig.getRequestUrl(mThis, 1032, new JSONObject());
			CloudUtils.sendPostRequest(reqUrl, params,false, mThis, new JsonResultHandler() {
                @InjectHttpOk
				private void success(ResponseEntity r) {
                    System.out.println(r);
					if (r.isSuccessResult()) {
						// Written back only on success, so newData's remind matches what the
						// server accepted; the value is read from the switch when the response
						// arrives.
						JsonUtils.put(newData, "remind",
								vs.antenatal_remind_switch.getToggleValue());
					} else {
						Toast.makeText(mThis, r.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
                @InjectHttpErr
				private void fail(ResponseEntity r) {
					Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
