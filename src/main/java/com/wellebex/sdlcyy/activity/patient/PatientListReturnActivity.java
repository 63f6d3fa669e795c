/*
 * Patient list used as a picker: tapping a row returns that patient as the "data" extra with
 * RESULT_OK and closes the screen, and long-press delete is turned off.
 */
package com.wellebex.sdlcyy.activity.patient;

import com.wellebex.medclientengine.object.PatientDataNew;

/**
 * 就诊人列表界面 —— 返回就诊人详情
 *
 * <p/>
 */
public class PatientListReturnActivity extends PatientListActivity {

    @Override
    public void toTargetActivity(PatientDataNew data, int position) {
        setResult(RESULT_OK, getIntent().putExtra("data", data));
        finish();
    }

    @Override
    public void setListViewLongClick() {
        vs.patient_name_list.setLongClickable(false);
    }

}
