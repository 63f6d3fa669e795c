/* Stand-in for the maker's report list item: sheetId, sheetName, checkDate, deptName. */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportListDataNew {
    private String sheetId, sheetName, checkDate, deptName;

    public ReportListDataNew(JSONObject json) {
        sheetId = JsonUtils.getStr(json, "sheetId");
        sheetName = JsonUtils.getStr(json, "sheetName");
        checkDate = JsonUtils.getStr(json, "checkDate");
        deptName = JsonUtils.getStr(json, "deptName");
    }

    /** The reports under the reply's items. */
    public static List<ReportListDataNew> parseReportListDataNew(JSONObject json) {
        List<ReportListDataNew> list = new ArrayList<ReportListDataNew>();
        JSONArray items = JsonUtils.getJsonArray(json, "items");
        for (int i = 0; items != null && i < items.length(); i++) {
            list.add(new ReportListDataNew(items.optJSONObject(i)));
        }
        return list;
    }

    public String getSheetName() {
        return sheetName;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public String getDeptName() {
        return deptName;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "sheetId", sheetId);
        JsonUtils.put(json, "sheetName", sheetName);
        JsonUtils.put(json, "checkDate", checkDate);
        JsonUtils.put(json, "deptName", deptName);
        return json;
    }
}
