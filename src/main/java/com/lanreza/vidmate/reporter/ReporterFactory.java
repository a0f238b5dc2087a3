/*
 * Hands out Reporter objects and starts the analytics tracker that matches the process the code
 * runs in. getReporter calls initProcess, which asks detectProcess for the kind of process by
 * matching this pid against the running-process list, then calls the matching AnalyticsTracker
 * init method. The detected kind and the initialized flag are static, so every caller in the
 * process shares them, and once one is set, later calls skip that work.
 */
package com.lanreza.vidmate.reporter;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.VidmateApplication;

import java.util.List;

public class ReporterFactory
{
    /**
     * Unknown is both the starting value and the result when none of the three checks matches.
     */
    private enum VidmateProcess
    {
        Main,
        Remote,
        Core,
        Unknown
    }

    /**
     * Cached by detectProcess once a check succeeds; it stays Unknown otherwise, so the next call
     * runs the checks again.
     */
    private static VidmateProcess currentProcess = VidmateProcess.Unknown;
    /**
     * Set only after one of the three init methods has run, so later getReporter calls skip
     * detection and tracker setup.
     */
    private static boolean initialized = false;

    public static Reporter getReporter()
    {
        initProcess();
        // A fresh Reporter comes back on every call; only the tracker setup is shared.
        return new Reporter();
    }

    private static void initProcess()
    {
        if (isInitialized())
        {
            return;
        }

        VidmateProcess process = detectProcess();

        switch (process)
        {
            case Main:
                AnalyticsTracker.getInstance().initMainProcess();
                markInitialized();
                break;
            case Remote:
                AnalyticsTracker.getInstance().initRemoteProcess();
                markInitialized();
                break;
            case Core:
                AnalyticsTracker.getInstance().initCoreProcess();
                markInitialized();
                break;
            // Unknown leaves initialized false, so the next getReporter call tries detection again
            // rather than giving up for good.
            default:
                break;
        }
    }

    private static boolean isInitialized()
    {
        return initialized;
    }

    private static void markInitialized()
    {
        initialized = true;
    }

    private static VidmateProcess detectProcess()
    {
        if (currentProcess != VidmateProcess.Unknown)
        {
            return currentProcess;
        }

        // Remote runs in the ":p0" process, core in ":p1", main in the package-named process
        if (isRemoteProcess())
        {
            // Order matters only for the suffixed names. Example: a process whose name ends in
            // ':p1' fails the remote check, passes the core check and is cached as Core, which
            // leads to initCoreProcess.
            currentProcess = VidmateProcess.Remote;
        }
        else if (isCoreProcess())
        {
            currentProcess = VidmateProcess.Core;
        }
        else if (isMainProcess())
        {
            currentProcess = VidmateProcess.Main;
        }

        return currentProcess;
    }

    private static boolean isMainProcess()
    {
        boolean ret = false;

        try
        {
            ActivityManager am = ((ActivityManager) VidmateApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
            int pid = android.os.Process.myPid();
            String app = VidmateApplication.getAppContext().getPackageName();
            // The list can hold more than this process, so each check compares the pid as well as
            // the name.
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos)
            {
                // Main needs the name to equal the package name exactly, so names with a ':'
                // suffix never match here.
                if (processInfo.pid == pid && app.equals(processInfo.processName))
                {
                    ret = true;
                    break;
                }
            }
        }
        catch (Throwable e)
        {
            // Any failure, such as a null service or a null list in the loop, is logged and read
            // as false; if all three checks fail, the kind stays Unknown.
            Log.e("ReporterFactory", Log.getStackTraceString(e));
        }

        return ret;
    }

    private static boolean isCoreProcess()
    {
        boolean ret = false;

        try
        {
            ActivityManager am = ((ActivityManager) VidmateApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
            int pid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos)
            {
                if (processInfo.pid == pid && processInfo.processName.endsWith(":p1"))
                {
                    ret = true;
                    break;
                }
            }
        }
        catch (Throwable e)
        {
            Log.e("ReporterFactory", Log.getStackTraceString(e));
        }

        return ret;
    }

    private static boolean isRemoteProcess()
    {
        boolean ret = false;

        try
        {
            ActivityManager am = ((ActivityManager) VidmateApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
            int pid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos)
            {
                if (processInfo.pid == pid && processInfo.processName.endsWith(":p0"))
                {
                    ret = true;
                    break;
                }
            }
        }
        catch (Throwable e)
        {
            Log.e("ReporterFactory", Log.getStackTraceString(e));
        }

        return ret;
    }
}
