/*
 * Checks that onInit given null sets nothing up, so a following resume starts no message. Then
 * checks that a real Application yields a header whose sys object reports "Android" and a
 * non-empty "ua" string.
 */
package com.ralbenia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralbenia.analytics.data.header.HeaderInstance;
import com.ralbenia.analytics.data.message.MessageManage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AIOAnalyticsInitTest
{
    @Test
    public void initRefusesNullThenBuildsHeader() throws Exception
    {
        AIOAnalytics.onInit(null);
        AIOAnalytics.onResume();
        // Without a successful init, onResume leaves the current message id null.
        assertNull(MessageManage.getCurrentMessageId());

        AIOAnalytics.onInit(RuntimeEnvironment.getApplication());
        // The header comes from HeaderInstance, which this test expects AIOAnalytics.onInit to
        // have filled.
        JSONObject sys = HeaderInstance.getHeader().toJson().getJSONObject("sys");
        assertEquals("Android", sys.getString("os"));
        assertTrue(sys.getString("ua").length() > 0);
    }
}
