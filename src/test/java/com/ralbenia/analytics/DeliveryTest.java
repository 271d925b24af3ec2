/*
 * Checks delivery to a local Collector. A resume sends a packet with header "h" for message sid_1.
 * After an event, a page view and a rolled session, the packet holding the first message carries
 * them, and the sent files are deleted. With the collector stopped, an offline session leaves
 * exactly two .analytics files on disk.
 */
package com.ralbenia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.analytics.data.message.MessageManage;

import collector.Collector;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * instrumentedPackages makes calls to System.currentTimeMillis in com.ralbenia.common, such as the
 * one in Common.currentTime, follow the shadow clock that advanceBy moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralbenia.common")
public class DeliveryTest
{
    /** Pauses, and resumes once the pause is saved, as after a real pause of more than 30 s. */
    private static void rollSession(Context context) throws Exception
    {
        AIOAnalytics.onPause();
        // Waiting for the saved "se" puts the pause time on disk before the clock jumps. Otherwise
        // the end time could be taken after the 31 s advance.
        SavedMessages.inFile(context, MessageManage.getCurrentMessageId(), "se");
        // 31 s passes the 30 s that SessionTest shows still resumes the same session.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        AIOAnalytics.onResume();
    }

    @Test
    public void packetsReachTheCollectorAndSentFilesAreDeleted() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        Collector collector = new Collector(0);
        AnalyticsConfig.setSrvHost("http://127.0.0.1:" + collector.getPort());
        AIOAnalytics.onInit(app);
        AIOAnalytics.onResume();
        String msgId = MessageManage.getCurrentMessageId();
        // Message ids end in "_N". Dropping the last two characters gives the session id, for
        // example "abc_2" gives "abc", as long as N is a single digit.
        String sid = msgId.substring(0, msgId.length() - 2);

        // The sid_1 packet is the one sent on resume, and its "h" carries the sys object.
        JSONObject first = SavedMessages.inPackets(collector, sid + "_1");
        assertEquals("Android", first.getJSONObject("h").getJSONObject("sys").getString("os"));

        AIOAnalytics.onEvent("buy");
        AIOAnalytics.onPageBegin("home_page");
        AIOAnalytics.onPageEnd("home_page");
        rollSession(app);
        // One packet may hold several messages in "m", so the loop picks the one whose id is
        // msgId; the last match wins.
        JSONArray m = SavedMessages.inPackets(collector, msgId).getJSONArray("m");
        JSONObject old = null;
        for(int i = 0; i < m.length(); i++)
        {
            old = msgId.equals(m.getJSONObject(i).getString("id")) ? m.getJSONObject(i) : old;
        }
        assertEquals("buy", old.getJSONArray("evs").getJSONObject(0).getString("id"));
        assertEquals("home_page", old.getJSONArray("pvs").getJSONObject(0).getString("id"));
        // The delivered message carries both its session start "ss" and end "se" in seconds, and
        // the end must not come before the start.
        assertTrue(old.getLong("se") >= old.getLong("ss"));
        // Polls for up to about 10 s until the files already sent have been deleted.
        for(int tries = 0; tries < 100 && SavedMessages.countFiles(app) > 0; tries++)
        {
            Thread.sleep(100);
        }
        assertEquals(0, SavedMessages.countFiles(app));

        // From here on, sending has nowhere to go, so the files this session saves are expected to
        // stay.
        collector.stop();
        AIOAnalytics.onEvent("offline");
        rollSession(app);
        for(int tries = 0; tries < 100 && SavedMessages.countFiles(app) < 2; tries++)
        {
            Thread.sleep(100);
        }
        // The extra 2 s gives a failed send time to remove files before the count is checked for
        // exactly two.
        Thread.sleep(2000);
        assertEquals(2, SavedMessages.countFiles(app));
    }
}
