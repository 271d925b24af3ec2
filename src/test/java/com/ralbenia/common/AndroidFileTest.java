/*
 * Checks AndroidFile against Robolectric's files dir. It covers pruning old .analytics files by
 * name, refusing a file with a malformed line, and keeping one device token per app key and device
 * id.
 */
package com.ralbenia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidFileTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void removeOutFilesKeepsTheNewestByName()
    {
        // Saves 105 files, 100_s_1 to 204_s_1. Keeping 100 should drop the five smallest names,
        // 100 to 104, and leave other.txt because it lacks the suffix, giving 100 + 1 = 101 names.
        // All numbers have three digits, so name order and numeric order agree.
        for(int i = 100; i < 205; i++)
        {
            AndroidFile.saveFile(app, i + "_s_1.analytics", "{}");
        }
        AndroidFile.saveFile(app, "other.txt", "x");

        AndroidFile.removeOutFiles(app, ".analytics", 100);

        List<String> names = Arrays.asList(app.getFilesDir().list());
        assertEquals(101, names.size());
        assertFalse(names.contains("104_s_1.analytics"));
        assertTrue(names.contains("105_s_1.analytics"));
        assertTrue(names.contains("other.txt"));
    }

    @Test
    public void fileMergeJsonRefusesAFileWithAMalformedLine()
    {
        AndroidFile.saveFile(app, "a.analytics", "{\"id\":\"a\"}");
        // The test treats this as a further line of the same file. A single malformed line is
        // enough to make the merge return null.
        AndroidFile.saveFile(app, "a.analytics", "{\"id\":");
        assertNull(AndroidFile.fileMergeJson(app, "a.analytics"));
    }

    @Test
    public void devTokenIsKeptForEachAppKeyAndDevice()
    {
        String token = AndroidFile.getDevToken(app, "app", "dev1");
        // The token is 36 characters long and lives in "Ainsight.devtoken". Asking again with the
        // same pair returns the stored token.
        assertEquals(36, token.length());
        assertTrue(new File(app.getFilesDir(), "Ainsight.devtoken").exists());
        assertEquals(token, AndroidFile.getDevToken(app, "app", "dev1"));

        // "dev" is a prefix of "dev1", so getting a different token shows that the lookup matches
        // the whole device id, not a prefix.
        String prefix = AndroidFile.getDevToken(app, "app", "dev");
        assertNotEquals(token, prefix);
        assertNotEquals(token, AndroidFile.getDevToken(app, "other", "dev1"));
        assertEquals(prefix, AndroidFile.getDevToken(app, "app", "dev"));
    }
}
