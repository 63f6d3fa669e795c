/*
 * Tests booking from the schedule lists through the registration screens to the confirmation page.
 * pick opens a schedule list of D1 under module 2, waits for it, taps a row and starts the screen
 * it opened; choosePatient picks the first patient from the patient list and hands it back; page
 * reads the text of a result page. Department rows open a department booking screen, while expert
 * rows open RegistrationActivity_time or RegistrationActivity depending on the row. The tests
 * check fee display, the slot grid, adding a patient mid-booking and refusals from the server.
 */
package com.wellebex.sdlcyy.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.ServerTestBase;
import com.wellebex.sdlcyy.activity.MainActivity;
import com.wellebex.sdlcyy.activity.patient.AddPatientActivity;
import com.wellebex.sdlcyy.activity.register.*;
import com.wellebex.server.HospitalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BookingTest extends ServerTestBase {
    /**
     * Shared data extra for every schedule list here; D1 is given both as id and as deptId.
     */
    static final String D1 = "{\"id\":\"D1\",\"deptId\":\"D1\",\"name\":\"心内科\"}";

    /** Starts the schedule list of D1, waits for it, taps that row and starts the screen it opens. */
    static Activity pick(Class<? extends Activity> list, int row) throws Exception {
        Activity a = start(list, 2, null, D1);
        ListView lv = a.findViewById(R.id.sds);
        waitFor(() -> lv.getAdapter() != null);
        lv.performItemClick(null, row, row);
        return next(a);
    }

    static Activity opened(Activity from) throws Exception {
        // The registration screen starts the result page asynchronously, so wait for the intent
        // before starting it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    static String page(Activity a) {
        // Result and notice pages show their text as the first child of layout_main.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.layout_main)).getChildAt(0)).getText().toString();
    }

    static void choosePatient(Activity reg) throws Exception {
        reg.findViewById(R.id.go_reg_patient_layout).performClick();
        Activity list = next(reg);
        ListView lv = list.findViewById(R.id.patient_name_list);
        waitFor(() -> lv.getAdapter() != null);
        lv.performItemClick(null, 0, 0);
        // The patient list finishes with the chosen patient, and returnResult delivers it to the
        // registration screen through onActivityResult.
        returnResult(list, reg);
    }

    static TextView cell(Activity a, int i) {
        // date_frag holds a table whose rows have three cells, so index i is row i / 3, column i %
        // 3; for example cell 4 is row 1, column 1 and cell 5 is row 1, column 2.
        ViewGroup table = (ViewGroup) ((ViewGroup) a.findViewById(R.id.date_frag)).getChildAt(0);
        return (TextView) ((ViewGroup) table.getChildAt(i / 3)).getChildAt(i % 3);
    }

    @Test
    public void departmentSchedulesOpenDepartmentBooking() throws Exception {
        Activity s = start(DepartmentSchedule.class, 2, null, D1);
        ListView lv = s.findViewById(R.id.sds);
        waitFor(() -> lv.getAdapter() != null);
        // Each row joins date, weekday, shift and the fee with two decimals.
        assertEquals("2027-01-05 星期二 上午  ￥12.00", lv.getAdapter().getItem(0));
        assertEquals(2, lv.getCount());
        lv.performItemClick(null, 1, 1);
        JSONObject data = new JSONObject(next(s).getIntent().getStringExtra("data"));
        // The booking data combines the hospital id, the department name and the chosen schedule
        // object; row 1 carries schedule SC2.
        assertEquals("1001", data.get("hid"));
        assertEquals("心内科", data.get("deptName"));
        assertEquals("SC2", data.getJSONObject("schedule").get("id"));
    }

    @Test
    public void expertSchedulesOpenTimedOrWholeShiftBooking() throws Exception {
        Activity s = start(RegExpertListActivity.class, 2, null, D1);
        ListView lv = s.findViewById(R.id.sds);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("王医生 主任医师  2027-01-07 上午", lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
        // Row 0 opens the timed booking screen and row 1 the whole-shift one; next consumes each
        // intent in turn.
        assertTrue(next(s) instanceof RegistrationActivity_time);
        lv.performItemClick(null, 1, 1);
        Activity reg = next(s);
        assertTrue(reg instanceof RegistrationActivity);
        assertEquals("赵医生  副主任医师", text(reg, R.id.reg_doctor));
        // The date line puts the shift in parentheses after the weekday.
        assertEquals("2027-01-08 星期五(下午)", text(reg, R.id.dateTime));
    }

    @Test
    public void departmentBooking() throws Exception {
        Activity reg = pick(DepartmentSchedule.class, 0);
        assertEquals("心内科", text(reg, R.id.go_reg_dep_name));
        assertEquals("2027-01-05 星期二(上午)", text(reg, R.id.dateTime));
        reg.findViewById(R.id.btn_ensure_reg).performClick();
        // Confirming without a patient only shows a toast.
        assertEquals("请选择就诊人", toast());
        choosePatient(reg);
        assertEquals("张三", text(reg, R.id.go_reg_patient));
        reg.findViewById(R.id.btn_ensure_reg).performClick();
        // Confirming opens the result page listing patient, department, date and fee, one per
        // line.
        assertEquals("就诊人：张三\n科室：心内科\n日期：2027-01-05 星期二(上午)\n挂号费：￥12.00", page(opened(reg)));
        TextView notice = reg.findViewById(R.id.go_reg_dep_notice);
        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reg_notice), page(next(reg)));
        reg.findViewById(R.id.base_right_button).performClick();
        // The right button of the booking screen leads to MainActivity.
        assertTrue(next(reg) instanceof MainActivity);
    }

    @Test
    public void costShowsInRedOrNoneForZero() throws Exception {
        TextView cost = pick(DepartmentSchedule.class, 0).findViewById(R.id.go_reg_dep_cost);
        Spanned s = (Spanned) cost.getText();
        // Only ￥12.00 is red and scaled 1.2 times; the label and the trailing unit keep the plain
        // style.
        assertEquals("挂号费：￥12.00元", s.toString());
        ForegroundColorSpan red = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals("￥12.00", s.subSequence(s.getSpanStart(red), s.getSpanEnd(red)).toString());
        assertEquals(1.2f, s.getSpans(0, s.length(), RelativeSizeSpan.class)[0].getSizeChange(), 0);
        // Row 1 has no fee, so a message shows in its place.
        assertEquals("暂无挂号费信息", text(pick(DepartmentSchedule.class, 1), R.id.go_reg_dep_cost));
    }

    @Test
    public void doctorBookingWholeShift() throws Exception {
        Activity reg = pick(RegExpertListActivity.class, 1);
        choosePatient(reg);
        reg.findViewById(R.id.btn_ensure_reg).performClick();
        assertEquals("就诊人：张三\n科室：心内科\n医生：赵医生\n日期：2027-01-08 星期五(下午)\n挂号费：￥30.00",
                page(opened(reg)));
        // The notice button on the whole-shift screen opens HospitalRegisterIntroActivity.
        reg.findViewById(R.id.yuyuexuzhi).performClick();
        assertTrue(next(reg) instanceof HospitalRegisterIntroActivity);
    }

    @Test
    public void slotGridPadsRowsAndDisablesTakenSlots() throws Exception {
        Activity reg = pick(RegExpertListActivity.class, 0);
        // Cell 4 is the slot chooser; tapping it shows a popup window whose content is a grid of
        // slots.
        cell(reg, 4).performClick();
        ListAdapter grid = ((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getAdapter();
        // The grid has six cells and position 5 has empty text, the padding of the row; taken
        // slots such as 1 and 4 are disabled both in the adapter and in the view it builds.
        assertEquals(6, grid.getCount());
        assertTrue(grid.isEnabled(0));
        assertFalse(grid.isEnabled(1));
        assertFalse(grid.isEnabled(4));
        assertFalse(grid.getView(1, null, null).isEnabled());
        assertEquals("", ((TextView) grid.getView(5, null, null)).getText().toString());
    }

    @Test
    public void doctorBookingWithTimeSlotTakesTheSlot() throws Exception {
        Activity reg = pick(RegExpertListActivity.class, 0);
        assertEquals("王医生  主任医师", text(reg, R.id.reg_doctor));
        Spanned date = (Spanned) cell(reg, 3).getText();
        // Cell 3 shows the date as month-day and weekday, with the first five characters, the date
        // part, in bold.
        assertEquals("01-07 星期四", date.toString());
        StyleSpan bold = date.getSpans(0, date.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(5, date.getSpanEnd(bold));
        assertEquals("选择时段", cell(reg, 4).getText().toString());
        assertEquals("", cell(reg, 5).getText().toString());
        cell(reg, 4).performClick();
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        // Choosing position 2 puts that slot's time into cell 4 and its number into cell 5.
        grid.performItemClick(null, 2, 2);
        assertEquals("09:00-09:30", cell(reg, 4).getText().toString());
        assertEquals("第3号", cell(reg, 5).getText().toString());

        Spinner spinner = reg.findViewById(R.id.spinner_choose_patient);
        waitFor(() -> spinner.getAdapter() != null);
        // Adding a patient raises the spinner count from 4 to 5, and position 3 is then 王五, as the
        // confirmation page shows.
        assertEquals(4, spinner.getCount());
        reg.findViewById(R.id.btn_ensure_reg).performClick();
        assertEquals("请选择就诊人", toast());
        // The btn button opens AddPatientActivity, whose result feeds the spinner.
        reg.findViewById(R.id.btn).performClick();
        Activity add = next(reg);
        assertTrue(add instanceof AddPatientActivity);
        ((TextView) add.findViewById(R.id.p_name)).setText("王五");
        ((TextView) add.findViewById(R.id.p_phone)).setText("13800000003");
        ((TextView) add.findViewById(R.id.p_id)).setText("110101198003033456");
        add.findViewById(R.id.base_right_button).performClick();
        waitFor(add::isFinishing);
        returnResult(add, reg);
        assertEquals(5, spinner.getCount());
        spinner.setSelection(3);
        reg.findViewById(R.id.btn_ensure_reg).performClick();
        assertEquals("就诊人：王五\n科室：心内科\n医生：王医生\n日期：2027-01-07 星期四(上午)\n时段：09:00-09:30 第3号\n挂号费：￥50.00",
                page(opened(reg)));
        // Booking the same slot again is refused, since the first booking already took it.
        reg.findViewById(R.id.btn_ensure_reg).performClick();
        waitFor(() -> "该时段已被预约，请另选时段".equals(toast()));
    }

    @Test
    public void aPatientAddedWhenTheListFailedCanBeChosenAndASlotIsAskedFor() throws Exception {
        // With the server stopped the patient list fails to load, yet a patient added afterwards
        // must still reach the spinner.
        HospitalServer.stop();
        Activity reg = start(RegistrationActivity_time.class, 2, null, "{\"schedule\":{\"id\":\"SC3\",\"date\":\"2027-01-07\"}}");
        waitFor(() -> "网络请求失败".equals(toast()));
        reg.findViewById(R.id.btn).performClick();
        // Feeds an add-patient result straight to the screen instead of running the form, which
        // would need the server.
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("data", new PatientDataNew(new JSONObject("{\"patId\":\"1000\",\"patientName\":\"王五\"}"))));
        Spinner spinner = reg.findViewById(R.id.spinner_choose_patient);
        spinner.setSelection(1);
        reg.findViewById(R.id.btn_ensure_reg).performClick();
        // With a patient chosen but no slot, confirming asks for a slot.
        assertEquals("请选择时段", toast());
    }

    @Test
    public void unknownScheduleIsRefused() throws Exception {
        // SCX is a schedule the server does not know, so confirming ends in a refusal toast.
        Activity reg = start(RegistrationActivity.class, 2, null,
                "{\"schedule\":{\"id\":\"SCX\",\"date\":\"2027-01-08\"}}");
        choosePatient(reg);
        reg.findViewById(R.id.btn_ensure_reg).performClick();
        waitFor(() -> "没有该号源".equals(toast()));
    }
}
