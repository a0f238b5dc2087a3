/*
 * Tests the push message pipeline against a stub server. Pulled messages are stored and each is
 * shown once in its own layout. An FCM message is shown, and a second show pass handles a replaced
 * message. The WorkManager ping work runs with its intervals, and held messages are shown again on
 * unlock. setUp clears the singletons of PushMessageManager and PushMessageStore by reflection,
 * points the app at a fresh stub server, and installs a WorkManager whose executors run inline.
 * Results are read from the shadow NotificationManager, the stub server's request log, and
 * analytics log lines; events also serves PushMessageNotificationTest.
 */
package com.lanreza.vidmate.pushmsg;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.pushmsg.work.PingWorker;
import com.lanreza.vidmate.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private AppServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The manager and its store are one per process; each test's app gets new ones, and the
        // manager that the app registered is taken off.
        context = VidmateApplication.getAppContext();
        // This must run before the fields are cleared. Afterwards getInstance would no longer
        // reach the manager that holds the receiver.
        PushMessageManager.getInstance().unregisterScreenReceiver(context);
        for (Class<?> type : new Class<?>[]{PushMessageManager.class, PushMessageStore.class}) {
            // Each class must declare a static field named instance, or getDeclaredField throws
            // NoSuchFieldException and the test fails in setup.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
        // WorkManager runs its work at once, on this thread and the main looper.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // The delegate makes WorkManager.getInstance return this instance, so PushServiceManager's
        // work runs inline. tearDown removes it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    @After
    public void tearDown() {
        // Cleared so that each test's setUp installs a fresh WorkManager rather than reusing this
        // one.
        WorkManagerImpl.setDelegate(null);
        server.stop();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and idling the main looper each time, which is about
     * five seconds at most. It fails if the condition never holds.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The Analytics log lines of this event. */
    public static List<String> events(String event) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsTracker.TAG)) {
            // Strips a leading bracketed word and space, so "[x] pushmsg_show id=1" is compared as
            // "pushmsg_show id=1". The name must match exactly or be followed by a space, so
            // pushmsg_show does not match pushmsg_show_x. The unstripped line is what gets
            // collected.
            String line = item.msg.replaceFirst("^\\[\\w+\\] ", "");
            if (line.equals(event) || line.startsWith(event + " ")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void pulledMessagesAreStoredAndShownEachInItsStyleOnce() throws Exception {
        PushMessageManager.getInstance().pullMessages();
        // The stub's pull reply leads to five posted notifications.
        await(() -> notifications().size() == 5);
        // The extra wait lets any late or duplicate post arrive before the count is taken.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, notifications().size());
        assertNull(notification(106)); // expired
        assertNull(notification(101).contentView); // text
        assertEquals(R.layout.aaaa_notification_singlepic, notification(102).contentView.getLayoutId());
        assertEquals(R.layout.aaaa_notification_singlepic_ex, notification(103).bigContentView.getLayoutId());
        assertEquals(R.layout.aaaa_notification_fullpic, notification(104).bigContentView.getLayoutId());
        assertEquals(R.layout.aaaa_notification_singlepictitle, notification(105).contentView.getLayoutId());
        Intent click = shadowOf(notification(102).contentIntent).getSavedIntent();
        assertTrue(click.getBooleanExtra("is_load_image_success", false));
        assertTrue(click.getStringExtra("naction").contains("tvshow_list"));
        // The last-update key reads 106, even though message 106 itself was expired and not shown.
        assertEquals("106", PrefsUtils.getString("key_lastupdatetime"));
        assertEquals(5, events("pushmsg_show").size());
        assertTrue(events("pushmsg_show").get(0).contains("sub_type=pull"));

        // Nothing new: the messages already shown are not shown again.
        PushMessageManager.getInstance().pullMessages();
        // Waits for the stub to log a second pull request, then gives the show pass time. The show
        // count must stay at 5.
        await(() -> Collections.frequency(server.requests, "/push/pull") == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, events("pushmsg_show").size());
    }

    @Test
    public void anFcmMessageIsShownAndReportedAsPush() throws Exception {
        // The expire time is far in the future. The abtag inside the nested extra JSON shows up in
        // the show event.
        PushMessageManager.getInstance().showFcmMessage(PushMessage.fromJson("{\"id\":201,\"item_id\":\"fcm-1\","
                + "\"title\":\"From FCM\",\"show_type\":\"text\",\"extra\":\"{\\\"abtag\\\":\\\"b\\\"}\","
                + "\"naction\":\"{\\\"type\\\":\\\"home\\\",\\\"key\\\":\\\"music\\\"}\",\"expire_time\":4102444800000}"));
        await(() -> notification(201) != null);
        assertEquals("From FCM", notification(201).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(events("pushmsg_reach").get(0).contains("sub_type=push resource=fcm"));
        assertTrue(events("pushmsg_show").get(0).contains("sub_type=push resource=fcm abtag=b"));
    }

    @Test
    public void twoQuickShowPassesShowEachMessageOnce() throws Exception {
        PushMessageManager manager = PushMessageManager.getInstance();
        manager.showFcmMessage(PushMessage.fromJson("{\"id\":301,\"item_id\":\"a\",\"title\":\"A\",\"expire_time\":4102444800000}"));
        await(() -> notification(301) != null);
        // A newer copy of a message not shown yet replaces the stored one.
        PushMessageStore.getInstance(context).updateStatus(301, 0);
        manager.showFcmMessage(PushMessage.fromJson("{\"id\":301,\"item_id\":\"a\",\"title\":\"A2\",\"expire_time\":4102444800000}"));
        // A second show pass starts right after the FCM one. The two overlapping passes must still
        // log only two show events, one per copy.
        manager.queryAllValidPushMessages();
        await(() -> events("pushmsg_show").size() == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events("pushmsg_show").size());
        assertEquals("A2", notification(301).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void workManagerRunsThePushWorkOncePerInterval() throws Exception {
        // check enqueues the ping work. With inline executors it runs at once and hits /push/pull,
        // /config and /settings.
        PushServiceManager.getInstance().check();
        await(() -> server.requests.contains("/push/pull") && server.requests.contains("/config")
                && server.requests.contains("/settings"));
        await(() -> notifications().size() == 5);
        assertEquals(1, events("push_service_alive").size());
        assertEquals(2, events("push_service_alive_pr").size());

        // Run again within the intervals: config and settings sync again; no pull, no alive event.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(PingWorker.class));
        await(() -> Collections.frequency(server.requests, "/config") == 2);
        assertEquals(1, Collections.frequency(server.requests, "/push/pull"));
        assertEquals(1, events("push_service_alive").size());
    }

    @Test
    public void unlockingShowsFloatMessagesPostedWhileTheScreenWasOff() throws Exception {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The screen is reported off before pulling, so message 104 is held for unlock.
        shadowOf(power).setIsInteractive(false);
        PushMessageManager.getInstance().registerScreenReceiver(context);
        PushMessageManager.getInstance().pullMessages();
        await(() -> notifications().size() == 5);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(104);

        shadowOf(power).setIsInteractive(true);
        // ACTION_USER_PRESENT is the system broadcast for unlock, handled by the receiver
        // registered above.
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        await(() -> notification(104) != null);
        assertEquals(Notification.PRIORITY_MAX, notification(104).priority);
    }
}
