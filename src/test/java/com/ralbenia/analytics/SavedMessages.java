package com.ralbenia.analytics;

import static org.junit.Assert.fail;

import android.content.Context;

import com.ralbenia.common.AndroidFile;

import collector.Collector;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/** Waits for what the SDK's save and send threads produce. */
class SavedMessages
{
    /** The merged JSON of the file saved for msgId, once it holds key. */
    static JSONObject inFile(Context context, String msgId, String key) throws Exception
    {
        for(int tries = 0; tries < 100; tries++)
        {
            for(String name : context.getFilesDir().list())
            {
                if(name.endsWith("_" + msgId + ".analytics"))
                {
                    JSONObject json = AndroidFile.fileMergeJson(context, name);
                    if(json != null && json.has(key))
                    {
                        return json;
                    }
                }
            }
            Thread.sleep(100);
        }
        fail("no saved " + msgId + " with " + key);
        return null;
    }

    /** The packet that the collector received holding the message msgId. */
    static JSONObject inPackets(Collector collector, String msgId) throws Exception
    {
        for(int tries = 0; tries < 100; tries++)
        {
            for(String text : collector.getPackets())
            {
                JSONObject packet = new JSONObject(text);
                JSONArray m = packet.getJSONArray("m");
                for(int i = 0; i < m.length(); i++)
                {
                    if(msgId.equals(m.getJSONObject(i).optString("id")))
                    {
                        return packet;
                    }
                }
            }
            Thread.sleep(100);
        }
        fail("no packet with " + msgId);
        return null;
    }

    /** How many .analytics files the app's files dir holds. */
    static int countFiles(Context context)
    {
        int n = 0;
        for(File file : context.getFilesDir().listFiles())
        {
            n += file.getName().endsWith(".analytics") ? 1 : 0;
        }
        return n;
    }
}
