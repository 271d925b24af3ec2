/*
 * Runs the SDK the way a host app would against a local Collector and prints what comes out rather
 * than asserting anything. The analytics half starts a session on resume, records page and event
 * calls, then pauses for 31 s so the next resume opens a new session, and waits for two packets.
 * The push half registers a launcher activity, parses a push message, posts its notification,
 * prints the notification with the intent it opens, and builds the reply.
 */
package com.ralbenia;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralbenia.analytics.AIOAnalytics;
import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.push.client.PushConfig;
import com.ralbenia.push.client.PushMsgRecv;
import com.ralbenia.push.client.PushMsgReply;
import com.ralbenia.push.client.PushNotify;

import collector.Collector;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The example: plays the host app against the collector stand-in, which prints each packet that
 * it receives. Run: mvn -B -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample
{
    /**
     * Polls every 100 ms until the collector holds at least count packets or 100 tries (about 10
     * s) have passed. On timeout it returns quietly, so a missing packet shows only as missing
     * output.
     */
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
        // Port 0 asks for any free port. getPort then gives the real port, which goes into the
        // host URL below.
        Collector collector = new Collector(0);

        // analytics: the app's onCreate, then its activity's callbacks
        AnalyticsConfig.setSrvHost("http://127.0.0.1:" + collector.getPort());
        AIOAnalytics.onInit(app);
        AIOAnalytics.onResume();
        // The resume sends a first packet. Waiting for it keeps its printout ahead of the later
        // calls.
        waitForPackets(collector, 1);

        AIOAnalytics.onPageBegin("home_page");
        AIOAnalytics.onEvent("open_menu");
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("item", "shoes");
        AIOAnalytics.onEvent("add_cart", attrs);
        attrs = new HashMap<String, String>();
        attrs.put("item", "shoes");
        // The three-argument form adds a numeric value, 2, which CustomEventTest shows being
        // stored as "val".
        AIOAnalytics.onEvent("buy", attrs, 2);
        AIOAnalytics.onPageEnd("home_page");
        AIOAnalytics.onPause();

        System.out.println("app in the background for 31 s ...");
        // SessionTest shows that a pause of 30 s still resumes the same session. 31 s is past
        // that, so the next resume opens a new session and the paused one is sent.
        Thread.sleep(31000);
        AIOAnalytics.onResume();
        waitForPackets(collector, 2);
        collector.stop();

        // push: the app's launcher activity, then a received message shown and answered
        ComponentName launcher = new ComponentName(app, "com.example.MainActivity");
        // Robolectric's package manager knows no launcher activity by default. PushNotifyTest
        // shows that without one, notice posts nothing, so an activity with a MAIN/LAUNCHER filter
        // is registered first.
        ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        // Stores the context that PushConfig.getContext returns. It is called before notice, as in
        // both PushNotifyTest cases.
        PushConfig.onInit(app);

        PushMsgRecv msg = new PushMsgRecv();
        msg.setMsgFromJson("{\"app_key\":\"demo_app\",\"msg_id\":\"m100\",\"msg_title\":\"Shoes on sale\","
                + "\"msg_params\":\"sale_id=7\",\"token\":\"tok42\",\"send_time\":1797400000}");
        PushNotify.notice(msg);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for(Notification notification : Shadows.shadowOf(manager).getAllNotifications())
        {
            // The shadow exposes the intent saved inside the notification's PendingIntent, so its
            // target and extras can be printed without firing it.
            Intent intent = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
            System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getString(Notification.EXTRA_TEXT)
                    + " | opens " + intent.getComponent().getClassName() + " " + intent.getExtras());
        }

        // Copies the app key, token and message id from the received message. PushMessageTest
        // shows that toJson holds only the fields that were set.
        PushMsgReply reply = new PushMsgReply();
        reply.setAppKey(msg.getAppKey());
        reply.setToken(msg.getToken());
        reply.setMsgId(msg.getMsgId());
        System.out.println("push reply: " + reply.toJson());
    }
}
