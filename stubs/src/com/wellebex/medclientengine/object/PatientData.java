/* Stand-in for the maker's patient object. One JSON form with PatientDataNew (see toJson). */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PatientData implements Serializable {
    private static final long serialVersionUID = 1L;
    protected String patId, patientName, phoneNo, cardNo, hosPatCardNo, hosPatCardType, hosMedCard, hosCaseNo,
            psvFlag;
    protected int sex;

    public PatientData() {
    }

    public PatientData(JSONObject json) {
        patId = JsonUtils.getStr(json, "patId");
        patientName = JsonUtils.getStr(json, "patientName");
        phoneNo = JsonUtils.getStr(json, "phoneNo");
        cardNo = JsonUtils.getStr(json, "cardNo");
        sex = JsonUtils.getInt(json, "sex");
        hosPatCardNo = JsonUtils.getStr(json, "hosPatCardNo");
        hosPatCardType = JsonUtils.getStr(json, "hosPatCardType");
        hosMedCard = JsonUtils.getStr(json, "hosMedCard");
        hosCaseNo = JsonUtils.getStr(json, "hosCaseNo");
        psvFlag = JsonUtils.getStr(json, "psvFlag");
    }

    /** The hospital card number. */
    public void setCard(String card) {
        hosPatCardNo = card;
    }

    public void setCardType(int cardType) {
        hosPatCardType = String.valueOf(cardType);
    }

    /** The patient's id at the server. */
    public void setId(String id) {
        patId = id;
    }

    /** The ID card number. */
    public void setID(String id) {
        cardNo = id;
    }

    public void setName(String name) {
        patientName = name;
    }

    public String getName() {
        return patientName;
    }

    public void setPhone(String phone) {
        phoneNo = phone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "patId", patId);
        JsonUtils.put(json, "patientName", patientName);
        JsonUtils.put(json, "phoneNo", phoneNo);
        JsonUtils.put(json, "cardNo", cardNo);
        JsonUtils.put(json, "sex", sex);
        JsonUtils.put(json, "hosPatCardNo", hosPatCardNo);
        JsonUtils.put(json, "hosPatCardType", hosPatCardType);
        JsonUtils.put(json, "hosMedCard", hosMedCard);
        JsonUtils.put(json, "hosCaseNo", hosCaseNo);
        JsonUtils.put(json, "psvFlag", psvFlag);
        return json;
    }
}
