/*
 * Stand-in for the hospital server (plain JDK HTTP server, data in memory, seeded from seed.json beside this
 * file). Paths: /<hospital_id>/api/<code> and /<hospital_id>/sheet/v11/getPatSheetHtm; every reply is a JSON
 * object with code (0 is success), msg and its payload, lists under items.
 */
package com.wellebex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalServer {
    static final String SEED = "stubs/src/com/wellebex/server/seed.json";
    private static HttpServer server;

    private final JSONObject data;
    private int nextId = 1000;

    private HospitalServer(JSONObject data) {
        this.data = data;
    }

    /** Serves on 127.0.0.1 at the given port until the process ends. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("hospital server on 127.0.0.1:" + args[0]);
    }

    /** Starts anew from the seed data, stopping a server that runs already. */
    public static synchronized void start(int port) throws IOException {
        stop();
        final HospitalServer state;
        try {
            state = new HospitalServer(new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)),
                    StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> state.handle(exchange));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JSONObject query = new JSONObject();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            synchronized (this) {
                reply = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath().split("/"), query,
                        body.isEmpty() ? new JSONObject() : new JSONObject(body));
            }
            if (!reply.has("code")) {
                reply.put("code", 0).put("msg", "成功");
            }
        } catch (JSONException | RuntimeException e) {
            reply = fail("请求有误：" + e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String method, String[] path, JSONObject q, JSONObject body) throws JSONException {
        if (path.length < 3 || !path[1].equals(data.getString("hospitalId"))) {
            return fail("没有该医院");
        }
        if (path[2].equals("sheet") && path[path.length - 1].equals("getPatSheetHtm")) {
            return sheet(q);
        }
        switch (method + " " + (path[2].equals("api") && path.length == 4 ? path[3] : "")) {
        case "GET 769":
            return items(data.getJSONArray("bigDepartments"));
        case "GET 770":
            return items(filter("departments", "sectId", q.optString("sectId")));
        case "GET 780":
            return items(filter("doctors", "deptId", q.optString("id")));
        case "GET 1556":
            return orFail(find(data.getJSONArray("departments"), "id", q.optString("id")), "没有该科室");
        case "GET 1020":
            return items(filter("schedules", "deptId", q.optString("deptId")));
        case "GET 1021":
            return expertSchedules(q.optString("deptId"));
        case "POST 1024":
            return book(body);
        case "GET 1029":
            return items(data.getJSONArray("patients"));
        case "DELETE 1030":
            return remove(data.getJSONArray("patients"), "patId", q.optString("id"), "没有该就诊人");
        case "POST 1041":
            return addPatient(body);
        case "POST 1042":
            JSONObject patient = find(data.getJSONArray("patients"), "patId", q.optString("id"));
            return patient == null ? fail("没有该就诊人") : fillPatient(patient, body);
        case "GET 1031":
            return copy(data.getJSONObject("pregnancy"));
        case "POST 1032":
            JSONObject pregnancy = data.getJSONObject("pregnancy");
            pregnancy.put("lmp", body.optString("lmp")).put("expect", body.optString("expect"))
                    .put("remind", body.optInt("remind"));
            return new JSONObject();
        case "GET 1100":
            return items(filter("articles", "media_name", q.optString("media_name")));
        case "GET 1796":
            JSONArray reports = new JSONArray();
            for (JSONObject r : each(data.getJSONArray("reports"))) {
                if (r.optString("sheetType").equals(q.optString("sheetType"))
                        && r.optString("patId").equals(q.optString("patId"))
                        && r.optString("hosPatCardNo").equals(q.optString("hosPatCardNo"))) {
                    reports.put(r);
                }
            }
            return items(reports);
        default:
            return fail("不支持的请求");
        }
    }

    /** The schedules of the department's doctors, each as {doc, schedule}. */
    private JSONObject expertSchedules(String deptId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject doc : each(filter("doctors", "deptId", deptId))) {
            for (JSONObject schedule : each(filter("schedules", "docId", doc.getString("id")))) {
                list.put(new JSONObject().put("doc", doc).put("schedule", schedule));
            }
        }
        return items(list);
    }

    /** Checks the schedule, the time slot and the patient, takes the slot and records the booking. */
    private JSONObject book(JSONObject body) throws JSONException {
        JSONObject expect = body.optJSONObject("expect"), patient = body.optJSONObject("patient");
        if (expect == null || patient == null) {
            return fail("预约信息不完整");
        }
        JSONObject schedule = find(data.getJSONArray("schedules"), "id", expect.optString("id"));
        if (schedule == null || !schedule.optString("date").equals(expect.optString("date"))) {
            return fail("没有该号源");
        }
        JSONObject known = find(data.getJSONArray("patients"), "patId", patient.optString("patId"));
        if (known == null) {
            return fail("没有该就诊人");
        }
        JSONObject slot = null;
        if (schedule.has("indexes")) {
            slot = find(schedule.getJSONArray("indexes"), "index", expect.optString("index"));
            if (slot == null) {
                return fail("请选择就诊时段");
            }
            if (slot.optBoolean("taken")) {
                return fail("该时段已被预约，请另选时段");
            }
            slot.put("taken", true);
        }
        JSONObject booking = new JSONObject().put("bookingId", "B" + nextId++)
                .put("patientName", known.optString("patientName")).put("date", schedule.getString("date"))
                .put("day", schedule.optString("day")).put("shift", schedule.optInt("shift"));
        JSONObject dept = find(data.getJSONArray("departments"), "id", schedule.optString("deptId"));
        JSONObject doc = find(data.getJSONArray("doctors"), "id", schedule.optString("docId"));
        if (doc != null) {
            booking.put("docName", doc.getString("name"));
            dept = find(data.getJSONArray("departments"), "id", doc.getString("deptId"));
        }
        booking.put("deptName", dept == null ? null : dept.getString("name"));
        if (slot != null) {
            booking.put("index", slot.getInt("index")).put("time", slot.getString("time"));
        }
        data.getJSONArray("bookings").put(booking);
        return copy(booking);
    }

    private JSONObject addPatient(JSONObject body) throws JSONException {
        if (body.optString("patientName").isEmpty()) {
            return fail("就诊人姓名不能为空");
        }
        JSONObject patient = new JSONObject().put("patId", String.valueOf(nextId++)).put("hosPatCardType", "1");
        data.getJSONArray("patients").put(patient);
        fillPatient(patient, body);
        return copy(patient);
    }

    /** Takes the given fields; the card given as hosMedCard becomes the verified hospital card. */
    private JSONObject fillPatient(JSONObject patient, JSONObject body) throws JSONException {
        for (String key : new String[] {"patientName", "phoneNo", "cardNo", "sex", "hosMedCard", "hosCaseNo"}) {
            if (body.has(key)) {
                patient.put(key, body.get(key));
            }
        }
        String card = patient.optString("hosMedCard");
        patient.put("hosPatCardNo", card).put("psvFlag", card.isEmpty() ? "N" : "Y");
        return new JSONObject();
    }

    /** The report's page: its stored results as an HTML table, under obj. */
    private JSONObject sheet(JSONObject q) throws JSONException {
        JSONObject r = find(data.getJSONArray("reports"), "sheetId", q.optString("sheetId"));
        if (r == null || !r.optString("patId").equals(q.optString("patId"))
                || !r.optString("sheetType").equals(q.optString("sheetType"))) {
            return fail("没有该报告单");
        }
        StringBuilder html = new StringBuilder("<h3>").append(r.getString("sheetName")).append("</h3><p>")
                .append(r.getString("deptName")).append(' ').append(r.getString("checkDate"))
                .append("</p><table border=\"1\"><tr><th>项目</th><th>结果</th><th>参考范围</th></tr>");
        for (JSONObject item : each(r.getJSONArray("results"))) {
            html.append("<tr><td>").append(item.getString("item")).append("</td><td>").append(item.getString("value"))
                    .append("</td><td>").append(item.getString("range")).append("</td></tr>");
        }
        return new JSONObject().put("obj", html.append("</table>").toString());
    }

    private JSONArray filter(String list, String key, String value) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject o : each(data.getJSONArray(list))) {
            if (o.optString(key).equals(value)) {
                found.put(o);
            }
        }
        return found;
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (JSONObject o : each(list)) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject remove(JSONArray list, String key, String value, String missing) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                list.remove(i);
                return new JSONObject();
            }
        }
        return fail(missing);
    }

    private static JSONObject[] each(JSONArray list) throws JSONException {
        JSONObject[] all = new JSONObject[list.length()];
        for (int i = 0; i < all.length; i++) {
            all[i] = list.getJSONObject(i);
        }
        return all;
    }

    private static JSONObject items(JSONArray list) throws JSONException {
        return new JSONObject().put("items", list);
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static JSONObject orFail(JSONObject found, String msg) throws JSONException {
        return found == null ? fail(msg) : copy(found);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("code", 1).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
