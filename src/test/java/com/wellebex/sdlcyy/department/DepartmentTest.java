/*
 * Exercises the department screens against HospitalServer, which ServerTestBase starts before each
 * test. The show helper opens SmallDepartmentShow with a fixed parent-department JSON and waits
 * for its list, after which tests tap rows and check, through opened or next, where each module
 * type routes. Module 2 leads to DepartmentSchedule, 8 to SicknessDetailForSymptomActivity and 3
 * to a doctor list whose right button reopens the summary. The file also covers the detail
 * screen's lookup by id, BodyPartDialog's listener and the SicknessData JSON round trip.
 */
package com.wellebex.sdlcyy.department;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.ServerTestBase;
import com.wellebex.sdlcyy.activity.diagnose.BodyPartDialog;
import com.wellebex.sdlcyy.activity.diagnose.SicknessData;
import com.wellebex.sdlcyy.activity.diagnose.SicknessDetailForSymptomActivity;
import com.wellebex.sdlcyy.activity.patient.PatientListToMyActivity;
import com.wellebex.sdlcyy.activity.register.BigDepartmentDetailActivity;
import com.wellebex.sdlcyy.activity.register.DepartmentSchedule;
import com.wellebex.sdlcyy.activity.register.SmallDepartmentShow;

import org.json.JSONObject;
import org.junit.Test;

public class DepartmentTest extends ServerTestBase {
    /** SmallDepartmentShow of 内科 in that module, its list loaded. */
    static ListView show(int module) throws Exception {
        // The data extra carries the parent department; its name and summary are what
        // assertSummary later expects on the summary screen.
        Activity a = start(SmallDepartmentShow.class, module, "简介",
                "{\"sectId\":\"S1\",\"sectName\":\"内科\",\"sectSummary\":\"内科简介\"}");
        ListView lv = a.findViewById(R.id.sds);
        // The list loads asynchronously, so a null adapter means it is still loading; waitFor
        // idles the main looper between checks so the callback that sets the adapter can run.
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    /**
     * Reads the intent the screen started without launching it, checks the target class by name
     * and parses the data extra as JSON; getNextStartedActivity consumes the intent, so a later
     * call on the same screen sees the next one.
     */
    static JSONObject opened(Activity from, Class<?> screen) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return new JSONObject(i.getStringExtra("data"));
    }

    /**
     * The summary screen must show the department name as its title and the summary text as the
     * first child of layout_main.
     */
    static void assertSummary(Activity big) {
        assertEquals("内科", text(big, R.id.base_title));
        assertEquals("内科简介",
                ((TextView) ((ViewGroup) big.findViewById(R.id.layout_main)).getChildAt(0)).getText().toString());
    }

    @Test
    public void listsSubDepartments() throws Exception {
        ListView lv = show(2);
        // The parent department from show has two sub-departments, listed in this order as plain
        // strings.
        assertEquals(2, lv.getCount());
        assertEquals("心内科", lv.getAdapter().getItem(0));
        assertEquals("消化内科", lv.getAdapter().getItem(1));
    }

    @Test
    public void rightButtonShowsBigDepartmentSummary() throws Exception {
        // The list's context is the SmallDepartmentShow activity itself, so no separate handle is
        // kept.
        Activity a = (Activity) show(2).getContext();
        a.findViewById(R.id.base_right_button).performClick();
        assertSummary(next(a));
    }

    @Test
    public void tappingSubDepartmentRoutesByModule() throws Exception {
        ListView lv = show(2);
        // performItemClick with a null view still fires the item listener; position 0 is 心内科,
        // whose id D1 must reach DepartmentSchedule.
        lv.performItemClick(null, 0, 0);
        assertEquals("D1", opened((Activity) lv.getContext(), DepartmentSchedule.class).get("deptId"));

        lv = show(8);
        // Under module 8 the second row opens the detail screen, which shows that department's
        // name and address.
        lv.performItemClick(null, 1, 1);
        Activity detail = next((Activity) lv.getContext());
        assertEquals("消化内科", text(detail, R.id.sickness_detail_department_display));
        assertEquals("门诊楼二楼西侧", text(detail, R.id.sickness_detail_address_display));

        lv = show(3);
        lv.performItemClick(null, 0, 0);
        Activity from = (Activity) lv.getContext();
        // Under module 3 the next screen is started asynchronously, so the test waits for the
        // intent instead of reading it at once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity doctors = next(from);
        ListView dl = doctors.findViewById(R.id.sds);
        assertEquals(2, dl.getCount());
        // Each doctor row joins name and title with two spaces and puts the specialty on a second
        // line.
        assertEquals("王医生  主任医师\n擅长：冠心病、高血压", dl.getAdapter().getItem(0));
        doctors.findViewById(R.id.base_right_button).performClick();
        assertSummary(next(doctors));
    }

    @Test
    public void departmentDetailLoadsAndOpensBookingAndPatients() throws Exception {
        // The detail screen looks up department D2 by the id in its data; the name appears only
        // once the reply lands, hence the wait.
        Activity a = start(SicknessDetailForSymptomActivity.class, 8, null, "{\"id\":\"D2\"}");
        waitFor(() -> "消化内科".equals(text(a, R.id.sickness_detail_department_display)));
        assertEquals("门诊楼二楼西侧", text(a, R.id.sickness_detail_address_display));
        a.findViewById(R.id.btn_hospitalregister).performClick();
        assertEquals("D2", opened(a, DepartmentSchedule.class).get("deptId"));
        a.findViewById(R.id.btn_self_desc).performClick();
        // The patient list receives the loaded department as a depEntity object inside its JSON
        // data.
        assertEquals("消化内科",
                opened(a, PatientListToMyActivity.class).getJSONObject("depEntity").get("name"));

        // DX has no matching department, so the load ends in a toast and both buttons then toast
        // instead of booking.
        Activity none = start(SicknessDetailForSymptomActivity.class, 8, null, "{\"id\":\"DX\"}");
        waitFor(() -> "没有该科室".equals(toast()));
        none.findViewById(R.id.btn_hospitalregister).performClick();
        assertEquals("暂无该科室", toast());
        none.findViewById(R.id.btn_self_desc).performClick();
        assertEquals("暂无该科室", toast());
    }

    @Test
    public void bodyPartDialogReachesTheListener() throws Exception {
        // BigDepartmentDetailActivity only serves as a host activity for the dialog here.
        Activity a = start(BigDepartmentDetailActivity.class, 0, null, null);
        BodyPartDialog d = new BodyPartDialog(a,
                new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] {"头部", "胸部"}));
        d.show();
        ListView lv = d.findViewById(R.id.lv_body_part);
        assertEquals("胸部", lv.getAdapter().getItem(1));
        String[] chosen = {null};
        d.setOnSelectedListener((p, v, pos, id) -> chosen[0] = (String) p.getItemAtPosition(pos));
        // Passing null after a real listener checks that null does not drop the listener already
        // set, since the click below still reaches it.
        d.setOnSelectedListener(null);
        lv.performItemClick(null, 1, 1);
        assertEquals("胸部", chosen[0]);
        d.findViewById(R.id.dialog_sex_cancel_button).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void sicknessDataRoundTrips() throws Exception {
        JSONObject jo = new JSONObject("{\"id\":\"7\",\"name\":\"头痛\",\"status\":1}");
        // Comparing serialized strings needs the same keys, values and value types, so status must
        // stay a number.
        assertEquals(jo.toString(), new SicknessData(jo).toJson().toString());
    }
}
