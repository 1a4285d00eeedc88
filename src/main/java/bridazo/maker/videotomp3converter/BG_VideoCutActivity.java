/*
 * Plays one chosen video and lets the user mark a start and end with a two-thumb slider, then cuts
 * that range with FFmpeg. onCreate wires the player, slider, ads and buttons. The done button
 * shows an interstitial if one is loaded, and then either opens the resolution dialog or cuts
 * straight away. cutVideo trims the range, and its success handler then resizes the clip through
 * videoResize, opens the player through Next, or returns RESULT_OK. State is shared through static
 * BG_Help fields (mVideoPath, mSaveVideo, mTempPath), and the mDialog progress popup is created by
 * the trim and reused by the resize, which splits its bar into two halves.
 */
package bridazo.maker.videotomp3converter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import bridazo.maker.videotomp3converter.model.VideoSliceSeekBar;

public class BG_VideoCutActivity extends AppCompatActivity {

    /**
     * Loading dialog shown at startup; whether it is still showing marks the first prepare in
     * onPrepared.
     */
    ProgressDialog progress;
    Context mContext;
    LinearLayout video_cutter_box;
    VideoView videoView;
    ImageView videoThumb, play_pause, back, done;
    TextView filename, title, time, leftTime, rightTime;
    SeekBar progress_seek;
    /**
     * Range slider whose left and right progress are in milliseconds, because its max is set from
     * MediaPlayer.getDuration().
     */
    VideoSliceSeekBar seek_bar;
    /**
     * Copy of BG_Help.mVideoPath taken in onCreate; the FFmpeg commands read BG_Help.mVideoPath
     * directly.
     */
    String path;
    /**
     * Assigned only in progress_dialog, so it stays null until the first FFmpeg run starts.
     */
    TextView progress_text;
    /**
     * Created on the UI thread, so the polling Runnable runs there and may touch views.
     */
    Handler seekHandler = new Handler();

    /**
     * Popup created in the trim's onStart and dismissed by whichever handler ends the chain:
     * failure, RESULT_OK, or Next.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_activity_video_cut);

        mContext = this;
        BG_Help.FS(this);

        // The listener is empty; the banner and interstitial below are requested without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        loadBanner();
        loadInterstitial();

        back = (ImageView) findViewById(R.id.back);
        done = (ImageView) findViewById(R.id.done);
        title = (TextView) findViewById(R.id.title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no interstitial has loaded yet, the else branch does the same work at once
                // rather than waiting for an ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Calling onPause here stops playback and polling and brings back the
                            // thumbnail before the dialog or the cut starts.
                            onPause();
                            // With mSaveVideo set, the user picks a resolution. Otherwise the clip
                            // is cut to the temp path and handed back with RESULT_OK.
                            if (BG_Help.mSaveVideo == true) {
                                resolution_dialog();
                            } else {
                                cutVideo(0, false);
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    onPause();
                    if (BG_Help.mSaveVideo == true) {
                        resolution_dialog();
                    } else {
                        cutVideo(0, false);
                    }
                }
            }
        });

        path = BG_Help.mVideoPath;
        filename = (TextView) findViewById(R.id.filename);
        time = (TextView) findViewById(R.id.time);
        video_cutter_box = (LinearLayout) findViewById(R.id.video_cutter_box);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoThumb = (ImageView) findViewById(R.id.videoThumb);
        leftTime = (TextView) findViewById(R.id.leftTime);
        rightTime = (TextView) findViewById(R.id.rightTime);
        seek_bar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
        play_pause = (ImageView) findViewById(R.id.play_pause);
        // Not cancelable, per the false argument; only the first onPrepared or an error dismisses
        // it.
        progress = BG_Help.setPD(mContext, "Loading...", false);
        progress.show();

        // The thumbnail lies over the VideoView until playback starts or a slider thumb moves.
        Glide.with(mContext).load(path).into(videoThumb);
        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The loading dialog shows until the first prepare only. VideoView prepares again
                // when the screen comes back, and then the chosen range stays.
                if (progress.isShowing()) {
                    rightTime.setText(BG_Help.getDuration(mp.getDuration()));
                    // Max, left and right are all in milliseconds, so a 12-second clip gives a
                    // range from 0 to 12000.
                    seek_bar.setMaxValue(mp.getDuration());
                    seek_bar.setLeftProgress(0);
                    seek_bar.setRightProgress(mp.getDuration());
                }
                // Zero minimum gap lets both thumbs meet, which yields an empty range and dura 0
                // in the cut.
                seek_bar.setProgressMinDiff(0);
                progress.dismiss();
                // A zero duration is treated as an unplayable file, and the screen closes.
                if (mp.getDuration() == 0) {
                    BG_Help.Toast(mContext, "Video Not Supported");
                    onBackPressed();
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false gives VideoView's default error handling and then calls the
                // completion listener. The loading dialog goes, so the user can leave.
                progress.dismiss();
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_pause.setImageResource(R.drawable.play_button);
            }
        });

        // Either thumb moving seeks to the left thumb, so the preview always shows the start of
        // the range.
        seek_bar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                videoThumb.setVisibility(View.GONE);
                videoView.seekTo(leftThumb);
                rightTime.setText(BG_Help.getDuration(rightThumb));
                leftTime.setText(BG_Help.getDuration(leftThumb));
            }
        });
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    stopplay();
                } else {
                    // Playback always restarts from the left thumb, not from where it last paused.
                    videoView.seekTo(seek_bar.getLeftProgress());
                    // Starts the polling loop that moves the play marker and stops at the right
                    // thumb.
                    seekUpdation();
                    videoThumb.setVisibility(View.GONE);
                    videoView.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                }
            }
        });

        filename.setText(BG_Help.getName(path));
        time.setText(BG_Help.getVideoDurationS(path));

        title.setTypeface(BG_Help.getTypeface(mContext, "Poppins-Bold.ttf"));
        setTypface(filename);
        setTypface(time);
        setTypface(leftTime);
        setTypface(rightTime);

        setLay();
    }

    void setTypface(TextView tv) {
        tv.setTypeface(BG_Help.getTypeface(mContext, "arial.ttf"));
    }

    /**
     * The numbers are passed to BG_Help.setSize and setMargin as given; their scaling is handled
     * there.
     */
    private void setLay() {
        BG_Help.setSize(back, 100, 100, false);
        BG_Help.setSize(done, 100, 100, false);

        BG_Help.setSize(play_pause, 120, 120, false);
        BG_Help.setSize(time, 198, 84, false);

        BG_Help.setSize(video_cutter_box, 944, 250, false);
    }

    /**
     * Also called directly by the done handler, so it must stay safe to run while the activity is
     * resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoThumb.setVisibility(View.VISIBLE);
        stopplay();
    }

    @Override
    public void onBackPressed() {
        // Releases the VideoView's player before leaving; the prepare handler also uses this route
        // for unsupported files.
        videoView.stopPlayback();
        super.onBackPressed();
    }

    /**
     * Re-entry point for the loop; stopplay cancels it by clearing the handler's queue.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Polls every 10 ms while playing. With the right thumb at 5000, a position of 4995 draws the
     * marker and posts again, but 5003 stops playback. Only the right bound is checked, because
     * play always begins at the left thumb.
     */
    public void seekUpdation() {
        int timetoSet = videoView.getCurrentPosition();
        if (timetoSet < seek_bar.getRightProgress()) {
            seek_bar.videoPlayingProgress(timetoSet);
            seekHandler.postDelayed(run, 10);
        } else {
            stopplay();
        }
    }

    void stopplay() {
        // A null token removes every pending callback on seekHandler, including a queued run, so
        // the loop cannot restart.
        seekHandler.removeCallbacksAndMessages(null);
        videoView.pause();
        play_pause.setImageResource(R.drawable.play_button);
        seek_bar.removeVideoStatusThumb();
    }

    /**
     * rsize is the target height or width passed on to videoResize (0 when none). isBP true writes
     * straight to the vcut folder as a final file, and false writes the shared temp file that is
     * later resized or handed back.
     */
    void cutVideo(int rsize, boolean isBP) {
        String outputPath;
        String tempath = BG_Help.getFolderPath(mContext) + "/" + ".temp";
        File tempDir = new File(tempath);
        tempDir.mkdirs();
        if (isBP == false) {
            outputPath = tempath + "/cut_temp" + ".mp4"; //Output Video Path
        } else {
            File cutDir = new File(BG_Help.getFolderPath(mContext) + "/" + BG_Help.getString(mContext, R.string.vcut));
            cutDir.mkdirs();
            outputPath = cutDir.getAbsolutePath() + "/cut_" + System.currentTimeMillis() + ".mp4"; //Output Video Path
        }
        File outputFile = new File(outputPath);
        // The temp name is fixed, so an earlier cut is removed first; -y in the command would also
        // overwrite it.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        // Success handlers and other screens read the result from this static field, not from
        // outputPath.
        BG_Help.mTempPath = outputPath;

        // Whole seconds, truncated: left 1500 and right 9800 give 8300 / 1000 = 8. A range under
        // one second gives 0, and the progress display then never moves.
        int dura = ((seek_bar.getRightProgress() - seek_bar.getLeftProgress()) / 1000);
        // -ss before -i seeks the input, and -t sets the clip length. The clip is re-encoded as
        // mpeg4 video at 2097152 b/s with 48000 b/s stereo audio at 22050 Hz.
        String[] cmd = new String[]{"-ss", BG_Help.getDuration(seek_bar.getLeftProgress()), "-y", "-i", BG_Help.mVideoPath, "-t", BG_Help.getDuration(seek_bar.getRightProgress() - seek_bar.getLeftProgress()), "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", outputPath};
        FFmpeg ffMpeg = FFmpeg.getInstance(mContext);
        ffMpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                // Creates mDialog, progress_seek and progress_text before onProgress runs, since
                // onProgress writes to them.
                progress_dialog();
                BG_Help.showLog("Trim Start");
            }

            @Override
            public void onProgress(String message) {
                // The lookbehind takes the run of digits, colons and dots after "time=". For
                // "time=00:00:04.00", 0*3600 + 0*60 + 4.0 gives 4, and with dura 8 that is 50
                // percent.
                Pattern regex = Pattern.compile("(?<=time=)[\\d:.]+");
                String timeString = new Scanner(message).findWithinHorizon(regex, 0);
                if (timeString != null) {
                    String timeParts[] = timeString.split(":");
                    int hours = Integer.parseInt(timeParts[0]);
                    int minutes = Integer.parseInt(timeParts[1]);
                    float seconds = Float.parseFloat(timeParts[2]);
                    float elapsed = hours * 3600 + minutes * 60 + seconds;
                    if (dura != 0) {
                        float percent = (elapsed / dura) * 100;
                        percent = BG_Help.digit(percent);
                        // When a resize follows, the trim fills only 0 to 50 and the resize fills
                        // 50 to 100, so 50 becomes 25 here.
                        if (isBP == false && BG_Help.mSaveVideo == true) {
                            percent = percent / 2;
                        }
                        // Values over 100, for example when the truncated dura is below the real
                        // length, are skipped rather than shown.
                        if (percent <= 100) {
                            progress_seek.setProgress((int) percent);
                            progress_text.setText(percent + "%");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                done.setEnabled(true);
                mDialog.dismiss();
                BG_Help.showLog("Trim Fail : " + message);
                BG_Help.Toast(mContext, "Failed");
            }

            @Override
            public void onSuccess(String s) {
                BG_Help.showLog("Trim Success");
                videoView.stopPlayback();
                // Three endings: temp file with save on goes to a resize, a final file opens the
                // player, and save off returns RESULT_OK to the caller.
                if (BG_Help.mSaveVideo == true) {
                    if (isBP == false) {
                        videoResize(BG_Help.mTempPath, rsize);
                    } else {
                        Next(BG_Help.mTempPath);
                    }
                } else {
                    mDialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Original cuts straight into the vcut folder with no resize. Each other button cuts to the
     * temp file and then resizes it to 1080, 720, 640 or 480.
     */
    void resolution_dialog() {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bg_resolution_popup);

        LinearLayout mainLay = (LinearLayout) dialog.findViewById(R.id.mainLay);
        BG_Help.setSize(mainLay, 852, 688, false);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setTypeface(BG_Help.getTypeface(mContext, "arialbd.ttf"));

        ImageView btn_original = (ImageView) dialog.findViewById(R.id.btn_original);
        ImageView btn_1080 = (ImageView) dialog.findViewById(R.id.btn_1080);
        ImageView btn_720 = (ImageView) dialog.findViewById(R.id.btn_720);
        ImageView btn_640 = (ImageView) dialog.findViewById(R.id.btn_640);
        ImageView btn_480 = (ImageView) dialog.findViewById(R.id.btn_480);

        BG_Help.setSize(btn_original, 364, 114, false);
        BG_Help.setSize(btn_1080, 364, 114, false);
        BG_Help.setSize(btn_720, 364, 114, false);
        BG_Help.setSize(btn_640, 364, 114, false);
        BG_Help.setSize(btn_480, 364, 114, false);

        BG_Help.setMargin(btn_1080, 0, 40, 0, 0, false);
        BG_Help.setMargin(btn_720, 30, 40, 0, 0, false);
        BG_Help.setMargin(btn_640, 0, 40, 0, 0, false);
        BG_Help.setMargin(btn_480, 30, 40, 0, 0, false);

        btn_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutVideo(0, true);
                dialog.dismiss();
            }
        });

        btn_1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutVideo(1080, false);
                dialog.dismiss();
            }
        });

        btn_720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutVideo(720, false);
                dialog.dismiss();
            }
        });

        btn_640.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutVideo(640, false);
                dialog.dismiss();
            }
        });

        btn_480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutVideo(480, false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Not cancelable, so the user cannot dismiss it while FFmpeg runs; the empty click listener on
     * mainLay takes taps on the panel.
     */
    void progress_dialog() {
        mDialog = new Dialog(this);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.bg_progress_popup);
        mDialog.setCancelable(false);

        LinearLayout mainLay = (LinearLayout) mDialog.findViewById(R.id.mainLay);
        BG_Help.setSize(mainLay, 852, 830, false);

        TextView title = (TextView) mDialog.findViewById(R.id.title);
        title.setTypeface(BG_Help.getTypeface(mContext, "arialbd.ttf"));

        ImageView logo = (ImageView) mDialog.findViewById(R.id.logo);
        BG_Help.setSize(logo, 698, 372, false);

        mainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        progress_seek = (SeekBar) mDialog.findViewById(R.id.progress_seek);
        // A 0 to 100 scale matches the percent values, and disabling it stops the user from
        // dragging it.
        progress_seek.setMax(100);
        progress_seek.setEnabled(false);

        progress_text = (TextView) mDialog.findViewById(R.id.progress_text);
        progress_text.setTypeface(BG_Help.getTypeface(mContext, "arial.ttf"));

        mDialog.show();
    }

    /**
     * Takes the temp clip from the trim and writes the final file into the vcut folder with a
     * time-stamped name.
     */
    void videoResize(String videoPath, int rSize) {
        File cutDir = new File(BG_Help.getFolderPath(mContext) + "/" + BG_Help.getString(mContext, R.string.vcut));
        cutDir.mkdirs();
        String outputPath = cutDir.getAbsolutePath() + "/cut_" + System.currentTimeMillis() + ".mp4"; //Output Video Path
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        String[] complexCommand;
        // Orientation comes from the on-screen VideoView size, not from the file. If wider, the
        // height is set to rSize and -2 picks an even width that keeps the aspect; for 720 this
        // gives scale=-2:720. Otherwise the width is set to rSize.
        if (videoView.getWidth() > videoView.getHeight()) {
            complexCommand = new String[]{"-i", videoPath, "-vf", "scale=-2:" + rSize + ":force_original_aspect_ratio=increase", "-preset", "ultrafast", outputPath};
        } else {
            complexCommand = new String[]{"-i", videoPath, "-vf", "scale=" + rSize + ":-2:force_original_aspect_ratio=increase", "-preset", "ultrafast", outputPath};
        }
        // Same truncated length as the trim, since the input here is the trimmed clip.
        int dura = ((seek_bar.getRightProgress() - seek_bar.getLeftProgress()) / 1000);

        FFmpeg ffMpeg = FFmpeg.getInstance(mContext);
        ffMpeg.execute(complexCommand, new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                BG_Help.showLog("Resize Start");
            }

            @Override
            public void onSuccess(String s) {
                BG_Help.showLog("Resize Success");
                Next(outputPath);
            }

            @Override
            public void onFailure(String message) {
                mDialog.dismiss();
                BG_Help.Toast(mContext, "Resize Fai");
                BG_Help.showLog("Resize Fail : " + message);
            }

            @Override
            public void onProgress(String message) {
                Pattern regex = Pattern.compile("(?<=time=)[\\d:.]+");
                String timeString = new Scanner(message).findWithinHorizon(regex, 0);
                if (timeString != null) {
                    String timeParts[] = timeString.split(":");
                    int hours = Integer.parseInt(timeParts[0]);
                    int minutes = Integer.parseInt(timeParts[1]);
                    float seconds = Float.parseFloat(timeParts[2]);
                    float elapsed = hours * 3600 + minutes * 60 + seconds;
                    if (dura != 0) {
                        float percent = (elapsed / dura) * 100;
                        percent = BG_Help.digit(percent);
                        // Maps resize progress onto the upper half of the bar, so 40 percent shows
                        // as 70.
                        percent = (percent / 2) + 50;
                        if (percent <= 100) {
                            progress_seek.setProgress((int) percent);
                            progress_text.setText(percent + "%");
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Shared end of the save paths; the trim with isBP true calls it directly, and the resize
     * calls it after a resize.
     */
    void Next(String outputPath) {

        // Asks the media scanner to index the new file so other apps can see it; no completion
        // callback is given.
        MediaScannerConnection.scanFile(mContext,
                new String[]{outputPath}, new String[]{"video/*"},
                null);
        mDialog.dismiss();
        // The player screen is expected to read the new file from this shared path.
        BG_Help.mVideoPath = outputPath;
        // Closes earlier screens through their static instance fields, when they are set, before
        // opening the player.
        if (BG_FolderActivity.mActivity != null) {
            BG_FolderActivity.mActivity.finish();
        }
        if (BG_VideoListActivity.mActivity != null) {
            BG_VideoListActivity.mActivity.finish();
        }
        BG_Help.nextwithnew(mContext, BG_Video_Player.class);
        finish();
    }

    //AdMob
    private FrameLayout adContainerView;
    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * The banner needs a size before loadAd, so the adaptive size is set first.
     */
    private void loadBanner() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive size: 1080 px at density 2.75
     * gives 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loaded once in onCreate; the done handler shows it only if it has finished loading.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }
}
