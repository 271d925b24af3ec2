/*
 * Sends the three onEvent forms, plus invalid input, through one session. It then reads the saved
 * message file once its "se" key appears. It checks that three events were stored in call order
 * and that each attribute map was cut to ten valid entries. It also checks that an all-invalid map
 * and an id with a hyphen produce no event.
 */
package com.ralbenia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralbenia.analytics.data.message.MessageManage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomEventTest
{
    /** Twelve valid attributes and two invalid ones. */
    private static Map<String, String> attrs()
    {
        // The only difference in the last two entries is a hyphen in the key and a space in the
        // value, and the assertions below expect both to be dropped.
        Map<String, String> map = new HashMap<String, String>();
        for(int i = 0; i < 12; i++)
        {
            map.put("key" + i, "val" + i);
        }
        map.put("bad-key", "v");
        map.put("key_x", "bad value");
        return map;
    }

    @Test
    public void threeFormsKeepTenValidAttributesAndRefuseBadInput() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        AIOAnalytics.onInit(app);
        // The resume opens the message that the events below are recorded into.
        AIOAnalytics.onResume();
        AIOAnalytics.onEvent("plain");
        AIOAnalytics.onEvent("with_attrs", attrs());
        AIOAnalytics.onEvent("with_value", attrs(), 5);
        Map<String, String> invalid = new HashMap<String, String>();
        invalid.put("bad-key", "v");
        AIOAnalytics.onEvent("all_invalid", invalid);
        AIOAnalytics.onEvent("bad-id");
        // The pause writes the session end "se", which inFile waits for before reading.
        AIOAnalytics.onPause();

        JSONArray evs = SavedMessages.inFile(app, MessageManage.getCurrentMessageId(), "se").getJSONArray("evs");
        // Three events, not five: "all_invalid" and "bad-id" leave nothing behind.
        assertEquals(3, evs.length());
        JSONObject plain = evs.getJSONObject(0);
        assertEquals("plain", plain.getString("id"));
        assertTrue(plain.has("ts"));
        assertFalse(plain.has("ps"));
        // Indices 1 and 2 are with_attrs and with_value. Their 12 valid attributes come out as 10,
        // so at most ten are kept; which ten is not checked.
        for(int i = 1; i < 3; i++)
        {
            JSONObject ps = evs.getJSONObject(i).getJSONObject("ps");
            assertEquals(10, ps.length());
            assertFalse(ps.has("bad-key") || ps.has("key_x"));
        }
        assertEquals("with_attrs", evs.getJSONObject(1).getString("id"));
        // The two-argument form adds no "val" key, while the 5 from the three-argument form is
        // stored under "val".
        assertFalse(evs.getJSONObject(1).has("val"));
        assertEquals(5, evs.getJSONObject(2).getInt("val"));
    }
}
