/*
 * Tests the five entries of GuideTypeActivity. open taps one entry, checks the article screen's
 * title and the media_name in its data, and waits for the article list to load; the tests then
 * check the rows of one entry and the empty view of another.
 */
package com.wellebex.sdlcyy.guide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.wellebex.sdlcyy.R;
import com.wellebex.sdlcyy.ServerTestBase;
import com.wellebex.sdlcyy.activity.guide.GuideTypeActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class GuideTest extends ServerTestBase {
    /**
     * ENTRIES and TITLES are parallel arrays indexed by entry number, so reordering one breaks
     * open.
     */
    private static final int[] ENTRIES = {R.id.emergency_guide_layout, R.id.medical_guide_layout,
            R.id.hospital_guide_layout, R.id.check_notice_layout, R.id.medicare_conditions_layout};
    private static final String[] TITLES = {"急诊须知", "门诊须知", "住院出院须知", "检查检验须知", "医保须知"};

    /** Taps the entry and gives back the article list it opens, loaded. */
    private static Activity open(int entry) throws Exception {
        Activity guide = start(GuideTypeActivity.class, 0, null, null);
        guide.findViewById(ENTRIES[entry]).performClick();
        Activity articles = next(guide);
        assertEquals(TITLES[entry], text(articles, R.id.base_title));
        // media_name runs from 37 to 41 in entry order; for example entry 2 sends 39.
        assertEquals(37 + entry, new JSONObject(articles.getIntent().getStringExtra("data")).getInt("media_name"));
        waitFor(() -> ((ListView) articles.findViewById(R.id.article_list)).getAdapter() != null);
        return articles;
    }

    @Test
    public void eachEntryOpensItsArticles() throws Exception {
        // The first four entries have articles; entry 4 is checked for the empty case separately.
        for (int entry = 0; entry < 4; entry++) {
            ListView list = (ListView) open(entry).findViewById(R.id.article_list);
            assertEquals(View.VISIBLE, list.getVisibility());
        }
        ListView emergency = (ListView) open(0).findViewById(R.id.article_list);
        assertEquals(2, emergency.getAdapter().getCount());
        // Each adapter item is a map with title and text keys.
        assertEquals("急诊就诊流程", ((Map<?, ?>) emergency.getAdapter().getItem(0)).get("title"));
        assertEquals("急诊24小时开放，危重病人优先救治。", ((Map<?, ?>) emergency.getAdapter().getItem(0)).get("text"));
    }

    @Test
    public void noArticlesShowAMessage() throws Exception {
        Activity articles = open(4);
        // Entry 4 has no articles, so the empty view is shown.
        assertEquals(View.VISIBLE, articles.findViewById(R.id.article_empty).getVisibility());
    }
}
