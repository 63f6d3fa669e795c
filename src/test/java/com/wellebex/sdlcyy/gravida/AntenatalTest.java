/*
 * Tests AntenatalStartActivity under module 7: loaded waits until the web view has received its
 * HTML, and the other tests build on that to check the remind switch, error handling, the date
 * screen and the reload after saving. One test stops HospitalServer and serves every path from a
 * local HttpServer with an error body, and another stops it to see the screen with no data loaded.
 */
package com.wellebex.sdlcyy.gravida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.wellebex.medclientuikit.ui.widget.SwitchView;
import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.ServerTestBase;
import com.wellebex.sdlcyy.activity.gravida.AntenatalStartActivity;
import com.wellebex.server.HospitalServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AntenatalTest extends ServerTestBase {
    private static Activity loaded() throws Exception {
        Activity start = start(AntenatalStartActivity.class, 7, null, null);
        // The web view is filled through loadDataWithBaseURL once the reply arrives, so a recorded
        // call means loading has finished.
        waitFor(() -> shadowOf((WebView) start.findViewById(R.id.antenatal_webview)).getLastLoadDataWithBaseURL() != null);
        return start;
    }

    private static SwitchView remind(Activity start) {
        return (SwitchView) start.findViewById(R.id.antenatal_remind_switch);
    }

    /**
     * Opens the date picker behind the given row, sets the date and confirms; months are
     * zero-based as in DatePickerDialog, so 11 is December. Idling the looper runs the date-set
     * callback before the caller reads the texts.
     */
    private static void pick(Activity dates, int layout, int year, int month, int day) {
        dates.findViewById(layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadShowsTheDescriptionAndTheRemindSwitch() throws Exception {
        Activity start = loaded();
        String html = shadowOf((WebView) start.findViewById(R.id.antenatal_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>健康孕妈</h3>"));
        // Toggle value 0 goes with the text 关.
        assertEquals(0, remind(start).getToggleValue());
        assertEquals("关", remind(start).getText().toString());
    }

    @Test
    public void aServerErrorShowsItsMessageAndClosesTheScreen() throws Exception {
        HospitalServer.stop();
        // Stopping HospitalServer first frees port 18080 for this server, which then receives the
        // screen's request.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        failing.createContext("/", exchange -> {
            // A reply with code 1 makes the screen show its msg as a toast and finish.
            byte[] reply = "{\"code\":1,\"msg\":\"暂无孕期数据\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        failing.start();
        try {
            Activity start = start(AntenatalStartActivity.class, 7, null, null);
            waitFor(start::isFinishing);
            assertEquals("暂无孕期数据", toast());
        } finally {
            // Stopped in finally so the port is free again even when an assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void toggleIsSavedWithTheStoredDates() throws Exception {
        Activity start = loaded();
        // The click flips the switch to 1 at once; saving it happens in the background.
        remind(start).performClick();
        assertEquals(1, remind(start).getToggleValue());
        // Each attempt opens a fresh screen that reloads from the server, until the saved value 1
        // comes back; checked exceptions are wrapped because BooleanSupplier cannot throw them.
        waitFor(() -> {
            try {
                return remind(loaded()).getToggleValue() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void beforeTheLoadTheButtonDoesNothing() {
        // With the server stopped nothing loads, so the button has no data and opens no screen.
        HospitalServer.stop();
        Activity start = start(AntenatalStartActivity.class, 7, null, null);
        start.findViewById(R.id.antenatal_button).performClick();
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void datesAre280DaysApartAndSavingReloadsTheStartScreen() throws Exception {
        Activity start = loaded();
        start.findViewById(R.id.antenatal_button).performClick();
        Activity dates = next(start);
        assertEquals("健康孕妈", text(dates, R.id.base_title));
        // The default dates are 280 days apart: 2026-10-01 plus 280 days is 2027-07-08.
        assertEquals("2026-10-01", text(dates, R.id.antenatal_date1_text));
        assertEquals("2027-07-08", text(dates, R.id.antenatal_date2_text));
        // Setting the second date to 2027-12-25 moves the first back 280 days to 2027-03-20.
        pick(dates, R.id.antenatal_date2_layout, 2027, 11, 25);
        assertEquals("2027-03-20", text(dates, R.id.antenatal_date1_text));
        // Setting the first date to 2027-01-01 moves the second forward 280 days to 2027-10-08.
        pick(dates, R.id.antenatal_date1_layout, 2027, 0, 1);
        assertEquals("2027-10-08", text(dates, R.id.antenatal_date2_text));

        // The right button saves both dates and finishes with result code 1, which is then handed
        // to the start screen.
        dates.findViewById(R.id.base_right_button).performClick();
        waitFor(dates::isFinishing);
        assertEquals(1, shadowOf(dates).getResultCode());
        returnResult(dates, start);
        // Receiving the result makes the start screen show a loading dialog while it reloads; once
        // it closes, the new dates are in.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        start.findViewById(R.id.antenatal_button).performClick();
        Activity reloaded = next(start);
        // The reopened date screen shows the saved first date, so the reload fetched it from the
        // server.
        assertEquals("2027-01-01", text(reloaded, R.id.antenatal_date1_text));
    }
}
