/*
 * Checks PushNotify.notice under Robolectric. With a launcher activity registered, it posts one
 * notification titled with the app label and showing the message title as its text. The
 * notification's content intent opens the launcher with the message id, title and params as extras
 * under the PushConfig keys. With no launcher activity, nothing is posted.
 */
package com.ralbenia.push.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotifyTest
{
    /**
     * JUnit builds a new instance per test, so each test reads the application that Robolectric
     * set up for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private PushMsgRecv message()
    {
        PushMsgRecv msg = new PushMsgRecv();
        // The message has no app_key or token, which notice does not need here.
        msg.setMsgFromJson("{\"msg_id\":\"m1\",\"msg_title\":\"Sale\",\"msg_params\":\"p=1\"}");
        return msg;
    }

    private ShadowNotificationManager notifications()
    {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void noticeOpensTheLauncherActivityWithTheMessage()
    {
        // A MAIN/LAUNCHER filter on a registered activity gives notice an activity to open.
        ComponentName launcher = new ComponentName(app, "com.example.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        PushConfig.onInit(app);

        PushNotify.notice(message());

        assertEquals(1, notifications().size());
        Notification notification = notifications().getAllNotifications().get(0);
        // The notification title is the app's label. The message title goes into the text instead.
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(launcher, intent.getComponent());
        // The extras are keyed by the PushConfig getters, so the constants there decide the
        // intent's key names.
        assertEquals("m1", intent.getStringExtra(PushConfig.getPushMsgId()));
        assertEquals("Sale", intent.getStringExtra(PushConfig.getPushTitle()));
        assertEquals("p=1", intent.getStringExtra(PushConfig.getPushContent()));
    }

    @Test
    public void noticeWithoutALauncherActivityPostsNothing()
    {
        // No launcher is registered, so notice returns without posting, and without throwing.
        PushConfig.onInit(app);
        PushNotify.notice(message());
        assertEquals(0, notifications().size());
    }
}
