/*
 * Tests the patient list screens, the add form and the detail screen against HospitalServer.
 * loaded opens a list with the right button 新增 and waits for its adapter; add fills the form,
 * saves and reads the PatientDataNew returned in the result intent, and returnResult hands that
 * back to the list, which updates without a reload. Where data changes, a freshly loaded list
 * checks that the server kept the change. The choosing list and a server error close out the
 * flows.
 */
package com.wellebex.sdlcyy.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.ServerTestBase;
import com.wellebex.sdlcyy.activity.patient.AddPatientActivity;
import com.wellebex.sdlcyy.activity.patient.PatientListReturnActivity;
import com.wellebex.sdlcyy.activity.patient.PatientListToMyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PatientTest extends ServerTestBase {
    private static ListView rows(Activity screen) {
        return (ListView) screen.findViewById(R.id.patient_name_list);
    }

    private static Activity loaded(Class<? extends Activity> screen) throws Exception {
        Activity list = start(screen, 0, "新增", null);
        waitFor(() -> rows(list).getAdapter() != null);
        return list;
    }

    private static PatientDataNew row(Activity list, int position) {
        return (PatientDataNew) rows(list).getAdapter().getItem(position);
    }

    /**
     * The card number is always 300003; only name, phone and id vary between calls.
     */
    private static void fill(Activity form, String name, String phone, String id) {
        ((EditText) form.findViewById(R.id.p_name)).setText(name);
        ((EditText) form.findViewById(R.id.p_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.p_id)).setText(id);
        ((EditText) form.findViewById(R.id.p_card)).setText("300003");
    }

    /** Fills the add screen, saves, and gives back the patient it returns. */
    private static PatientDataNew add(Activity form, String id) throws Exception {
        fill(form, "王五", "13900000003", id);
        form.findViewById(R.id.base_right_button).performClick();
        waitFor(form::isFinishing);
        // The saved patient comes back as a serializable extra named data.
        return (PatientDataNew) shadowOf(form).getResultIntent().getSerializableExtra("data");
    }

    private static void longPress(ListView rows, int position, int button) {
        // Calls the long-press listener directly rather than simulating a touch, then presses the
        // given button of the confirm dialog it opens.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void listShowsNameAndCard() throws Exception {
        Activity list = loaded(PatientListToMyActivity.class);
        assertEquals(2, rows(list).getAdapter().getCount());
        // getView with a null convertView inflates a new row, so its text views can be read.
        View first = rows(list).getAdapter().getView(0, null, rows(list));
        assertEquals("张三", ((TextView) first.findViewById(R.id.patient_name)).getText().toString());
        assertEquals("200001", ((TextView) first.findViewById(R.id.patient_card_text)).getText().toString());
    }

    @Test
    public void addedPatientJoinsTheList() throws Exception {
        Activity list = loaded(PatientListToMyActivity.class);
        list.findViewById(R.id.base_right_button).performClick();
        Activity form = next(list);
        assertEquals("添加就诊人", text(form, R.id.base_title));
        assertEquals("添加", text(form, R.id.base_right_button));
        PatientDataNew added = add(form, "110101199001011234");
        returnResult(form, list);
        // The returned patient is appended as the third row without any reload.
        assertEquals(3, rows(list).getAdapter().getCount());
        assertEquals("王五", row(list, 2).getPatientName());
        // The server assigns patient id 1000 and card type 1 to the new patient.
        assertEquals("1000", added.getPatId());
        View third = rows(list).getAdapter().getView(2, null, rows(list));
        assertEquals("300003", ((TextView) third.findViewById(R.id.patient_card_text)).getText().toString());
        assertEquals("1", added.getHosPatCardType());
    }

    /**
     * For an 18-character id the sex comes from the parity of the second-last digit, otherwise
     * from the last: 110101199001011234 has 3, odd, giving 1; 12345678 ends in 8, even, giving 0.
     */
    @Test
    public void sexIsTheParityOfTheSecondLastDigitOf18AndTheLastOfOthers() throws Exception {
        assertEquals(1, add(start(AddPatientActivity.class, 0, "添加", null), "110101199001011234").getSex());
        assertEquals(0, add(start(AddPatientActivity.class, 0, "添加", null), "12345678").getSex());
    }

    @Test
    public void anEmptyNamePhoneOrIdOrAMistypedIdShowsItsToastAndSendsNothing() {
        Activity form = start(AddPatientActivity.class, 0, "添加", null);
        // Each case passes the earlier checks and fails one: empty name, empty phone, empty id,
        // then an id of 17 characters ending in a letter.
        String[][] cases = {{"", "1", "1", "名字不能为空"}, {"a", "", "1", "电话不能为空"}, {"a", "1", "", "身份证号不能为空"},
                {"a", "1", "1101011990010112a", "身份证号格式不正确"}};
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2]);
            form.findViewById(R.id.base_right_button).performClick();
            assertEquals(c[3], toast());
        }
        // No loading dialog appeared and the form stays open, so nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(form.isFinishing());
    }

    @Test
    public void detailShowsThePatientAndSavesTheNewPhone() throws Exception {
        Activity list = loaded(PatientListToMyActivity.class);
        rows(list).performItemClick(null, 0, 0);
        Activity detail = next(list);
        // On the detail screen only the phone stays editable; name, id and card are locked.
        assertFalse(detail.findViewById(R.id.p_name).isEnabled());
        assertFalse(detail.findViewById(R.id.p_id).isEnabled());
        assertFalse(detail.findViewById(R.id.p_card).isEnabled());
        assertTrue(detail.findViewById(R.id.p_phone).isEnabled());
        assertEquals("张三", text(detail, R.id.p_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.patient_del_button).getVisibility());
        ((EditText) detail.findViewById(R.id.p_phone)).setText("13811112222");
        detail.findViewById(R.id.base_right_button).performClick();
        waitFor(detail::isFinishing);
        returnResult(detail, list);
        assertEquals("13811112222", row(list, 0).getPhoneNo());
        // A freshly loaded list shows the new phone too, so the change was stored on the server,
        // not only returned.
        assertEquals("13811112222", row(loaded(PatientListToMyActivity.class), 0).getPhoneNo());
    }

    @Test
    public void deleteOnTheDetailScreenRemovesTheRow() throws Exception {
        Activity list = loaded(PatientListToMyActivity.class);
        rows(list).performItemClick(null, 1, 1);
        Activity detail = next(list);
        detail.findViewById(R.id.patient_del_button).performClick();
        // Delete asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        returnResult(detail, list);
        assertEquals(1, rows(list).getAdapter().getCount());
        assertEquals("张三", row(list, 0).getPatientName());
    }

    @Test
    public void longPressDeletesOnConfirmAndAnEmptyListShowsTheImageUntilAnAdd() throws Exception {
        Activity list = loaded(PatientListToMyActivity.class);
        ListView rows = rows(list);
        // The negative button cancels, so the count stays 2.
        longPress(rows, 0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows.getAdapter().getCount());
        longPress(rows, 0, AlertDialog.BUTTON_POSITIVE);
        // Each confirmed delete removes its row only once the server answers, hence the waits.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        longPress(rows, 0, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rows.getAdapter().getCount() == 0);

        // A new list loaded with no patients hides the list and shows the no-data image; adding a
        // patient swaps them back.
        Activity empty = loaded(PatientListToMyActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.patient_img_no_data).getVisibility());
        assertEquals(View.GONE, rows(empty).getVisibility());
        empty.findViewById(R.id.base_right_button).performClick();
        Activity form = next(empty);
        add(form, "12345678");
        returnResult(form, empty);
        assertEquals(View.GONE, empty.findViewById(R.id.patient_img_no_data).getVisibility());
        assertEquals(View.VISIBLE, rows(empty).getVisibility());
        assertEquals("王五", row(empty, 0).getPatientName());
    }

    @Test
    public void choosingAPatientReturnsItAndLongPressIsOff() throws Exception {
        Activity choose = loaded(PatientListReturnActivity.class);
        // The choosing list has long press off and, on a tap, finishes at once with RESULT_OK and
        // the patient.
        assertFalse(rows(choose).isLongClickable());
        rows(choose).performItemClick(null, 0, 0);
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        PatientDataNew chosen = (PatientDataNew) shadowOf(choose).getResultIntent().getSerializableExtra("data");
        assertEquals("张三", chosen.getPatientName());
    }

    @Test
    public void aServerErrorShowsItsMessage() throws Exception {
        Activity list = loaded(PatientListToMyActivity.class);
        rows(list).performItemClick(null, 0, 0);
        Activity detail = next(list);
        // Deleting patient 0 while its detail screen is open leaves the later save pointing at a
        // patient the server no longer has, so the error msg shows as a toast and the detail
        // screen stays open.
        longPress(rows(list), 0, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rows(list).getAdapter().getCount() == 1);
        detail.findViewById(R.id.base_right_button).performClick();
        waitFor(() -> "没有该就诊人".equals(toast()));
        assertFalse(detail.isFinishing());
    }
}
