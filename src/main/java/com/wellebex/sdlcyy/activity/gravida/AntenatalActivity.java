/*
 * Lets the user pick two linked dates and saves them to the server. renderContentView starts both
 * Calendar fields at today and today plus 280 days. It then replaces each one with the "lmp" or
 * "expect" string from the incoming JSON "data" field, when that string is present. Tapping either
 * row opens a DatePickerDialog seeded from that row's Calendar, and its listener stores the pick
 * and recomputes the other date. clickRightButton posts both dates with the loaded remind value
 * and, on success, finishes with result code 1.
 */
package com.wellebex.sdlcyy.activity.gravida;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_antenatal)
public class AntenatalActivity extends HsBaseActivity {
	/**
	 * Used for display, parsing and posting alike, so every date string shown, read or sent has
	 * the yyyy-MM-dd form.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);
	public Calendar date1;
	public Calendar date2;
	/**
	 * Filled from the server in renderContentView and sent back unchanged by clickRightButton;
	 * nothing on this screen edits it.
	 */
	private int remind;

	@InjectAll
	Views vs;

	/**
	 * Both dialogs read date1 and date2 directly, so renderContentView must have set them before
	 * any row can be tapped.
	 */
	public void click(View v) {

		switch (v.getId()) {
		case R.id.antenatal_date1_layout:
			new DatePickerDialog(
					this,
					dateListener1,
					date1.get(Calendar.YEAR),
					date1.get(Calendar.MONTH),
					date1.get(Calendar.DAY_OF_MONTH)).show();
			break;

		case R.id.antenatal_date2_layout:
			new DatePickerDialog(
					this,
					dateListener2,
					date2.get(Calendar.YEAR),
					date2.get(Calendar.MONTH),
					date2.get(Calendar.DAY_OF_MONTH)).show();
			break;

		default:
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener dateListener1 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's monthOfYear is zero-based like Calendar.MONTH, so it is stored without
			// adjustment.
			date1.set(year, monthOfYear, dayOfMonth);
			vs.antenatal_date1_text.setText(formatter.format(date1.getTime()));

			// Copying the picked day into date2 before adding keeps the two dates 280 days apart;
			// add carries into month and year, so a pick late in one year gives a second date in
			// the next year.
			date2.set(year, monthOfYear, dayOfMonth);
			date2.add(Calendar.DAY_OF_YEAR, 280);
			vs.antenatal_date2_text.setText(formatter.format(date2.getTime()));
		}
	};

	private DatePickerDialog.OnDateSetListener dateListener2 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			date2.set(year, monthOfYear, dayOfMonth);
			vs.antenatal_date2_text.setText(formatter.format(date2.getTime()));

			// Subtracting 280 days mirrors dateListener1, so choosing the second date moves the
			// first back by the same span.
			date1.set(year, monthOfYear, dayOfMonth);
			date1.add(Calendar.DAY_OF_YEAR, -280);
			vs.antenatal_date1_text.setText(formatter.format(date1.getTime()));
		}
	};

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// The defaults are set before any parsing, so both Calendars are non-null and shown even
		// when "data" is absent or parsing throws.
		date1 = Calendar.getInstance(Locale.CHINA);
		vs.antenatal_date1_text.setText(formatter.format(date1.getTime()));
		// Cloned rather than shared, so adding 280 days to date2 leaves date1 on today.
		date2 = (Calendar) date1.clone();
		date2.add(Calendar.DAY_OF_YEAR, 280);
		vs.antenatal_date2_text.setText(formatter.format(date2.getTime()));

		try {
			String strData = JsonUtils.getStr(json, "data");

			// An absent or empty "data" string keeps the today-based defaults.
			if (strData != null && strData.length() > 0) {
				JSONObject jsonData = new JSONObject(strData);
				String strDate1 = JsonUtils.getStr(jsonData, "lmp");
				String strDate2 = JsonUtils.getStr(jsonData, "expect");
				remind = JsonUtils.getInt(jsonData, "remind");

				// Each date is overridden on its own, so a missing "lmp" still lets "expect"
				// replace its default.
				if (strDate1 != null && strDate1.length() > 0) {
					vs.antenatal_date1_text.setText(strDate1);
					date1.setTime(formatter.parse(strDate1));
				}

				if (strDate2 != null && strDate2.length() > 0) {
					vs.antenatal_date2_text.setText(strDate2);
					date2.setTime(formatter.parse(strDate2));
				}

			}
		} catch (Exception e) {
			// A JSON or date parse failure stops any further overrides but keeps what was already
			// set.
			e.printStackTrace();
		}
	}

	/**
	 * Both layout rows send taps to click; the text views only show the formatted dates.
	 */
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		public RelativeLayout antenatal_date1_layout;
		public TextView antenatal_date1_text;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public RelativeLayout antenatal_date2_layout;
		public TextView antenatal_date2_text;
	}

	@Override
	public void clickRightButton(View v) {
		try {
			// The dates are formatted from the Calendars rather than read from the text views, so
			// the post carries whatever the pickers or the parsed server values last set.
			String strDate1 = formatter.format(date1.getTime());
			String strDate2 = formatter.format(date2.getTime());
			JSONObject params = new JSONObject();
			params.put("lmp", strDate1);
			params.put("expect", strDate2);
			params.put("remind", remind);
			String reqUrl = UrlConfig.getRequestUrl(mThis,
					1032, new JSONObject());
			CloudUtils.sendPostRequest(reqUrl, params, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
				private void success(ResponseEntity r) {
                    System.out.println(r);
					if (r.isSuccessResult()) {
						Intent data = new Intent();
						// Result code 1 is what AntenatalStartActivity checks before reloading its
						// data.
						setResult(1, data);
						finish();
					} else {
						Toast.makeText(mThis, r.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
                @InjectHttpErr
				private void fail(ResponseEntity r) {
					// On a network failure the screen stays open, so the right button can be
					// pressed again.
					Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
