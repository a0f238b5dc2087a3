/*
 * Checks the update flow: a manual check downloads the APK and opens the installer, or shows a
 * failure or up-to-date toast. It also checks that the download-complete receiver queues an
 * install only when no screen is on show, and that update info and reports survive a parcel. Setup
 * clears the FileProvider cache, starts the stub server and installs a WorkManager whose executors
 * run tasks on the calling thread. Queued work is therefore visible as soon as it is enqueued.
 * Teardown removes that WorkManager and stops the server.
 */
package com.lanreza.vidmate.manager.autoupgrade;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.Gson;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.update.UpdateManager;
import com.lanreza.vidmate.common.update.core.AppUpdateInfo;
import com.lanreza.vidmate.manager.ForegroundMonitor;
import com.lanreza.vidmate.model.UpgradeInfo;
import com.lanreza.vidmate.pushmsg.work.InstallApkWorker;
import com.lanreza.vidmate.reporter.ReportEntityTrans;
import com.lanreza.vidmate.reporter.ReporterEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        resetFileProvider();
        server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
        app = VidmateApplication.getInstance();
        // Runnable::run for both executors makes work run synchronously, so no test waits on
        // WorkManager.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate replaces the singleton WorkManager; tearDown resets it to null so the next
        // test installs its own.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    /** FileProvider keeps the first app's folders for good; each test's app has its own. */
    public static void resetFileProvider() throws Exception {
        // sCache is a private static field, so it is reached by reflection and read with a null
        // target.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Dropping the delegate keeps this test's WorkManager out of later tests.
        WorkManagerImpl.setDelegate(null);
        server.stop();
    }

    @Test
    public void aManualCheckOpensThePackageInstallerOrSaysWhyNot() throws Exception {
        // The home is on show, as when the push or banner is tapped.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Each check below uses the same arguments; only the setup before each call changes the
        // outcome.
        UpdateManager.getInstance().checkUpdate(true, true, "push");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The APK is stored in the cache's upgrade folder and handed to the installer as a content
        // URI from the file provider.
        File apk = new File(app.getCacheDir(), "upgrade/vidmate-2.0.apk");
        assertTrue(Files.readAllBytes(apk.toPath()).length > 0);
        assertEquals("content://com.lanreza.vidmat.fileprovider/upgrade/vidmate-2.0.apk", installer.getData().toString());

        // The APK can't be written where it goes: the download failed.
        apk.delete();
        // Deleting the folder and writing a file with its name makes the APK path unwritable, so
        // the next check fails its download.
        apk.getParentFile().delete();
        Files.write(apk.getParentFile().toPath(), new byte[0]);
        UpdateManager.getInstance().checkUpdate(true, true, "push");
        await(() -> "The update could not be downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // Setting the installed version name to 2.0, the version the server offers, makes the next
        // check find no update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        UpdateManager.getInstance().checkUpdate(true, true, "push");
        await(() -> "You have the newest version".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noInstallWhileTheAppIsOnShowOrForAnotherAction() throws Exception {
        // A completion broadcast aimed at the receiver, carrying version 2.0 and a path that need
        // not exist.
        Intent done = new Intent(UpdateManager.ACTION_DOWNLOAD_COMPLETE).setComponent(new ComponentName(app, UpgradeDownloadBroadcastReceiver.class))
                .putExtra(UpgradeInfo.class.getSimpleName(), new UpgradeInfo.UpgradeInfoTrans(new UpgradeInfo("2.0", "/nowhere.apk")));
        // A copy with another action is ignored.
        new UpgradeDownloadBroadcastReceiver().onReceive(app, new Intent(done).setAction("other"));
        // With the main screen started the app counts as on show, so the broadcast below queues no
        // install.
        Robolectric.buildActivity(MainActivity.class).setup();
        app.sendBroadcast(done);
        // Idles the main looper so the broadcast is delivered before the work list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag(InstallApkWorker.class.getName()).get().isEmpty());
        // Once no screen is on show, the same broadcast is installed.
        new UpgradeDownloadBroadcastReceiver().onReceive(app, done);
        // Marks the visible screen as stopped; a null activity is enough for the monitor.
        ForegroundMonitor.getInstance().onActivityStopped(null);
        new UpgradeDownloadBroadcastReceiver().onReceive(app, done);
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(InstallApkWorker.class.getName()).get().size());
    }

    @Test
    public void updateInfoAndReportsSurviveAParcel() throws Exception {
        // The path is relative, so update.json is found only when the tests run from the module
        // directory.
        AppUpdateInfo info = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/data/update.json")), "UTF-8"),
                AppUpdateInfo.class);
        info.setChecked(true);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        ReportEntityTrans trans = new ReportEntityTrans(new ReporterEntity("upgrade", Collections.singletonMap("from", "push")));
        // Both objects go into one parcel and must be read back in the same order.
        trans.writeToParcel(parcel, 0);
        // Rewinds so reading starts at the update info.
        parcel.setDataPosition(0);
        AppUpdateInfo back = AppUpdateInfo.CREATOR.createFromParcel(parcel);
        assertEquals("2.0", back.getAppVersion());
        assertEquals("/apk/vidmate-2.0.apk", back.getUrl());
        assertEquals(1, back.getButtonAction());
        assertTrue(back.isChecked());
        ReportEntityTrans transBack = ReportEntityTrans.CREATOR.createFromParcel(parcel);
        assertEquals("push", transBack.getEntity().params.get("from"));
    }
}
