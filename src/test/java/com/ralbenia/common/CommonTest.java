/*
 * Covers three helpers. AndroidShared saves and reads a named config value and returns the default
 * for a missing key. Base64Util round-trips UTF-8 text with non-ASCII characters and returns null
 * for null. JsonMerge.merge folds a newer JSON object into an older one.
 */
package com.ralbenia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonTest
{
    @Test
    public void savedConfigIsReadBackAndAMissingKeyGivesTheDefault()
    {
        Application app = RuntimeEnvironment.getApplication();
        AndroidShared.saveConfig(app, "conf", "host", "h1");
        assertEquals("h1", AndroidShared.readConfig(app, "conf", "host", "none"));
        assertEquals("none", AndroidShared.readConfig(app, "conf", "port", "none"));
    }

    @Test
    public void base64RoundTripsUtf8AndRefusesNull()
    {
        // Mixes an accented Latin letter, CJK characters and a symbol, so multi-byte UTF-8
        // sequences must survive encode and decode.
        String text = "päge 页面 ✓";
        assertEquals(text, Base64Util.decode(Base64Util.encode(text)));
        assertNull(Base64Util.encode(null));
    }

    @Test
    public void mergeAppendsArraysMergesObjectsAndOverwritesValues() throws Exception
    {
        JSONObject old = new JSONObject("{\"id\":\"a\",\"tags\":[\"t1\"],\"evs\":[{\"id\":\"e1\"}],\"sys\":{\"os\":\"Android\"}}");
        // The rules asserted below: arrays under the same key are appended ("tags" becomes t1, t2,
        // 3, and "evs" gains e2 as its second element), and nested objects merge key by key ("sys"
        // keeps "os" and gains "ua"). Plain values are overwritten ("id" goes from a to b), and
        // new keys are added ("se" is 5).
        JsonMerge.merge(old, new JSONObject("{\"tags\":[\"t2\",3],\"id\":\"b\",\"evs\":[{\"id\":\"e2\"}],\"sys\":{\"ua\":\"u\"},\"se\":5}"));
        assertEquals("[\"t1\",\"t2\",3]", old.getJSONArray("tags").toString());
        assertEquals("b", old.getString("id"));
        assertEquals("e2", old.getJSONArray("evs").getJSONObject(1).getString("id"));
        assertEquals(2, old.getJSONArray("evs").length());
        assertEquals("Android", old.getJSONObject("sys").getString("os"));
        assertEquals("u", old.getJSONObject("sys").getString("ua"));
        assertEquals(5, old.getInt("se"));
    }
}
