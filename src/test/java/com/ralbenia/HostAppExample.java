package com.ralbenia;

import android.app.Application;

import com.ralbenia.analytics.AIOAnalytics;
import com.ralbenia.analytics.config.AnalyticsConfig;

import collector.Collector;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: plays the host app against the collector stand-in, which prints each packet that
 * it receives. Run: mvn -B -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample
{
    private static void waitForPackets(Collector collector, int count) throws InterruptedException
    {
        for(int tries = 0; tries < 100 && collector.getPackets().size() < count; tries++)
        {
            Thread.sleep(100);
        }
    }

    @Test
    public void run() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        Collector collector = new Collector(0);

        // analytics: the app's onCreate, then its activity's callbacks
        AnalyticsConfig.setSrvHost("http://127.0.0.1:" + collector.getPort());
        AIOAnalytics.onInit(app);
        AIOAnalytics.onResume();
        waitForPackets(collector, 1);

        AIOAnalytics.onPageBegin("home_page");
        AIOAnalytics.onEvent("open_menu");
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("item", "shoes");
        AIOAnalytics.onEvent("add_cart", attrs);
        attrs = new HashMap<String, String>();
        attrs.put("item", "shoes");
        AIOAnalytics.onEvent("buy", attrs, 2);
        AIOAnalytics.onPageEnd("home_page");
        AIOAnalytics.onPause();

        System.out.println("app in the background for 31 s ...");
        Thread.sleep(31000);
        AIOAnalytics.onResume();
        waitForPackets(collector, 2);
        collector.stop();
    }
}
