/* Stand-in for the maker's patient object of patient_mode 2, in PatientData's JSON form. */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientDataNew extends PatientData {
    private static final long serialVersionUID = 1L;

    public PatientDataNew() {
    }

    public PatientDataNew(JSONObject json) {
        super(json);
    }

    /** The patients under the reply's items. */
    public static List<PatientDataNew> parseToList(JSONObject json) {
        List<PatientDataNew> list = new ArrayList<PatientDataNew>();
        JSONArray items = JsonUtils.getJsonArray(json, "items");
        for (int i = 0; items != null && i < items.length(); i++) {
            list.add(new PatientDataNew(items.optJSONObject(i)));
        }
        return list;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getSex() {
        return sex;
    }

    public String getHosMedCard() {
        return hosMedCard;
    }

    public void setHosMedCard(String hosMedCard) {
        this.hosMedCard = hosMedCard;
    }

    public String getPatId() {
        return patId;
    }

    public void setPatId(String patId) {
        this.patId = patId;
    }

    public String getHosCaseNo() {
        return hosCaseNo;
    }

    public void setHosCaseNo(String hosCaseNo) {
        this.hosCaseNo = hosCaseNo;
    }

    public String getHosPatCardNo() {
        return hosPatCardNo;
    }

    public String getHosPatCardType() {
        return hosPatCardType;
    }

    public String getPsvFlag() {
        return psvFlag;
    }
}
