/*
 * Lists the reports returned by the card-verification request. It parses ReportListDataNew rows
 * from the passed data and shows a no-data image when there are none; otherwise it fills the
 * ListView through ReportListAdapter. Tapping a row serializes that item, adds the reportType and
 * patId carried in from the previous screen, and opens MyCheckReportItemActivity with it.
 */
package com.wellebex.sdlcyy.activity.report;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientengine.object.ReportListDataNew;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_comlist)
public class MyCheckReportListActivity extends HsBaseActivity {
	@InjectAll
	Views vs;
	/**
	 * Read as an int here, so it is put back into each item's JSON as a number.
	 */
	private int reportType;
	private String patId;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject result = CommonManager.parseToData(json);

		reportType = JsonUtils.getInt(result, "reportType");
		patId = JsonUtils.getStr(result, "patId");

		List<ReportListDataNew> mDatas = ReportListDataNew
				.parseReportListDataNew(result);

		// For an empty list, both the list and the error image are hidden and only the no-data
		// image shows.
		if (mDatas.size() == 0) {
			vs.comlist.setVisibility(View.GONE);
			vs.img_error.setVisibility(View.GONE);
			vs.img_no_data.setVisibility(View.VISIBLE);
		} else {
			vs.comlist.setAdapter(new ReportListAdapter(this, mDatas));
			vs.comlist
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int position, long id) {
							// The cast holds because the adapter set just above is a
							// ReportListAdapter assigned directly to the ListView.
							ReportListAdapter adapter = (ReportListAdapter) adapterView
									.getAdapter();
							ReportListDataNew data = (ReportListDataNew) adapter
									.getItem(position);
							// The detail screen reads sheetId, patId and reportType from this
							// JSON; patId and reportType are added here from this screen's own
							// fields.
							JSONObject json = data.toJson();
							JsonUtils.put(json, "reportType", reportType);
							JsonUtils.put(json, "patId", patId);

							openActivity(
									makeStyle(MyCheckReportItemActivity.class,
											17,
											"检查项详情", "back", "返回", null, null),
									json.toString());

						}
					});
		}

	}

	class Views {
		private ListView comlist;
		private ImageView img_error;
		private ImageView img_no_data;
	}

	public class ReportListAdapter extends CustomListAdapter<ReportListDataNew> {
		/**
		 * These views are shared by all rows and reassigned on every getView call, so they only
		 * point at the right row during that call.
		 */
		private TextView checkTitleTextView;
		private TextView checkTimeTextView;
		private TextView depTextView;

		public ReportListAdapter(Context context, List<ReportListDataNew> data) {
			super(context, data);
		}

		/**
		 * Removes by index from the backing list; a null list is skipped, and an index out of
		 * range throws IndexOutOfBoundsException.
		 */
		public void delItem(int position) {
			if (mData != null)
				mData.remove(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, and a new one is inflated only when none is offered.
			// Child lookups still run on every call.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.item_mycheckreport,
						null);
			checkTitleTextView = (TextView) convertView
					.findViewById(R.id.item_check_list_title);
			checkTimeTextView = (TextView) convertView
					.findViewById(R.id.item_check_time_text);
			depTextView = (TextView) convertView
					.findViewById(R.id.item_dep_text);
			ReportListDataNew rlData = (ReportListDataNew) getItem(position);

			checkTitleTextView.setText(rlData.getSheetName());
			checkTimeTextView.setText(rlData.getCheckDate());
			depTextView.setText(rlData.getDeptName());

			int bgColor = convertView.getResources().getColor(
					R.color.list_item_bg1);

			// Rows alternate colours: position 0 gets list_item_bg2, position 1 gets
			// list_item_bg1, position 2 gets bg2 again, and so on.
			if (position % 2 == 0)
				bgColor = convertView.getResources().getColor(
						R.color.list_item_bg2);

			convertView.setBackgroundColor(bgColor);
			return convertView;
		}

	}

}
