/*
 * Robolectric test of the home screen's entries. Four entries must open their screens directly.
 * The three department entries each open a chooser after the department request; picking item 1
 * must start a screen with that entry's module type and a data string whose sectId is "S2".
 */
package com.wellebex.sdlcyy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.wellebex.sdlcyy.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTest extends ServerTestBase {
    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // Paired by index with the screen class names below.
        int[] entries = {R.id.main_patient, R.id.main_guide, R.id.main_report, R.id.main_antenatal};
        String[] screens = {"PatientListToMyActivity", "GuideTypeActivity", "ReportEnterActivity", "AntenatalStartActivity"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // next(main) supplies the screen started by the click.
            assertEquals(screens[i], next(main).getClass().getSimpleName());
        }

        int[] departments = {R.id.main_register, R.id.main_depart_guide, R.id.main_depart_doctor};
        // Module types expected for register, department guide and department doctor, in that
        // order.
        int[] modules = {2, 8, 3};
        for (int i = 0; i < departments.length; i++) {
            main.findViewById(departments[i]).performClick();
            // Waits until the latest dialog is no longer a ProgressDialog, i.e. the department
            // chooser has replaced it.
            waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
            // Expects the department list served in this test to hold "外科" at index 1.
            assertEquals("外科", choose.getListView().getAdapter().getItem(1));
            shadowOf(choose).clickOnItem(1);
            // Runs the main looper's pending work so the item click's handler starts the activity.
            shadowOf(Looper.getMainLooper()).idle();
            // Peeking leaves the Intent queued, so next(main) below still sees the same start.
            Intent opened = shadowOf(main).peekNextStartedActivity();
            assertEquals(modules[i], opened.getIntExtra("moduleType", 0));
            assertEquals("S2", new JSONObject(opened.getStringExtra("data")).getString("sectId"));
            assertEquals("SmallDepartmentShow", next(main).getClass().getSimpleName());
        }
    }
}
