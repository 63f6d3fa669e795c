/*
 * Books a schedule that has numbered time slots: the user picks a patient from a spinner and a
 * slot from a popup grid, then posts the booking. renderContentView fills a one-row, three-column
 * table from the schedule. It also starts a GET whose items fill the patient spinner, and sets up
 * the notice link. Tapping the slot cell drops a grid of slots below the table. Picking a slot
 * stores mCurIndex and redraws the table, whose time and number columns read it. The confirm
 * button requires both a patient and a slot. It then posts the hospital id, the slot index and
 * time, the schedule id and date, and the patient. On success it opens the success screen with
 * cost and hid.
 */
package com.wellebex.sdlcyy.activity.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.sdlcyy.activity.patient.AddPatientActivity;
import com.wellebex.sdlcyy.adapter.TableAdapter;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.fragment.TableFragment;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.wellebex.sdlcyy.util.TypedAdapter;
import com.medutilities.BaseUtil;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity_time extends RegDoctorBaseActivity {
	private CheckBox radioCheckBox;

	private TextView needToKnow;

	private boolean is_goodAt = false;

	/**
	 * Stays null until initSpinner runs. onActivityResult uses this to choose between building the
	 * spinner and appending to it.
	 */
	private ArrayAdapter<PatientData> patientAdapter;
	private Spinner mSpinner;// 就诊人spinner

	/**
	 * Set by the spinner's selection listener. Choosing the prompt row sets it back to null,
	 * because that row's item is null.
	 */
	private PatientData mPatient = null;// 就诊人

	private ScheduleData shData;

	/**
	 * Holds the slot grid. It is built in getTableAdapter and widened in onCreate to the width of
	 * the table view.
	 */
	private PopupWindow mPop;
	/**
	 * The slot chosen in the popup. It stays null until one is picked; until then booking is
	 * refused and the time column shows a prompt.
	 */
	private ScheduleData.Index mCurIndex;
	private String hospId;
	private  TextView datashow;//时间显示

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject dataJson) {
		addMainView(R.layout.go_reg_next);
		// 接收数据
		JSONObject res = CommonManager.parseToData(dataJson);
		//获取号源信息
		hospId = JsonUtils.getStr(res, "hid");//获取医院id

		JSONObject doc = JsonUtils.getJson(res, "doc");
		if (doc != null)
			setDoctorTitle(doc, is_goodAt);

		// 号源数据获取
		mTable = (TableFragment) getSupportFragmentManager().findFragmentById(
				R.id.date_frag);
		mTable.setBorderStyle(1, 0);
		mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);
		// The whole response is parsed as the schedule. Its slot list feeds the popup grid built
		// in getTableAdapter.
		shData = ScheduleData.parseScheduleData2(res);
		mTable.setTableAdapter(getTableAdapter(shData));

		JSONObject urlParam = new JSONObject();
		String url = UrlConfig.getRequestUrl(mThis,1029, urlParam);
		// The patient list loads asynchronously and initSpinner runs only on success. On failure
		// patientAdapter stays null until a patient is added.
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){

				@InjectHttpOk 
				protected void onsuccess(ResponseEntity response) {
					JSONObject res = response.getResponse();
				    JSONArray jsonArray = JsonUtils.getJsonArray(res, "items");
				    initSpinner(jsonArray);
				}
	
				@InjectHttpErr
				protected void onfail(ResponseEntity responseMsg) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));						
				}
		});

		mSpinner = (Spinner) findViewById(R.id.spinner_choose_patient);
		needToKnow = (TextView) findViewById(R.id.go_reg_next_notice);
		if(needToKnow != null){
			// LinkMovementMethod lets the ClickableSpan below receive taps. The text before 《 is
			// greyed, and the span from 《 to the end opens the notice screen.
			needToKnow.setMovementMethod(LinkMovementMethod.getInstance());
			String txt = "我已阅读并同意《预约须知》";
			SpannableString ss = new SpannableString(txt);
			ss.setSpan(new ForegroundColorSpan(0x55000000), 0, txt.indexOf('《'),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openActivity(makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), null);
				}
			}, txt.indexOf('《'), ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			needToKnow.setText(ss);
		}
	}

	@Override
	protected void clickRightButton(View v) {
		CommonManager.gotoMain(mThis);
	}

	/**
	 * Builds both the slot popup and the table adapter around sd. The popup's item listener and
	 * the table's cell listener share mPop and mCurIndex, so the popup is created before the cell
	 * listener that shows it.
	 */
	TableAdapter getTableAdapter(final ScheduleData sd) {
		// p is one dip in pixels. It is used as grid padding and spacing, so the dark grid
		// background shows as thin lines between cells.
		int p = Math.round(PixValue.dip.valueOf(1));
		GridView popContent = new GridView(mThis);
		mPop = new PopupWindow(popContent,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popContent.setNumColumns(3);
		popContent.setPadding(p, p, p, p);
		popContent.setHorizontalSpacing(p);
		popContent.setVerticalSpacing(p);
		popContent.setCacheColorHint(Color.TRANSPARENT);
		popContent.setSelector(new ColorDrawable());
		popContent.setBackgroundColor(0x33000000);
		popContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Only enabled cells can be clicked, so pos is an untaken slot. The choice is
				// stored for getValue to read, the table is redrawn and the popup closes.
				mCurIndex = (ScheduleData.Index) parent.getItemAtPosition(pos);
				mTable.invalidate(4);
				mTable.invalidate(5);
				mPop.dismiss();
			}
		});
		mPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {
			@Override
			public void onCellClick(View v, int x, int y) {
				// Any enabled cell opens the popup under the table, shifted up one pixel.
				// isCellEnable enables only column 1.
				mPop.showAsDropDown(mTable.getView(),0,-1);
			}
		});

		popContent.setAdapter(new TypedAdapter<ScheduleData.Index>(sd.getIndies()) {
			@Override
			public int getCount() {
				// The count is rounded up to a multiple of three so the last row is full. For
				// example, 7 slots become 9. Positions 7 and 8 have no slot, and the null-item
				// branches below draw them as blank, disabled cells.
				int count = super.getCount(), column = 3;
				if (count % column != 0) {
					count = (count / column + 1) * column;
				}
				return count;
			}

			@Override
			protected int getType(int pos) {
				return 0;
			}

			@Override
			protected int getTypeCount() {
				return 1;
			}

			@Override
			protected View getTypedView(int pos, int type, ViewGroup parent) {
				TextView tv = (TextView) getLayoutInflater().inflate(R.layout.grid_item,parent, false);
				tv.setTextSize(16);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(10, 10, 10, 10);
				return tv;
			}

			@Override
			protected void getTypedViewValue(ViewGroup parent, View v,int pos, int type) {
				TextView tv = (TextView) v;
				ScheduleData.Index it = getItem(pos);
				if (it != null) {
					tv.setText(it.time);
					// Taken slots are drawn disabled, and isEnabled below also blocks clicks on
					// them.
					tv.setEnabled(!it.hasTaken);
				} else {
					tv.setBackgroundColor(Color.WHITE);
					tv.setText(null);
				}
			}

			@Override
			public boolean isEnabled(int position) {
				ScheduleData.Index item = getItem(position);
				return item != null && !item.hasTaken;
			}

		});
		// One row with three columns: date, time slot and slot number.
		return new TableAdapter() {
			String[] title = { "日期", "时段", "排号" };

			@Override
			public int getColumnHighlight(int position) {
				return 0;
			}

			@Override
			public int getColumns() {
				return title.length;
			}

			@Override
			public int getRowHighlight(int position) {
				// Only position -1 gets a highlight colour. Every other row, and every column,
				// gets 0.
				return position == -1 ? getResources().getColor(R.color.mui_leftdrawer_bg) : 0;
			}

			@Override
			public int getRows() {
				return 1;
			}

			@Override
			public CharSequence getTitle(int column) {
				return column >= 0 && column < getColumns() ? title[column]: null;
			}

			@Override
			public CharSequence getValue(int row, int column) {
				CharSequence source = null;
				switch (column) {
				case 0:
					// The first five characters of the date are dropped and the day is appended.
					// The span below bolds the text up to the first space.
					source = sd.getDate().substring(5) + ' ' + sd.getDay();
					SpannableString s = new SpannableString(source);
					s.setSpan(new StyleSpan(Typeface.BOLD), 0, source.toString().indexOf(' '), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					source = s;
					break;
				case 1:
					// Column 1 shows a prompt until a slot is picked. Column 2 stays null until
					// then, so it stays empty.
					if (mCurIndex == null) {
						source = "选择时段";
					} else
						source = mCurIndex.time;
					break;
				default:
					if (mCurIndex != null)
						source = "第" + mCurIndex.getIndex() + "号";
					break;
				}
				if (source != null) {
					SpannableString s = new SpannableString(source);
					// Every non-null value is shrunk to 0.8 of the normal text size.
					s.setSpan(new RelativeSizeSpan(.8f), 0, source.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					source = s;
				}
				return source;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				if (column == 1) {
					return true;
				} else
					return false;
			}

		};
	}

	void hidePop() {
		// Reads the spinner's private mPopup field by reflection and calls its dismiss method.
		BaseUtil.involkeMethod(BaseUtil.getFieldValue(mSpinner, "mPopup"), "dismiss", null);
	}

	// 就诊人spinner初始化
	private void initSpinner(JSONArray jsonArray) {
		// Each array item becomes a PatientData. A null or empty array shows a notice but still
		// installs the adapter, so the spinner then holds only its prompt row and add row.
		List<PatientData> data = new ArrayList<PatientData>();

		if (jsonArray == null || jsonArray.length() == 0) {
			MessageUtils.showMessage(mThis,"没有就诊人记录！");
		} else {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				PatientData ptData = new PatientData(jsonObject);
				data.add(ptData);
			}
		}

		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mPatient = (PatientData) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mSpinner.setAdapter(patientAdapter = new ArrayAdapter<PatientData>(this,0, data) {

			@Override
			public int getCount() {
				// Two extra rows wrap the patients: position 0 is the prompt and the last position
				// is the add row. With 3 patients the count is 5, and the patients sit at
				// positions 1 to 3.
				return super.getCount() + 2;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				TextView item;
				if (position == getCount() - 1) {
					item = (TextView) getLayoutInflater().inflate(R.layout.spinner_btn_item, parent, false);
					item.setText("添加");
				} else {
					item = (TextView) convertView;
					if (convertView == item) {
						item = (TextView) getLayoutInflater().inflate(R.layout.grid_item, parent, false);
						item.setPadding((int) PixValue.dip.valueOf(8), 0, 0, 0);
					}
					if (position == 0) {
						item.setText("选择就诊人");
					} else {
						item.setText(getItem(position).getName());
					}
				}
				return item;
			}

			@Override
			public PatientData getItem(int pos) {
				// Maps a position back to the list by subtracting one. The prompt row and the add
				// row return null.
				return pos > 0 && pos < getCount() - 1 ? super.getItem(pos - 1)
						: null;
			}

			@Override
			public boolean isEnabled(int position) {
				// Rows without a patient, the prompt and the add row, are disabled.
				return getItem(position) != null;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The closed spinner reuses the dropdown views, so it shows either the prompt or
				// the chosen patient's name.
				return getDropDownView(position, convertView, parent);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A patient returned by AddPatientActivity (request 1, opened from R.id.btn) is appended
		// to the spinner's list, which it starts when the patient list has not arrived.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			PatientData p = (PatientData) data.getSerializableExtra("data");
			if (patientAdapter == null)
				initSpinner(new JSONArray().put(p.toJson()));
			else
				patientAdapter.add(p);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ensure_reg:// 点击确认安排按钮

				// Booking needs both a patient from the spinner and a slot from the popup grid.
				if (mPatient == null) {
					MessageUtils.showMessage(RegistrationActivity_time.this, "请选择就诊人");
					return;
				}
				if (mCurIndex == null) {
					MessageUtils.showMessage(RegistrationActivity_time.this, "请选择时段");
					return;
				}

				try {
					JSONObject urlParam = new JSONObject();
					JSONObject jsonEntity = new JSONObject();
					JSONObject jsonExpect = new JSONObject();
					// Unlike the plain booking screen, expect also carries the chosen slot's index
					// and time.
					jsonExpect.put("index", mCurIndex.getIndex());
					jsonExpect.put("time", mCurIndex.getTime());
					jsonExpect.put("id", shData.getID());
					jsonExpect.put("date", shData.getDate());

					jsonEntity.put("hid", hospId);
					jsonEntity.put("expect", jsonExpect);
					jsonEntity.put("patient", mPatient.toJson());
					
					String url = UrlConfig.getRequestUrl(mThis,1024, urlParam);
					CloudUtils.sendPostRequest(url, jsonEntity, true, mThis,
							new JsonResultHandler() {

								@InjectHttpOk
								protected void onsuccess(
										ResponseEntity response) {
									
									JSONObject res = response.getResponse();
									JsonUtils.put(res, "cost", shData.getCost());

									if (response.isSuccessResult()) { // 请求成功
										JsonUtils.put(res, "hid", hospId);
										openActivity(makeStyle(RegSuccessActivity.class, 0, "预约成功", "back", "返回", null, null), res.toString());
									} else {
										// res.has checks the key first. A JSONException from
										// getString is only logged, and then no message is shown.
										try {
											MessageUtils.showMessage(mThis,res.has("msg") ? res.getString("msg") : "预约失败！");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								@InjectHttpErr
								protected void onfail(ResponseEntity responseMsg) {

									JSONObject json = responseMsg.getResponse();
									String msg = JsonUtils.getStr(json, "msg");
									MessageUtils.showMessage(
											mThis,
											msg == null ? "预约失败！" : msg);
								}

							});
				} catch (Exception e) {
					e.printStackTrace();
					MessageUtils.showMessage(mThis, "预约失败！");
				}

				break;
			case R.id.btn:
				openActivityForResult(1,makeStyle(AddPatientActivity.class, 0, "添加就诊人", "back", "返回", null, "添加"), null);
				break;
			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View v = findViewById(R.id.date_frag);
		// The listener runs once, just before the table view first draws. It sizes the popup to
		// the table's width and removes itself. Returning false cancels that one draw pass.
		v.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (mPop != null) {
							mPop.setWidth(v.getWidth());
						}
						v.getViewTreeObserver().removeOnPreDrawListener(this);
						return false;
					}
				});
	}
}
