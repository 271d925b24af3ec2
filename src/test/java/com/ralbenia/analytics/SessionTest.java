/*
 * Checks session rules against a shadow clock. A resume saves the session start "ss" under message
 * sid_1, and a pause saves "se" under sid_2 with the same "ss". A resume 30 s after the pause
 * keeps sid_2 current, while one 31 s after a pause moves to a new id. The limit therefore lies
 * above 30 s and at or below 31 s.
 */
package com.ralbenia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.ralbenia.analytics.data.message.MessageManage;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Lets ShadowSystemClock move the time that the SDK's common helpers read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralbenia.common")
public class SessionTest
{
    @Test
    public void resumeStartsASessionAndOnlyALongPauseEndsIt() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        AIOAnalytics.onInit(app);
        AIOAnalytics.onResume();
        String msgId = MessageManage.getCurrentMessageId();
        // Strips the "_N" suffix to get the session id, for example "abc_2" gives "abc".
        String sid = msgId.substring(0, msgId.length() - 2);

        JSONObject start = SavedMessages.inFile(app, sid + "_1", "ss");
        assertEquals(sid, start.getString("sid"));
        AIOAnalytics.onPause();
        JSONObject end = SavedMessages.inFile(app, sid + "_2", "se");
        assertEquals(start.getLong("ss"), end.getLong("ss"));

        // Exactly 30 s of pause still counts as the same session.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        AIOAnalytics.onResume();
        assertEquals(sid + "_2", MessageManage.getCurrentMessageId());

        AIOAnalytics.onPause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        AIOAnalytics.onResume();
        assertNotEquals(sid + "_2", MessageManage.getCurrentMessageId());
    }
}
