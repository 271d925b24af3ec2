/*
 * Checks that only a page that is begun and then ended with a valid id becomes a page view. Ending
 * a page never begun adds nothing, and neither does a page id containing a hyphen. The single view
 * must have its end time "e" no earlier than its start "s".
 */
package com.ralbenia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralbenia.analytics.data.message.MessageManage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageViewTest
{
    @Test
    public void onlyABegunValidPageGivesAPageView() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        AIOAnalytics.onInit(app);
        AIOAnalytics.onResume();
        AIOAnalytics.onPageBegin("home_page");
        AIOAnalytics.onPageEnd("home_page");
        AIOAnalytics.onPageEnd("never_begun");
        AIOAnalytics.onPageBegin("bad-page");
        AIOAnalytics.onPageEnd("bad-page");
        AIOAnalytics.onPause();

        // Waits for the "se" that the pause saves, so the page views recorded before it are in the
        // file.
        JSONObject msg = SavedMessages.inFile(app, MessageManage.getCurrentMessageId(), "se");
        JSONArray pvs = msg.getJSONArray("pvs");
        assertEquals(1, pvs.length());
        JSONObject pv = pvs.getJSONObject(0);
        assertEquals("home_page", pv.getString("id"));
        assertTrue(pv.getLong("e") >= pv.getLong("s"));
    }
}
