/*
 * Holds an id, name and status read from a JSON object and writes them back under the same keys,
 * so a record can go to JSON and back or be passed around as Serializable.
 */
package com.wellebex.sdlcyy.activity.diagnose;

import com.medutilities.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SicknessData implements Serializable {
	private static final long serialVersionUID = 5404666476337761608L;
	public String ID;
	public String name;
	public int status;

	public SicknessData(JSONObject jo) {
		this.ID = JsonUtils.getStr(jo, "id");
		this.name = JsonUtils.getStr(jo, "name");
		this.status = JsonUtils.getInt(jo, "status");
	}

	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", ID);
			jo.put("name", name);
			jo.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
}
