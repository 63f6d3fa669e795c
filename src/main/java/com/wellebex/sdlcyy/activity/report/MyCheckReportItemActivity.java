/*
 * Opens one report sheet as HTML. It reads reportType, patId and sheetId from the incoming data
 * and resolves the server address from config, unless the debug browser check overrides it. It
 * then builds a sheet URL, sends a GET request, and loads the response's "obj" string into the
 * WebView.
 */
package com.wellebex.sdlcyy.activity.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.application.AppConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_mycheckreportitem)
public class MyCheckReportItemActivity extends HsBaseActivity {
	private ProgressDialog progressBar;
	@InjectView
	private WebView report_webview;

	/**
	 * Built in renderContentView from the resolved host, hostId, sheetId, patId and reportType.
	 */
	private String url;
	String msg;
	String reportType;
	String patId, sheetId;

	/**
	 * The incoming json is unwrapped by CommonManager.parseToData, and the three ids are read from
	 * that payload as strings.
	 */
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject result = CommonManager.parseToData(json);
		reportType = JsonUtils.getStr(result, "reportType");
		patId = JsonUtils.getStr(result, "patId");
		sheetId = JsonUtils.getStr(result, "sheetId");


		String hostId = Ioc.getIoc().getConfigValue("hospital_id");
		String serverIp = Ioc.getIoc().getConfigValue("server_ip");
		String serverPort = Ioc.getIoc().getConfigValue("server_port");

		// The debug browser app may override the server address
		if (AppConfig.checkBrowser(mThis,
				"com.wellebex.hundsundebug")) {
			// A non-empty addrPort must be a JSON string with setHost, setPort and setHosId keys.
			// If it is malformed, the JSONObject constructor throws before any assignment, so the
			// config values read above stay in effect.
			String addrPort = AppConfig.getHostAndPort(mThis);
			try {

				if (!addrPort.isEmpty()) {
					JSONObject addrPortJsonObject = new JSONObject(addrPort);
					serverIp = JsonUtils.getStr(addrPortJsonObject, "setHost");
					serverPort = JsonUtils
							.getStr(addrPortJsonObject, "setPort");
					hostId = JsonUtils.getStr(addrPortJsonObject, "setHosId");
				} else {
					// With no saved override, the hospital id stays the release one, while host
					// and port switch to the debug config keys.
					hostId = Ioc.getIoc().getConfigValue("hospital_id");
					serverIp = Ioc.getIoc().getConfigValue("server_ip_debug");
					serverPort = Ioc.getIoc()
							.getConfigValue("server_port_debug");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// The trailing slash lets the hospital id follow as the first path segment. For example,
		// if the host part is H, the URL becomes H/ + hostId +
		// /sheet/v11/getPatSheetHtm?sheetId=S&patId=P&sheetType=1.
		String str = CloudUtils.getServerHost(serverIp, serverPort) + "/";
        
        // reportType is compared as a string, and the 1 and 2 branches build the same URL shape,
        // with sheetType echoing reportType.
        if(reportType.equals("1"))
        {
        	url =str+hostId+ "/sheet/v11/getPatSheetHtm?sheetId="+sheetId+"&patId="+patId+"&sheetType="+reportType;
        	
        }
        else if(reportType.equals("2"))
        {
        	url=str+hostId+ "/sheet/v11/getPatSheetHtm?sheetId="+sheetId+"&patId="+patId+"&sheetType="+reportType;
        }
    
        // The entity is empty because every parameter travels in the query string.
        JSONObject jsonEntity = new JSONObject();
        
        
        CloudUtils.sendGetRequest(url, jsonEntity, true, this,
				new JsonResultHandler()
				{
					@InjectHttpOk
					protected void onsuccess(ResponseEntity re) {
						JSONObject o = re.getResponse();
						// The response carries the whole HTML page as a string under "obj".
						msg = JsonUtils.getStr(o, "obj");
						
						report_webview.getSettings().setDefaultTextEncodingName("UTF-8");
						
						// A null base URL means relative links in the HTML resolve against
						// about:blank.
						report_webview.loadDataWithBaseURL(null, msg, "text/html", "UTF-8",null);
					
					}

					// Failures are ignored, so the WebView simply stays empty.
					@InjectHttpErr
					protected void onfail(ResponseEntity re) {
					}
				});
        
        

	}
}
