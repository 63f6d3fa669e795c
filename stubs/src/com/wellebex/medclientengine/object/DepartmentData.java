/* Stand-in for the maker's department object: id, deptId, name, address. */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartmentData {
    private String id, deptId, name, address;

    public DepartmentData(JSONObject json) {
        id = JsonUtils.getStr(json, "id");
        deptId = JsonUtils.getStr(json, "deptId");
        name = JsonUtils.getStr(json, "name");
        address = JsonUtils.getStr(json, "address");
    }

    /** The departments under the reply's items. */
    public static List<DepartmentData> parseDepartmentListData(JSONObject json) {
        List<DepartmentData> list = new ArrayList<DepartmentData>();
        JSONArray items = JsonUtils.getJsonArray(json, "items");
        for (int i = 0; items != null && i < items.length(); i++) {
            list.add(new DepartmentData(items.optJSONObject(i)));
        }
        return list;
    }

    public String getID() {
        return id;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return name;
    }

    public String getAddr() {
        return address;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "id", id);
        JsonUtils.put(json, "deptId", deptId);
        JsonUtils.put(json, "name", name);
        JsonUtils.put(json, "address", address);
        return json;
    }
}
