/*
 * Shows the entries of a caller-supplied string adapter as a list inside a dialog that uses the
 * custom_dialog style. The caller passes the adapter when it builds the dialog and attaches an
 * item-click listener afterwards; the cancel button only dismisses.
 */
package com.wellebex.sdlcyy.activity.diagnose;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.sdlcyy.R;

public class BodyPartDialog extends Dialog {
	private ListView lvBodyPart;
	private Button btnCancel;

	public BodyPartDialog(Context context, ArrayAdapter<String> adapter) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_body_part);
		lvBodyPart = (ListView) findViewById(R.id.lv_body_part);
		btnCancel = (Button) findViewById(R.id.dialog_sex_cancel_button);
		lvBodyPart.setAdapter(adapter);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * A null listener is ignored, so any listener set earlier stays in place. Picking an item does
	 * not close the dialog, so the listener has to call dismiss if that is wanted.
	 */
	public void setOnSelectedListener(AdapterView.OnItemClickListener listener) {
		if (lvBodyPart != null && listener != null)
			lvBodyPart.setOnItemClickListener(listener);
	}
}
