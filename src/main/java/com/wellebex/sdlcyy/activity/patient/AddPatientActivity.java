/*
 * Lets the user add a patient: when the title bar's right button is tapped, the name, phone, ID
 * and card fields are read and checked, and a sex value is derived from the ID number. The record
 * is then posted with request 1041. On success the server's copy of the patient goes back to the
 * caller as the "data" extra with RESULT_OK, and the screen closes. On a rejected or failed
 * request a message is shown and the form stays open for another try.
 */
package com.wellebex.sdlcyy.activity.patient;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.application.UrlConfig;
import com.wellebex.sdlcyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/***
 * ************************************
 * 添加就诊人
 */
@InjectLayer(R.layout.add_patient)
public class AddPatientActivity extends HsBaseActivity {
    /**
     * Left empty, so the form always starts blank and nothing from the incoming data is used.
     */
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
    }

    /******************************
     * ******************
     * 绑定就诊卡
     ***************************
     */
    protected void addPatient(final PatientDataNew pd) {
        try {
            // pd.toJson() is called twice, once to build the URL for request 1041 and once for the
            // post body, so both carry the fields set in clickRightButton.
            String url = UrlConfig.getRequestUrl(mThis, 1041, pd.toJson());
            CloudUtils.sendPostRequest(url, pd.toJson(), true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity re) {
                    if (re.isSuccessResult()) {
                        // 绑定成功
                        pd.setPatId(JsonUtils.getStr(re.getResponse(), "patId"));
                        pd.setHosCaseNo(pd.getCardNo());
                        // PatientListActivity handles this result under request code 1 and appends
                        // the patient as the server saved it (with its card fields) to its list.
                        setResult(RESULT_OK, getIntent().putExtra("data", new PatientDataNew(re.getResponse())));
                        finish();
                    } else {
                        // The server rejected the record. Its own message is shown and the
                        // activity stays open, so the user can correct the fields and tap save
                        // again.
                        MessageUtils.showMessage(mThis, re.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity re) {
                    // A transport-level failure shows the generic request_fail text instead of any
                    // server message.
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request is only printed, so the user sees
            // no message and the form stays as it was.
            e.printStackTrace();
        }

    }

    /**
     * Runs as the save action for the title bar's right button, which PatientListActivity labels
     * "添加" when it opens this screen.
     */
    @Override
    public void clickRightButton(View v) {
        // 保存添加数据
        setTitleColor(Color.TRANSPARENT);
        // Fields are checked in the order name, phone, ID. The first empty one shows a toast and
        // nothing is sent, as does an ID whose sex digit is not a digit. The card field may be empty.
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

                    PatientDataNew pd = new PatientDataNew();
                    pd.setPatientName(nameChar.toString());
                    pd.setPhoneNo(phoneChar.toString());
                    pd.setCardNo(idChar.toString());
                    // 性别判断：18位身份证取倒数第二位，其他取最后一位，按奇偶区分
                    try {
                        // Worked example: for an 18-character ID, substring(16, 17) takes the 17th
                        // character. If it is '3', 3 % 2 is 1, so sex is 1. An 'X' in that
                        // position throws NumberFormatException and reaches the catch below.
                        if (idChar.length() == 18) {
                            if ((Integer.parseInt((idChar.toString().substring(idChar.length() - 2, idChar.length() - 1))) % 2) == 0) {
                                pd.setSex(0);
                            } else {
                                pd.setSex(1);
                            }
                        } else {
                            // For any other length the last character decides. For a 15-character
                            // ID ending in '4', substring(14, 15) is "4", and 4 % 2 is 0, so sex
                            // is 0. idChar is known to be non-empty here, so the substring indices
                            // stay in range.
                            if ((Integer.parseInt((idChar.toString().substring(idChar.length() - 1, idChar.length()))) % 2) == 0) {
                                pd.setSex(0);
                            } else {
                                pd.setSex(1);
                            }
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "身份证号格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The card number may be an empty string; it is sent as is.
                    pd.setHosMedCard(cardChar.toString());
                    // The request is asynchronous, so this method returns at once and the result
                    // arrives in the handler inside addPatient.
                    addPatient(pd);
                }
            }
        }

    }
}
