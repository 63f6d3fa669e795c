/* Stand-in for the maker's schedule object: id, date, day, shift (1 morning, 2 afternoon), cost, indexes. */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleData {
    private String id, date, day;
    private int shift;
    private float cost;
    private List<Index> indies = new ArrayList<Index>();

    public ScheduleData(JSONObject json) {
        id = JsonUtils.getStr(json, "id");
        date = JsonUtils.getStr(json, "date");
        day = JsonUtils.getStr(json, "day");
        shift = JsonUtils.getInt(json, "shift");
        cost = (float) json.optDouble("cost", 0);
        JSONArray indexes = JsonUtils.getJsonArray(json, "indexes");
        for (int i = 0; indexes != null && i < indexes.length(); i++) {
            indies.add(new Index(indexes.optJSONObject(i)));
        }
    }

    /** The schedule under the data's "schedule", with its time slots. */
    public static ScheduleData parseScheduleData2(JSONObject json) {
        return new ScheduleData(JsonUtils.getJson(json, "schedule"));
    }

    public String getID() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public int getShift() {
        return shift;
    }

    public float getCost() {
        return cost;
    }

    /** The time slots; empty for a whole-shift schedule. */
    public List<Index> getIndies() {
        return indies;
    }

    /** A time slot: its number, its time and whether it is booked. */
    public static class Index {
        public String time;
        public boolean hasTaken;
        private int index;

        Index(JSONObject json) {
            index = JsonUtils.getInt(json, "index");
            time = JsonUtils.getStr(json, "time");
            hasTaken = json.optBoolean("taken");
        }

        public int getIndex() {
            return index;
        }

        public String getTime() {
            return time;
        }
    }
}
