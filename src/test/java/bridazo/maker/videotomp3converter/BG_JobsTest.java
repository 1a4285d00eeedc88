/*
 * Each test starts from a freshly set-up BG_MainActivity, taps through screens, and walks the
 * activities the app starts one at a time. next() takes the oldest started intent and open()
 * builds and sets up its activity, so taps and open() calls must come in the same order the app
 * starts screens. Input media is made beforehand on Robolectric's external storage with media(),
 * and outputs are measured with ffprobe through seconds() and run(). Background conversions are
 * waited out by await(), and results are read back from static fields of BG_Help and
 * BG_MergeMusicActivity.
 */
package bridazo.maker.videotomp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.woxthebox.draglistview.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.Supplier;

import bridazo.maker.videotomp3converter.model.VideoSliceSeekBar;

/** Each job run from the launcher as a user runs it, with Debian's ffmpeg doing the media work. */
@RunWith(RobolectricTestRunner.class)
public class BG_JobsTest {
    Application app;
    File storage;

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test so the tiles take their normal path; homeTilesOpenTheirScreens
        // later denies write access to reach the permission-request path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
    }

    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        BG_MainActivity home = Robolectric.setupActivity(BG_MainActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.flNativeAds).getVisibility());
        // Each row holds the tile id, the screen class it must start, and the value
        // BG_Help.mSaveVideo must hold after the tap; only the video-to-audio tile expects false.
        Object[][] tiles = {{R.id.video2audio, BG_FolderActivity.class, false}, {R.id.videocutter, BG_FolderActivity.class, true},
                {R.id.audiocutter, BG_MusicListActivity.class, true}, {R.id.audiomerger, BG_MusicListActivity2.class, true},
                {R.id.mywork, BG_MyworkActivity.class, true}, {R.id.privacy, BG_Policy.class, true}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            // Intents are read in start order, so each tap must start exactly one screen or the
            // later rows would compare against the wrong intent.
            assertEquals(((Class<?>) tile[1]).getName(), next().getComponent().getClassName());
            assertEquals(tile[2], BG_Help.mSaveVideo);
        }
        String store = "https://play.google.com/store/apps/details?id=bridazo.maker.videotomp3converter";
        home.findViewById(R.id.app_share).performClick();
        assertEquals(store, next().getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.rateus).performClick();
        assertEquals(store, next().getDataString());
        home.onBackPressed();
        assertEquals(BG_Exit.class.getName(), next().getComponent().getClassName());

        // Only write access is revoked, and only the merger tile is tried; the expected result is
        // a toast plus the system permission request instead of the merger screen.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.audiomerger).performClick();
        assertEquals("Permission Require", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        // Null here shows the permission request was the only screen that tap started.
        assertNull(next());
    }

    @Test
    public void videoCutterWritesTheRangeAndPlaysIt() throws Exception {
        Activity player = cutVideo(R.id.videocutter, R.id.btn_original);
        assertTrue(BG_Help.mVideoPath.matches(".*/Video Cutter/cut_\\d+\\.mp4"));
        // The 2 s..7 s range set in cutVideo gives 5 s, checked with 0.3 s of tolerance.
        assertEquals(5, seconds(BG_Help.mVideoPath), 0.3);
        assertEquals(BG_Help.mVideoPath, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void videoCutterResizesTo720() throws Exception {
        Activity player = cutVideo(R.id.videocutter, R.id.btn_720);
        assertFalse(BG_Help.mVideoPath.contains(".temp"));
        String size = run("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-of", "csv=p=0", BG_Help.mVideoPath);
        // Either dimension may be 720, and the trailing \s* takes the newline that run() appends.
        assertTrue(size, size.matches("(720,\\d+|\\d+,720)\\s*"));
        assertEquals(BG_Help.mVideoPath, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void videoToAudioPlaysTheRangeAsMp3() throws Exception {
        // Passing 0 makes cutVideo skip the resolution dialog and hand the cutter's result back to
        // the file list instead.
        Activity player = cutVideo(R.id.video2audio, 0);
        assertTrue(BG_Help.mMusicPath.matches(".*/Video To Audio/audio_\\d+\\.mp3"));
        assertEquals(5, seconds(BG_Help.mMusicPath), 0.3);
        assertTrue(player instanceof BG_MusicPlayerActivity);
    }

    /** From home to the player: a 10 s clip, its range set to 2 s..7 s, then done and resolution (0 for none). */
    Activity cutVideo(int tile, int resolution) throws Exception {
        // testsrc gives 10 s of 320x240 video at 25 fps; the extra lavfi sine input adds an audio
        // track, and -shortest ends the file with the shorter stream.
        String video = media("clips/clip.mp4", "testsrc=duration=10:size=320x240:rate=25", "-f", "lavfi", "-i", "sine=duration=10", "-shortest");
        BG_MainActivity home = Robolectric.setupActivity(BG_MainActivity.class);
        home.findViewById(tile).performClick();
        // Two list screens in turn: the folder, then the file inside it.
        pick(open(), "clips");
        Activity list = pick(open(), "clip.mp4");
        // Kept so the cutter's result can be delivered to the file list further down.
        Intent cutIntent = next();
        Activity cut = Robolectric.buildActivity(BG_VideoCutActivity.class, cutIntent).setup().get();
        // Robolectric's VideoView does not prepare media itself, so the test calls the listener
        // the screen registered, with a player reporting 10 000 ms.
        MediaPlayer.OnPreparedListener prepared = shadowOf((VideoView) cut.findViewById(R.id.videoView)).getOnPreparedListener();
        prepared.onPrepared(player(video, 10000));
        View bar = cut.findViewById(R.id.seek_bar);
        // A single tap moves a thumb to that point; on a 10 000 ms track, 0.2 and 0.7 give 2000
        // and 7000 ms.
        touch(bar, 0.2f);
        touch(bar, 0.7f);
        // Back from an ad or another app, the device prepares the video again.
        prepared.onPrepared(player(video, 10000));
        cut.findViewById(R.id.done).performClick();
        // The file list and the cutter were built separately, so the cutter's result code is
        // passed to the list by hand.
        if (resolution == 0) {
            await(cut::isFinishing);
            shadowOf(list).receiveResult(cutIntent, shadowOf(cut).getResultCode(), null);
            // String.valueOf keeps the check from failing while mMusicPath is still null during
            // the conversion.
            await(() -> String.valueOf(BG_Help.mMusicPath).contains("audio_"));
            return open();
        }
        // Done opens the resolution dialog; tapping one of its buttons starts the cut.
        ShadowDialog.getLatestDialog().findViewById(resolution).performClick();
        await(cut::isFinishing);
        assertTrue(list.isFinishing());
        return open();
    }

    @Test
    public void audioCutterPlaysTheCutMp3() throws Exception {
        Activity cut = audioCut(media("music/song.mp3", "sine=duration=10"));
        VideoSliceSeekBar bar = cut.findViewById(R.id.seek_bar);
        touch(bar, 0.2f);
        touch(bar, 0.7f);
        // The time labels use HH:MM:SS.mmm, so 2000 and 7000 ms read as 00:00:02.000 and
        // 00:00:07.000.
        assertEquals("00:00:02.000 00:00:07.000", ((TextView) cut.findViewById(R.id.leftTime)).getText() + " " + ((TextView) cut.findViewById(R.id.rightTime)).getText());
        cut.findViewById(R.id.done).performClick();
        await(() -> BG_Help.mMusicPath.contains("cut_"));
        assertTrue(BG_Help.mMusicPath.matches(".*/Audio Cutter/cut_\\d+\\.mp3"));
        assertEquals(5, seconds(BG_Help.mMusicPath), 0.3);
        assertTrue(open() instanceof BG_MusicPlayerActivity);
    }

    @Test
    public void thumbsStopAtEachOtherAndAtTheEnds() throws Exception {
        VideoSliceSeekBar bar = audioCut(media("music/song.mp3", "sine=duration=10")).findViewById(R.id.seek_bar);
        // Pressed at 0.6 and dragged to 1.5, past the end of the track, the thumb stops at 10000.
        touch(bar, 0.6f, 1.5f);
        // The thumb pressed at 0.1 is dragged to 1.2 but stops at its neighbour, so both sit at
        // 10000 rather than crossing.
        touch(bar, 0.1f, 1.2f);
        assertEquals(10000, bar.getLeftProgress());
        assertEquals(10000, bar.getRightProgress());
        // With both thumbs at 10000, a drag down to -0.5 must take the left one to 0, clamped at
        // the start.
        touch(bar, 0.9f, -0.5f);
        assertEquals(0, bar.getLeftProgress());
    }

    @Test
    public void aFailedCutToastsFailed() throws Exception {
        File broken = new File(storage, "music/broken.mp3");
        broken.getParentFile().mkdirs();
        // Plain text saved as .mp3 makes ffmpeg exit non-zero, which the app is expected to report
        // with a Failed toast.
        Files.write(broken.toPath(), "no sound".getBytes());
        audioCut(broken.getPath()).findViewById(R.id.done).performClick();
        await(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        // No player screen is started after a failed cut.
        assertNull(next());
    }

    @Test
    public void aVideoThatWontOpenLetsTheUserLeave() throws Exception {
        File broken = new File(storage, "clips/broken.mp4");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "no picture".getBytes());
        Robolectric.setupActivity(BG_MainActivity.class).findViewById(R.id.videocutter).performClick();
        pick(open(), "clips");
        pick(open(), "broken.mp4");
        Activity cut = open();
        // The dialog shown when the cutter opens must be dismissed by the VideoView's error
        // callback, which the test triggers because the shadow never reports an error by itself.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf((VideoView) cut.findViewById(R.id.videoView)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** From home to the audio cutter on that song, which the device reads as 10 s long. */
    Activity audioCut(String song) throws Exception {
        Robolectric.setupActivity(BG_MainActivity.class).findViewById(R.id.audiocutter).performClick();
        Activity list = open();
        // Registers the 10 000 ms length before the song is picked, so a MediaPlayer the cutter
        // opens on that path reports 10 s.
        player(song, 10000);
        pick(list, BG_Help.getName(song));
        return open();
    }

    @Test
    public void audioMergerJoinsInTheDraggedOrder() throws Exception {
        // Makes s2.mp3, s3.mp3 and s4.mp3 with 2, 3 and 4 s of sine tone.
        for (int i = 2; i <= 4; i++) {
            media("music/s" + i + ".mp3", "sine=duration=" + i);
        }
        BG_MainActivity home = Robolectric.setupActivity(BG_MainActivity.class);
        home.findViewById(R.id.audiomerger).performClick();
        Activity list = open();
        pick(list, "s2.mp3");
        pick(list, "s3.mp3");
        pick(list, "s4.mp3");
        list.findViewById(R.id.done).performClick();
        BG_MergeMusicActivity merge = (BG_MergeMusicActivity) open();
        // Drags the third row, s4.mp3, to the top, giving the order s4, s2, s3.
        drag(merge.list, 2, 0);
        merge.findViewById(R.id.done).performClick();
        // Read from the static list right after done, before the merge has finished.
        assertEquals("s4.mp3 s2.mp3 s3.mp3", names());
        await(merge::isFinishing);
        assertTrue(BG_Help.mMusicPath.matches(".*/Audio Merger/merge_\\d+\\.mp3"));
        // 4 + 2 + 3 = 9 s of joined audio.
        assertEquals(9, seconds(BG_Help.mMusicPath), 0.3);
        assertTrue(list.isFinishing());
        assertTrue(open() instanceof BG_MusicPlayerActivity);
    }

    @Test
    public void myWorkListsWhatTheToolsWroteNewestFirst() throws Exception {
        String[] made = {".temp/cut_temp.mp4", "Video Cutter/cut_1.mp4", "Audio Merger/merge_2.mp3"};
        for (int i = 0; i < made.length; i++) {
            File file = new File(BG_Help.getFolderPath(app), made[i]);
            file.getParentFile().mkdirs();
            file.createNewFile();
            // Times of 1 000 000, 2 000 000 and 3 000 000 ms make merge_2.mp3 the newest; the file
            // under .temp is expected to be left out, so only 2 rows show.
            file.setLastModified(1000000L * (i + 1));
        }
        Robolectric.setupActivity(BG_MainActivity.class).findViewById(R.id.mywork).performClick();
        Activity mywork = open();
        ListView list = mywork.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        assertEquals("merge_2.mp3", list.getItemAtPosition(0));
        pick(mywork, "merge_2.mp3");
        assertTrue(open() instanceof BG_MusicPlayerActivity);
        assertTrue(BG_Help.mMusicPath.endsWith("Audio Merger/merge_2.mp3"));
        // My Work is still open, so its second row can be tapped without returning to it.
        pick(mywork, "cut_1.mp4");
        Activity player = open();
        assertEquals(BG_Help.mVideoPath, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        assertTrue(BG_Help.mVideoPath.endsWith("Video Cutter/cut_1.mp4"));
    }

    @Test
    public void privacyShowsThePolicy() throws Exception {
        Robolectric.setupActivity(BG_MainActivity.class).findViewById(R.id.privacy).performClick();
        Activity policy = open();
        // innerText gathers the text of every view under the content view, which must equal the
        // policy string exactly.
        assertEquals(app.getString(R.string.policy), shadowOf((View) policy.findViewById(android.R.id.content)).innerText());
        policy.findViewById(R.id.back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void exitAsksThenClosesOrReturns() throws Exception {
        BG_MainActivity home = Robolectric.setupActivity(BG_MainActivity.class);
        home.onBackPressed();
        Activity exit = open();
        exit.findViewById(R.id.no).performClick();
        assertTrue(exit.isFinishing());
        // No only closes the exit screen; home stays open for the second back press.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        exit = open();
        exit.findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());
    }

    /** A long press on a row of the drag list, then the finger moved to another row and lifted. */
    static void drag(DragListView list, int from, int to) {
        RecyclerView rows = list.getRecyclerView();
        View row = rows.getChildAt(from), target = rows.getChildAt(to);
        // x is the row's centre; y2 lies 2 px into the target row's top so the last move lands
        // over that row.
        float x = row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f, y2 = target.getY() + 2;
        // The list sees the down event before the long press starts the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.performLongClick();
        // Steps upward 5 px at a time, idling the main looper after each move so the list handles
        // it before the next; with the target below the source row, no move is sent.
        for (float step = y; step >= y2; step -= 5) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, step, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < BG_MergeMusicActivity.myList.size(); i++) {
            // Joined with single spaces, as in s4.mp3 s2.mp3 s3.mp3.
            names.append(i == 0 ? "" : " ").append(BG_MergeMusicActivity.myList.get(i).getName());
        }
        return names.toString();
    }

    Intent next() {
        // Removes and returns the oldest started intent not yet taken, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the screen that the last tap asked for, as the system would. */
    Activity open() throws Exception {
        Intent intent = next();
        // If the last tap started nothing, the intent is null and this throws.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Taps the row of that name in a list screen. */
    static Activity pick(Activity screen, String name) {
        ListView list = screen.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched with equals against the plain name, so the adapter's items must
            // equal that string.
            if (list.getItemAtPosition(i).equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return screen;
            }
        }
        // A name that isn't listed fails the test rather than tapping nothing.
        throw new AssertionError(name + " not listed");
    }

    /** A finger on the two-thumb bar: down at the first fraction of its track, moved through the rest. */
    static void touch(View bar, float... fractions) {
        // The track is taken to run from one thumb radius, a quarter of the bar's height, to the
        // width minus that radius; a 400 px by 40 px bar gives radius 10, and fraction 0.2 lands
        // at 10 + 380 * 0.2 = 86.
        float radius = bar.getHeight() / 4f, x = 0;
        for (int i = 0; i < fractions.length; i++) {
            x = radius + (bar.getWidth() - 2 * radius) * fractions[i];
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 1, 0));
        }
        // The finger lifts where the last move ended.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** The device's player for a file of that length, prepared. */
    static MediaPlayer player(String path, int ms) throws Exception {
        // The length must be registered before setDataSource, which looks the source up in
        // ShadowMediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        return player;
    }

    /** Runs the main looper until the background ffmpeg work is done. */
    static void await(Supplier<Boolean> done) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 s; idling the main looper each round runs the
        // callbacks posted by the background work.
        for (int i = 0; i < 600 && !done.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(done.get());
    }

    /** Makes a media file on external storage with ffmpeg from a lavfi source. */
    String media(String name, String source, String... more) throws Exception {
        File file = new File(storage, name);
        file.getParentFile().mkdirs();
        // -y overwrites a file left by an earlier test; the extra arguments go after this input
        // and before the output path, so they can add a second input.
        String[] cmd = {"ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source};
        String[] all = BG_Help.arrayMerge(BG_Help.arrayMerge(cmd, more), new String[]{file.getPath()});
        run(all);
        return file.getPath();
    }

    static double seconds(String path) throws Exception {
        // ffprobe prints the container duration as a bare number of seconds, which trim() frees
        // from the newline.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim());
    }

    static String run(String... cmd) throws Exception {
        // Merging stderr into stdout lets one read drain the process and puts ffmpeg's error text
        // into the failure message.
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        // All output is read before waitFor so a full pipe can't stall the program; a non-zero
        // exit fails with that output as the message.
        assertEquals(out.toString(), 0, process.waitFor());
        return out.toString();
    }
}
