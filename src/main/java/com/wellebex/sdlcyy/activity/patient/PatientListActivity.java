/*
 * Abstract base for the patient list screens. On render it loads the patients with request 1029
 * and shows them through PatientListAdapter. Subclasses decide what tapping a row does
 * (toTargetActivity) and whether long-press is allowed (setListViewLongClick). A long-press asks
 * for confirmation and deletes the patient with request 1030, then drops the row locally on
 * success. The right title button opens AddPatientActivity under request code 1. Results under
 * code 2 come from the detail screen that a subclass opens. datas and patientAdapter are shared by
 * the load, add and edit paths in onActivityResult.
 */
package com.wellebex.sdlcyy.activity.patient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊人列表界面
 */
@InjectLayer(R.layout.activity_patientl_list)
public abstract class PatientListActivity extends HsBaseActivity {

    @InjectAll
    Views vs;

    class Views {
        public ListView patient_name_list;
        private ImageView patient_img_no_data;
    }

    /**
     * Stays null until a successful list response or the first added patient. It is reassigned on
     * both paths.
     */
    List<PatientDataNew> datas = null;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        try {
            // The list request is sent with an empty parameter object.
            String url = UrlConfig.getRequestUrl(mThis, 1029, new JSONObject());
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity re) {
                    if (re.isSuccessResult()) {
                        // Only a successful result reaches operateSuccess. Otherwise datas and
                        // patientAdapter stay null, and a later code-2 result has no adapter to
                        // update.
                        operateSuccess(re.getResponse());
                    } else {
                        MessageUtils.showMessage(mThis, re.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity re) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 成功获取就诊人列表数据的回调方法
     *
     * @param json
     */
    private void operateSuccess(final JSONObject json) {
        // parseToList may return null or an empty list. Both cases are treated as no patients.
        datas = PatientDataNew.parseToList(json);
        // With no patients, the placeholder image is shown and the list hidden. An adapter is
        // still attached below, so patientAdapter is set either way.
        if (datas == null || datas.size() == 0) {
            vs.patient_img_no_data.setVisibility(View.VISIBLE);
            vs.patient_name_list.setVisibility(View.GONE);
        }
        // patientAdapter is stored here because onActivityResult calls delItem and
        // notifyDataSetChanged on it.
        vs.patient_name_list.setAdapter(patientAdapter = new PatientListAdapter(PatientListActivity.this, datas));

        vs.patient_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> p, View view, int position, long id) {

                // The adapter is taken from the AdapterView, so the click works with whichever
                // adapter is attached at the time.
                PatientListAdapter adapter = (PatientListAdapter) p.getAdapter();

                PatientDataNew data = (PatientDataNew) adapter.getItem(position);
                // The row position is passed on; PatientListToMyActivity puts it into the JSON
                // that PatientDetailActivity returns on delete.
                toTargetActivity(data, position);
            }

        });
        /**
         * 长按listview监听事件
         */
        vs.patient_name_list.setLongClickable(true);
        // The listener is always registered, but setListViewLongClick runs after it at the end of
        // this method, so the subclass's setLongClickable call is the one that takes effect.
        vs.patient_name_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> p, View view, final int position, long id) {

                final PatientListAdapter adapter = (PatientListAdapter) p.getAdapter();
                final PatientDataNew data = (PatientDataNew) adapter.getItem(position);

                DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject paramjson = new JSONObject();
                        try {
                            // The delete is keyed by the patient's patId.
                            paramjson.put("id", data.getPatId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            String url = UrlConfig.getRequestUrl(mThis, 1030, paramjson);
                            CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler() {
                                @InjectHttpOk
                                private void success(ResponseEntity re) {
                                    if (re.isSuccessResult()) {
                                        // The row is removed by the position captured at
                                        // long-press time. notifyDataSetChanged is then needed so
                                        // the ListView redraws without it.
                                        adapter.delItem(position);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        MessageUtils.showMessage(mThis, re.getMessage());
                                    }
                                }

                                @InjectHttpErr
                                private void fail(ResponseEntity re) {
                                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };

                DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(PatientListActivity.this);
                builder.setMessage("是否要删除就诊人:" + data.getPatientName() + "信息？");
                builder.setPositiveButton(R.string.ok, dialogOnclicListener);
                builder.setNegativeButton(R.string.cancel, dialogCancelListener);
                builder.show();

                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }

        });

        // Must stay after setOnItemLongClickListener, because that call can itself switch
        // long-clicking on.
        setListViewLongClick();

    }

    /**
     * 点击就诊人跳转界面处理
     *
     * @param data     就诊人信息
     * @param position 用户点击位置
     */
    public abstract void toTargetActivity(PatientDataNew data, int position);

    /**
     * 设置ListView是否可以长按
     */
    public abstract void setListViewLongClick();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the AddPatientActivity launch from clickRightButton. Its "data" extra
        // is the server's copy of the new patient.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");
            // If a list is already shown, the patient is just appended to datas.
            if (datas != null && datas.size() != 0) {
                datas.add(p);
            } else {
                // With no list yet, a fresh list and adapter are built for the first patient, and
                // the placeholder is swapped for the list.
                datas = new ArrayList<PatientDataNew>();
                datas.add(p);
                vs.patient_img_no_data.setVisibility(View.GONE);
                vs.patient_name_list.setVisibility(View.VISIBLE);
                vs.patient_name_list.setAdapter(patientAdapter = new PatientListAdapter(PatientListActivity.this, datas));

                vs.patient_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> p, View view, int position, long id) {

                        PatientListAdapter adapter = (PatientListAdapter) p.getAdapter();

                        PatientDataNew data = (PatientDataNew) adapter.getItem(position);
                        toTargetActivity(data, position);
                    }

                });
            }
            // Runs after either branch, so the ListView shows the appended patient.
            patientAdapter.notifyDataSetChanged();
        }

        // Request code 2 comes from PatientDetailActivity, opened by PatientListToMyActivity.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");
            String type = (String) data.getSerializableExtra("type");
            if (type != null && type.equals("delete")) {
                // The position comes back exactly as it was sent to the detail screen. It is
                // checked for null because getSerializableExtra returns null when the extra is
                // absent.
                Integer position = (Integer) data.getSerializableExtra("position");
                if (position != null) {
                    patientAdapter.delItem(position);
                }
            } else {
                // For an edit, every entry whose cardNo equals the returned one gets the new
                // hosMedCard and phone. With duplicates, all matches are updated and the other
                // fields are left as they were.
                for (PatientDataNew d : datas) {
                    if (d.getCardNo().equals(p.getCardNo())) {
                        d.setHosMedCard(p.getHosMedCard());
                        d.setPhoneNo(p.getPhoneNo());
                    }
                }
            }
            patientAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clickRightButton(View v) {
        // Request code 1 ties the AddPatientActivity result to the first branch of
        // onActivityResult. "添加" is the label of its save button.
        openActivityForResult(1, makeStyle(AddPatientActivity.class, 0, "添加就诊人", "back", "返回", null, "添加"), null);

    }

    /**
     * 就诊人列表适配器
     */
    private PatientListAdapter patientAdapter;

    /**
     * 就诊人列表适配器
     * <p/>
     */
    public class PatientListAdapter extends CustomListAdapter<PatientDataNew> {
        /**
         * These fields are overwritten on every getView call, so they only ever hold the views of
         * the row bound last.
         */
        private TextView patientCardTypeName;
        private TextView patientTextView;
        private TextView patientCardView;

        public PatientListAdapter(Context mContext, List<PatientDataNew> mData) {
            super(mContext, mData);
        }

        /**
         * Does nothing when mData is null. Otherwise it uses List.remove, which throws
         * IndexOutOfBoundsException for a position outside the list.
         */
        public void delItem(int position) {
            if (mData != null) {
                mData.remove(position);
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row view is reused, and a new one is inflated only when none is passed
            // in.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_patient_list, null);
            }
            patientCardTypeName = (TextView) view.findViewById(R.id.patient_card);
            patientTextView = (TextView) view.findViewById(R.id.patient_name);
            patientCardView = (TextView) view.findViewById(R.id.patient_card_text);
            PatientDataNew patient = (PatientDataNew) getItem(position);
            patientTextView.setText(patient.getPatientName());
            // The card line shows getHosPatCardNo(), the same value PatientDetailActivity puts in
            // its card field.
            patientCardView.setText(patient.getHosPatCardNo());
            return view;
        }
    }

}
