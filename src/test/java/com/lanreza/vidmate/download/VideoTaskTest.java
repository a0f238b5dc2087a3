/*
 * Tests VideoTask, a download of a video and then its separate audio stream for one VideoItem. It
 * covers progress and speed, the switch of URL and file paths in the audio phase, removal of the
 * task's files, and Parcel round trips, including one nested in a BrowserCommand. task() gives 800
 * bytes of video and 200 of audio, so the total is 1000.
 */
package com.lanreza.vidmate.download;

import android.os.Parcel;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.control.BrowserCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoTaskTest {

    private static VideoTask task(String path) {
        VideoItem item = new VideoItem();
        item.put("@url", "http://h/v.mp4");
        item.put("#url_audio", "http://h/v.m4a");
        item.put("@format", "mp4");
        item.setSize(800);
        item.setAudioSize(200);
        // 7 is the task id, as the Parcel test reads back.
        return new VideoTask(item, path, 7);
    }

    @Test
    public void progressSpeedAndTheVideoThenAudioPhase() {
        VideoTask task = task("/tmp/v.mp4.vm");
        task.addDownloadSize(400);
        // 400 bytes of the 1000-byte total is 40 percent.
        assertEquals(40f, task.getDownLoadProgress(), 0.01);
        assertEquals(1000, task.getTotalSize());
        assertEquals("http://h/v.mp4", task.getDownloadURL());
        task.setDownloadSpeed(100);
        task.setDownloadSpeed(-1);
        task.setDownloadSpeed(300);
        assertEquals(3000, task.getLeftTime());
        // The speed text shows the last value set, 300B/s, even though a negative value was set
        // between the two valid ones.
        assertEquals("300B/s", task.getDownloadSpeedFormatString());
        // A task built with no arguments shows the connecting text as its speed.
        assertEquals("Connecting…", new VideoTask().getSpeedTxt());

        task.setState(VideoTask.State.DOWNLOADING);
        task.setState(VideoTask.State.PAUSE);
        // getLastState gives the state before the most recent change.
        assertEquals(VideoTask.State.DOWNLOADING, task.getLastState());

        // The audio phase downloads the audio next to the video, counting the video done.
        task.mCombinState = VideoTask.CombinState.AUDIO_DOWNLOADING;
        task.downloadedSize = 0;
        task.addDownloadSize(50);
        assertEquals("http://h/v.m4a", task.getDownloadURL());
        assertEquals("/tmp/v.mp4.vm.au", task.getDownloadFilePath());
        // 800 video bytes counted as done, plus 50 audio bytes, give 850.
        assertEquals(850, task.getTotalDownloadedSize());
        // The subtitle paths drop the .vm suffix and add .smi and .cc.
        assertEquals("/tmp/v.mp4.smi", task.getSubtitleFilePath());
        assertEquals("/tmp/v.mp4.cc", task.getTempSubtitleFilePath());
    }

    @Test
    public void deleteFileRemovesTheTaskFiles() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("task").toFile();
        VideoTask task = task(new File(dir, "v.mp4").getPath());
        // Five files share the task's base name and one, other, does not; only other is expected
        // to remain.
        for (String name : new String[]{"v.mp4", "v.mp4.au", "v.mp4.smi", "v.mp4.cc", "v.mp4.mp4", "other"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        task.deleteFile();
        assertEquals(1, dir.list().length);
    }

    @Test
    public void tasksAndBrowserCommandsSurviveAParcel() {
        VideoTask task = task("/tmp/v.mp4");
        task.setState(VideoTask.State.DOWNLOADING);
        task.downloadedSize = 123;
        Parcel parcel = Parcel.obtain();
        // The task and then the command go into one Parcel and are read back in the same order, so
        // each reader must take exactly what its writer wrote.
        task.writeToParcel(parcel, 0);
        // The command's last argument is the task, so reading it back must restore the task's id 7
        // and its unplayed flag.
        new BrowserCommand.BrowserCommandTrans(new BrowserCommand(2, 1, "http://h", "T", false, "r", "s", true, task))
                .writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VideoTask back = VideoTask.CREATOR.createFromParcel(parcel);
        assertEquals(123, back.downloadedSize);
        assertEquals(VideoTask.State.DOWNLOADING, back.getState());
        assertEquals("http://h/v.m4a", back.videoItem.getAudioUrl());
        BrowserCommand command = BrowserCommand.BrowserCommandTrans.CREATOR.createFromParcel(parcel).getCommand();
        assertEquals("http://h", command.getUrl());
        assertEquals(7, command.getVideoTask().id);
        assertFalse(command.getVideoTask().isPlayed());
    }
}
