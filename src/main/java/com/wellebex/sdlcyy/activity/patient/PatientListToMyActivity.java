/*
 * Patient list that opens PatientDetailActivity for the tapped row under request code 2, and keeps
 * long-press delete switched on.
 */
package com.wellebex.sdlcyy.activity.patient;

import com.wellebex.medclientengine.object.PatientDataNew;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 就诊人列表界面 —— 进入我的就诊人详情
 *
 * <p/>
 */
public class PatientListToMyActivity extends PatientListActivity {

    @Override
    public void toTargetActivity(PatientDataNew data, int position) {
        final JSONObject json = data.toJson();
        // The row position is added so the detail screen can return it when the patient is
        // deleted.
        JsonUtils.put(json, "position", position);
        openActivityForResult(2, makeStyle(PatientDetailActivity.class, mModuleType, "就诊人信息", "back", "返回", null, "保存"), json.toString());

    }

    @Override
    public void setListViewLongClick() {
        vs.patient_name_list.setLongClickable(true);
    }

}
