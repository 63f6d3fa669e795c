/*
 * Shows one existing patient in the add_patient layout and lets the user save changes or delete
 * the record. Only the phone field can be edited. renderContentView reads the JSON passed in by
 * the list screen, keeps its "position" and builds pd; both save and delete work on pd, so they
 * depend on that call having run first. Save writes the view texts into pd, derives sex again and
 * posts request 1042. Delete asks for confirmation and then sends request 1030. Each returns pd to
 * the caller with RESULT_OK, and a delete also returns "type" = "delete" and the stored position.
 */
package com.wellebex.sdlcyy.activity.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.wellebex.sdlcyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 就诊人详情接口
 */
@InjectLayer(R.layout.add_patient)
public class PatientDetailActivity extends HsBaseActivity {

    /**
     * Each field in Views has the same name as a view id in add_patient. clickRightButton also
     * looks up p_name and the other fields by R.id.
     */
    @InjectAll
    Views vs;
    /**
     * This is the row index of this patient in the calling list. It is sent back only with a
     * delete result, so PatientListActivity knows which row to remove.
     */
    private int position;

    class Views {
        public EditText p_name, p_phone, p_id, p_card;

        /**
         * Clicks on the delete button are routed by name to click(View) below.
         */
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button patient_del_button;
    }

    /**
     * 点击了删除按钮
     */
    private void click(View v) {
        final PatientDataNew data;
        if (v == vs.patient_del_button) {
            // data is a final copy of the pd reference so the anonymous listener can read it. It
            // is the same object that is returned as "data" on success.
            data = this.pd;
            DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject paramjson = new JSONObject();
                    try {
                        // The only parameter the delete needs is the patient's patId. A
                        // JSONException here is only printed, and the URL is still built.
                        paramjson.put("id", data.getPatId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String url = UrlConfig.getRequestUrl(mThis, 1030, paramjson);
                    CloudUtils.sendDeleteRequest(url, false, mThis, new JsonResultHandler() {
                        @InjectHttpErr
                        private void fail(ResponseEntity re) {
                            // Unlike the other handlers, the HTTP-error path shows the response's
                            // "msg" field rather than the generic request_fail text.
                            MessageUtils.showMessage(mThis, JsonUtils.getStr(re.getResponse(), "msg"));
                        }

                        @InjectHttpOk
                        private void success(ResponseEntity re) {
                            if (re.isSuccessResult()) {
                                // PatientListActivity handles these extras under request code 2.
                                // "type" = "delete" tells it to remove the row at "position"
                                // instead of updating fields.
                                setResult(RESULT_OK, getIntent().putExtra("data", pd).putExtra("type", "delete").putExtra("position", position));
                                finish();
                            } else {
                                MessageUtils.showMessage(mThis, JsonUtils.getStr(re.getResponse(), "msg"));
                            }
                        }

                    });
                }
            };

            // Cancel does nothing more; the standard AlertDialog button dismisses the dialog.
            DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否要删除就诊人:" + data.getPatientName() + "信息？");
            builder.setPositiveButton(R.string.ok, dialogOnclicListener);
            builder.setNegativeButton(R.string.cancel, dialogCancelListener);
            builder.show();
        }
    }

    private PatientDataNew pd;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        // position and pd are read from the result of CommonManager.parseToData, not from the raw
        // JSON.
        data = CommonManager.parseToData(data);
        position = JsonUtils.getInt(data, "position");
        // Name, ID and card are read-only here, but clickRightButton still reads all four views
        // and writes them back into pd.
        vs.p_name.setEnabled(false);
        vs.p_id.setEnabled(false);
        vs.p_card.setEnabled(false);
        pd = new PatientDataNew(data);
        vs.p_name.setText(pd.getPatientName());
        vs.p_phone.setText(pd.getPhoneNo());
        // The ID field shows getCardNo() and the card field shows getHosPatCardNo().
        // PatientListActivity later matches the edited patient by getCardNo().
        vs.p_id.setText(pd.getCardNo());
        vs.p_card.setText(pd.getHosPatCardNo());
        // The delete button is made visible only on this screen; AddPatientActivity uses the same
        // layout and never shows it.
        vs.patient_del_button.setVisibility(View.VISIBLE);
    }

    /******************************
     * *****************
     * 修改就诊人信息
     ***************************
     */
    protected void updatePatient(final PatientDataNew pd) {
        // The patient's patId goes into the URL parameters, while the whole record goes in the
        // post body.
        JSONObject paramjson = new JSONObject();
        try {
            paramjson.put("id", pd.getPatId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String url = UrlConfig.getRequestUrl(mThis, 1042, paramjson);
            CloudUtils.sendPostRequest(url, pd.toJson(), true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity re) {
                    System.out.println(re);
                    if (re.isSuccessResult()) {
                        // 修改成功
                        setResult(RESULT_OK, getIntent().putExtra("data", pd));
                        finish();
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
     * Required fields are checked in the order name, phone, ID, as when adding. The first empty
     * one shows a toast and nothing is changed or sent.
     */
    @Override
    public void clickRightButton(View v) {
        // 保存修改数据
        TextView nameView = (TextView) findViewById(R.id.p_name);
        CharSequence nameChar = nameView.getText();
        if (TextUtils.isEmpty(nameChar)) {
            Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
        } else {
            TextView phoneView = (TextView) findViewById(R.id.p_phone);
            CharSequence phoneChar = phoneView.getText();
            if (TextUtils.isEmpty(phoneChar)) {
                Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
            } else {
                TextView idView = (TextView) findViewById(R.id.p_id);
                CharSequence idChar = idView.getText();
                if (TextUtils.isEmpty(idChar)) {
                    Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    TextView cardView = (TextView) findViewById(R.id.p_card);
                    CharSequence cardChar = cardView.getText();

                    // pd is changed in place before the request is sent. If the save then fails,
                    // pd keeps the edits, and a later delete returns that edited pd.
                    pd.setPatientName(nameChar.toString());
                    pd.setPhoneNo(phoneChar.toString());
                    pd.setCardNo(idChar.toString());
                    pd.setHosMedCard(cardChar.toString());
                    // 性别判断：18位身份证取倒数第二位，其他取最后一位，按奇偶区分
                    if (idChar.length() == 18) {
                        if ((Integer.parseInt((idChar.toString().substring(idChar.length() - 2, idChar.length() - 1))) % 2) == 0) {
                            pd.setSex(0);
                        } else {
                            pd.setSex(1);
                        }
                    } else {
                        if ((Integer.parseInt((idChar.toString().substring(idChar.length() - 1, idChar.length()))) % 2) == 0) {
                            pd.setSex(0);
                        } else {
                            pd.setSex(1);
                        }
                    }
                    // The request is asynchronous; the result arrives in updatePatient's handler.
                    updatePatient(pd);
                }
            }
        }
    }
}
