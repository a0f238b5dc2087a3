/*
 * Robolectric checks on three app services that share no state: the uninstall observer must stay
 * off and record nothing, MyReceiver must be declared and take a broadcast, and an AndroidProcess
 * must keep its name and pid through a Parcel round trip.
 */
package com.lanreza.vidmate;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.silent.MyReceiver;
import com.lanreza.vidmate.processes.model.AndroidProcess;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.mitalio.observer.UninstallSelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    @Test
    public void uninstallObserverIsSkippedOnThisSdk() {
        // The app started it; its native library is missing and the SDK is above 16, so it
        // returned before recording a start time or a pid.
        UninstallSelf.initUninstallObserver();
        assertFalse(UninstallSelf.IS_UNINSTALL_ENABLE);
        // Neither the start-time key nor the pid key was ever written, so each read gives zero.
        assertEquals(0, PrefsUtils.getLong("uninstall_run_time191204194317"));
        assertEquals(0, PrefsUtils.getInt("key_uninstall_pid", 0));
    }

    @Test
    public void myReceiverIsDeclaredAndReceives() {
        VidmateApplication app = VidmateApplication.getInstance();
        Intent intent = new Intent("com.lanreza.vidmat.TEST").setComponent(new ComponentName(app, MyReceiver.class));
        // The package manager resolves this explicit component only if the manifest declares the
        // receiver; if it does not, the list is empty and get(0) throws, which fails the test.
        assertEquals(MyReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        // onReceive is called directly with the test action, and the test passes as long as it
        // throws nothing.
        new MyReceiver().onReceive(app, intent);
    }

    @Test
    public void androidProcessSurvivesAParcel() {
        Parcel in = Parcel.obtain();
        in.writeString("com.lanreza.vidmat:p1");
        in.writeInt(4242);
        // The Parcel must be rewound before it is read, and the string is written before the int
        // because the CREATOR reads them in that order.
        in.setDataPosition(0);
        Parcel out = Parcel.obtain();
        // Reading, writing again and reading a second time checks writeToParcel against the
        // CREATOR, not just the reader.
        AndroidProcess.CREATOR.createFromParcel(in).writeToParcel(out, 0);
        out.setDataPosition(0);
        AndroidProcess process = AndroidProcess.CREATOR.createFromParcel(out);
        assertEquals("com.lanreza.vidmat:p1", process.processName);
        assertEquals(4242, process.pid);
    }
}
