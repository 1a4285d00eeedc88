/*
 * Plays and trims one audio file chosen on an earlier screen. onCreate prepares a MediaPlayer on
 * the shared music path, sizes the slice bar to its length in milliseconds and wires the buttons.
 * Play seeks to the left thumb and starts a 10 ms polling loop, with seekUpdation posting run on
 * seekHandler, which moves the bar's marker until the right thumb is reached. Moving a thumb,
 * pausing the screen and pressing done all go through stopplay, which ends that loop first. Done
 * hands the range to BG_Help.toMusic, which runs ffmpeg and opens the result.
 */
package bridazo.maker.videotomp3converter;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bridazo.maker.videotomp3converter.model.VideoSliceSeekBar;

/**
 * Lets the user choose a time range of BG_Help.mMusicPath with the two-thumb bar, play it, and
 * cut it to an mp3 with ffmpeg.
 */
public class BG_AudioCutActivity extends AppCompatActivity {
    /**
     * Created with the activity and released only in onDestroy, which also runs after the early
     * finish on a failed prepare.
     */
    MediaPlayer player = new MediaPlayer();
    VideoSliceSeekBar seek_bar;
    ImageView play_pause, back, done;
    TextView title, filename, time, leftTime, rightTime;
    String path;
    Handler seekHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_activity_video_cut);
        BG_Help.FS(this);

        path = BG_Help.mMusicPath;
        findViewById(R.id.videoView).setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        done = (ImageView) findViewById(R.id.done);
        title = (TextView) findViewById(R.id.title);
        filename = (TextView) findViewById(R.id.filename);
        time = (TextView) findViewById(R.id.time);
        leftTime = (TextView) findViewById(R.id.leftTime);
        rightTime = (TextView) findViewById(R.id.rightTime);
        seek_bar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
        play_pause = (ImageView) findViewById(R.id.play_pause);
        try {
            player.setDataSource(path);
            // Prepared synchronously, so getDuration below is already valid; any failure here ends
            // the screen before a listener is attached.
            player.prepare();
        } catch (Exception e) {
            BG_Help.Toast(this, "Audio Not Supported");
            finish();
            return;
        }
        // Milliseconds; the bar uses the same unit, so thumb values feed seekTo and getDuration
        // directly.
        int duration = player.getDuration();
        seek_bar.setMaxValue(duration);
        seek_bar.setLeftProgress(0);
        seek_bar.setRightProgress(duration);
        leftTime.setText(BG_Help.getDuration(0));
        rightTime.setText(BG_Help.getDuration(duration));
        time.setText(BG_Help.getDuration(duration));
        title.setText(getTitle());
        filename.setText(BG_Help.getName(path));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        seek_bar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                // Playback stops on every thumb move, so the polling loop never checks against a
                // range that changed under it.
                stopplay();
                leftTime.setText(BG_Help.getDuration(leftThumb));
                rightTime.setText(BG_Help.getDuration(rightThumb));
            }
        });
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    stopplay();
                } else {
                    // Playback always starts at the left thumb and stops at the right one.
                    player.seekTo(seek_bar.getLeftProgress());
                    player.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                    seekUpdation();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopplay();
                // Example: thumbs at 15000 and 45000 give length 30000, so ffmpeg gets -ss
                // 00:00:15.000 -i path -t 00:00:30.000 and the progress popup runs over 30
                // seconds; toMusic adds the output path last.
                int left = seek_bar.getLeftProgress(), length = seek_bar.getRightProgress() - left;
                BG_Help.toMusic(BG_AudioCutActivity.this, R.string.acut, "cut", length / 1000,
                        "-ss", BG_Help.getDuration(left), "-i", path, "-t", BG_Help.getDuration(length));
            }
        });

        title.setTypeface(BG_Help.getTypeface(this, "Poppins-Bold.ttf"));
        Typeface arial = BG_Help.getTypeface(this, "arial.ttf");
        for (TextView tv : new TextView[]{filename, time, leftTime, rightTime}) {
            tv.setTypeface(arial);
        }
        BG_Help.setSize(back, 100, 100, false);
        BG_Help.setSize(done, 100, 100, false);
        BG_Help.setSize(play_pause, 120, 120, false);
        BG_Help.setSize(time, 198, 84, false);
        BG_Help.setSize(findViewById(R.id.video_cutter_box), 944, 250, false);
    }

    /**
     * A field, so it exists before onCreate runs; stopplay removes its pending posts.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Each pass reads the player position, draws it on the bar and reposts itself 10 ms later;
     * once the position reaches the right thumb it stops playback instead, which ends the loop.
     */
    void seekUpdation() {
        int position = player.getCurrentPosition();
        if (position < seek_bar.getRightProgress()) {
            seek_bar.videoPlayingProgress(position);
            seekHandler.postDelayed(run, 10);
        } else {
            stopplay();
        }
    }

    void stopplay() {
        // Clears every pending post of run, so no later seekUpdation moves the marker after a
        // stop.
        seekHandler.removeCallbacksAndMessages(null);
        if (player.isPlaying()) {
            player.pause();
        }
        play_pause.setImageResource(R.drawable.play_button);
        seek_bar.removeVideoStatusThumb();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopplay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
