/*
 * Drives the report screens under Robolectric, from the entry screen through card verification and
 * the query to the report list and a single report page. Each test starts a screen with a JSON
 * extra, clicks its views, and follows the activities they start, handing results back through the
 * base class helpers. The outcomes depend on the server's replies: card number 200001 lists two
 * reports, 999999 lists none, and sheet R1 has a page.
 */
package com.wellebex.sdlcyy.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.ServerTestBase;
import com.wellebex.sdlcyy.activity.report.MyCheckReportItemActivity;
import com.wellebex.sdlcyy.activity.report.MyCheckReportListActivity;
import com.wellebex.sdlcyy.activity.report.ReportEnterActivity;
import com.wellebex.sdlcyy.activity.report.ReportValiCardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReportTest extends ServerTestBase {
    /**
     * Starts the card screen with reportType 1, the same type page() later passes to the report
     * page.
     */
    private static ReportValiCardActivity card() {
        return start(ReportValiCardActivity.class, 16, null, "{\"reportType\":1}");
    }

    /**
     * Joins each view's text with a space and trims the ends, so three empty fields give "" rather
     * than three spaces, while a single empty middle field would still leave two spaces.
     */
    private static String texts(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(((TextView) root.findViewById(id)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * The three query inputs in the order name, report number, patient id, as the expected strings
     * below spell them.
     */
    private static String fields(Activity card) {
        return texts(card.getWindow().getDecorView(), R.id.user_name, R.id.report_id, R.id.patient_id);
    }

    /** Types the query as 张三 with that card number, submits it and starts the list it opens. */
    private static Activity query(Activity card, String cardNo) throws Exception {
        ((TextView) card.findViewById(R.id.user_name)).setText("张三");
        ((TextView) card.findViewById(R.id.report_id)).setText(cardNo);
        ((TextView) card.findViewById(R.id.patient_id)).setText("1");
        // The next activity is started after the click rather than during it, so the test polls
        // for it before next() takes it.
        card.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        return next(card);
    }

    @Test
    public void entriesOpenTheCardScreenOfTheirKind() throws Exception {
        ReportEnterActivity enter = start(ReportEnterActivity.class, 0, null, null);
        // The sh entry opens the examination report screen, which shows the demo image; the yx
        // entry opens the lab test report screen, which hides it.
        enter.findViewById(R.id.report_sh_rela).performClick();
        Activity check = next(enter);
        assertEquals("检查报告单", text(check, R.id.base_title));
        assertEquals(View.VISIBLE, check.findViewById(R.id.demoshow_img).getVisibility());
        enter.findViewById(R.id.report_yx_rela).performClick();
        Activity test = next(enter);
        assertEquals("检验报告单", text(test, R.id.base_title));
        assertEquals(View.GONE, test.findViewById(R.id.demoshow_img).getVisibility());
    }

    @Test
    public void choosingAPatientNeedsSigninAndAVerifiedCard() throws Exception {
        ReportValiCardActivity card = card();
        // This first click only shows the toast and starts nothing; the clicks inside choose() are
        // the ones that open the patient list.
        card.findViewById(R.id.user_name).performClick();
        assertEquals("已登录", toast());
        assertNull(shadowOf(card).peekNextStartedActivity());

        // Row 1 is refused with a request to verify the card first and leaves every field empty;
        // row 0 fills in all three.
        choose(card, 1);
        assertEquals("你好，请验证就诊卡号后再查询", toast());
        assertEquals("", fields(card));
        choose(card, 0);
        assertEquals("张三 200001 1", fields(card));
    }

    private static void choose(Activity card, int row) throws Exception {
        card.findViewById(R.id.user_name).performClick();
        Activity patients = next(card);
        // The list's adapter is set some time after the screen starts, so the test waits for it
        // before clicking a row.
        ListView list = patients.findViewById(R.id.patient_name_list);
        waitFor(() -> list.getAdapter() != null);
        // The row index is passed as both the position and the id.
        list.performItemClick(null, row, row);
        returnResult(patients, card);
    }

    @Test
    public void scannedCodeFillsTheCardNumber() throws Exception {
        ReportValiCardActivity card = card();
        card.findViewById(R.id.report_image).performClick();
        // The scanner returns the typed code in its result, and the card screen puts it into the
        // report number field.
        CaptureActivity scan = (CaptureActivity) next(card);
        ((EditText) scan.findViewById(android.R.id.edit)).setText("200001");
        scan.findViewById(android.R.id.button1).performClick();
        returnResult(scan, card);
        assertEquals("200001", text(card, R.id.report_id));
    }

    @Test
    public void queryNeedsEveryFieldIsKeptAndListsTheReports() throws Exception {
        ReportValiCardActivity card = card();
        // Submitting with empty fields toasts and starts no activity.
        card.findViewById(R.id.submit_button).performClick();
        assertEquals("请填写完整就诊人姓名和报告单号", toast());
        assertNull(shadowOf(card).peekNextStartedActivity());

        MyCheckReportListActivity list = (MyCheckReportListActivity) query(card, "200001");
        assertEquals(2, ((ListView) list.findViewById(R.id.comlist)).getCount());
        // A freshly started card screen already holds the last query's values, so they outlive the
        // screen that entered them.
        assertEquals("张三 200001 1", fields(card()));
    }

    @Test
    public void reportListShowsRowsOrNoData() throws Exception {
        Activity list = query(card(), "200001");
        ListView rows = list.findViewById(R.id.comlist);
        // Builds both row views straight from the adapter with no view to reuse, so each row is
        // laid out anew.
        View first = rows.getAdapter().getView(0, null, rows), second = rows.getAdapter().getView(1, null, rows);
        int[] ids = {R.id.item_check_list_title, R.id.item_check_time_text, R.id.item_dep_text};
        assertEquals("胸部CT 2026-12-01 放射科", texts(first, ids));
        assertEquals("腹部B超 2026-12-03 超声科", texts(second, ids));
        // Row backgrounds alternate: row 0 uses list_item_bg2 and row 1 uses list_item_bg1.
        assertEquals(list.getColor(R.color.list_item_bg2), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(list.getColor(R.color.list_item_bg1), ((ColorDrawable) second.getBackground()).getColor());
        rows.performItemClick(first, 0, 0);
        Intent item = shadowOf(list).getNextStartedActivity();
        assertEquals(MyCheckReportItemActivity.class.getName(), item.getComponent().getClassName());
        // The clicked row's JSON is passed to the item screen as the data extra, and its sheetId
        // is R1.
        assertEquals("R1", new JSONObject(item.getStringExtra("data")).getString("sheetId"));

        // An empty result hides the list and shows the no-data image instead.
        Activity none = query(card(), "999999");
        assertEquals(View.GONE, none.findViewById(R.id.comlist).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.img_no_data).getVisibility());
    }

    @Test
    public void reportPageComesFromTheConfiguredServer() throws Exception {
        assertTrue(page().contains("胸部CT"));
        PackageInfo debug = new PackageInfo();
        debug.packageName = "com.wellebex.hundsundebug";
        // Registers a package under the debug name with the shadow package manager, so the app
        // sees it as installed; on its own this does not change the page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(debug);
        assertTrue(page().contains("胸部CT"));
        // commit() writes synchronously, so the next page() already reads this hostAndPort, which
        // points at localhost on the server_port config value; with it the page shows the text for
        // no abnormality found.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("hostAndPort",
                new JSONObject().put("setHost", "localhost").put("setHosId", "1001")
                        .put("setPort", Ioc.getIoc().getConfigValue("server_port")).toString()).commit();
        assertTrue(page().contains("未见异常"));
    }

    /**
     * The report page is delivered through loadDataWithBaseURL, so its HTML is read from the
     * WebView shadow once that call has happened.
     */
    private static String page() throws Exception {
        WebView web = start(MyCheckReportItemActivity.class, 17, null,
                "{\"reportType\":1,\"patId\":\"1\",\"sheetId\":\"R1\"}").findViewById(R.id.report_webview);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
