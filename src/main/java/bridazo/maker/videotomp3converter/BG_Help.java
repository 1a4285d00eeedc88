/*
 * Static helpers and shared state for the activities. Screens pass the chosen files to each other
 * through the static path fields, so each screen reads the value the previous one set. Layout
 * helpers convert design pixels with scale, which depends on width and height. toMusic is the
 * common end of every tool: it runs ffmpeg with the caller's arguments plus an output path and
 * shows progress parsed from ffmpeg's log. On success it stores the output in mMusicPath and opens
 * the player.
 */
package bridazo.maker.videotomp3converter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * State shared by the screens (screen size, the chosen paths) and their helpers. Sizes and margins
 * are pixels of a 1080x1920 design screen, scaled to width and height.
 */
public class BG_Help {
    /**
     * Screen size in pixels, which scale multiplies by; while both are 0, every scaled size and
     * margin is 0.
     */
    public static int width, height;
    /** True on the cutter and merger tiles; false on video to audio, whose cut is handed back. */
    public static boolean mSaveVideo;
    /**
     * BG_VideoListActivity reads mTempPath as the clip handed back from the cutter.
     */
    public static String mVideoPath, mMusicPath, mTempPath;

    /**
     * Lowercase extensions without the dot; isType lowercases the file's extension before the
     * lookup.
     */
    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm");
    static final List<String> AUDIO = Arrays.asList("mp3", "wav", "m4a", "aac", "ogg", "flac");

    public static void FS(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void next(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void nextwithnew(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String message) {
        Log.d("BG_Help", message);
    }

    /** Share sends the store page of this package as text; rate opens that page. */
    public static void set_share_rate(final Activity activity, ImageView share, ImageView rate) {
        // The store link is built from this package's name, so it follows the app id.
        final String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url));
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    /** Design pixels to screen pixels: by the width, or by the height when byHeight is set. */
    static int scale(int size, boolean byHeight) {
        // Multiplying before dividing keeps precision in integer math: on a 720 px wide screen,
        // 100 gives 100*720/1080 = 66, with the fraction cut off.
        return byHeight ? size * height / 1920 : size * width / 1080;
    }

    public static void setSize(View view, int w, int h, boolean byHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Width always scales by screen width; only the height follows byHeight.
        params.width = scale(w, false);
        params.height = scale(h, byHeight);
        view.setLayoutParams(params);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom, boolean byHeight) {
        // The view's parent must give it margin layout params, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(scale(left, false), scale(top, byHeight), scale(right, false), scale(bottom, byHeight));
        view.setLayoutParams(params);
    }

    public static ProgressDialog setPD(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Length of a media file in ms, 0 when it can't be read. */
    public static long getVideoDurationL(String path) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Any failure, including a missing duration key that hands null to parseLong, falls to
            // the catch and returns 0.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVideoDurationS(String path) {
        return getDuration((int) getVideoDurationL(path));
    }

    /** HH:MM:SS.mmm, which ffmpeg reads for -ss and -t. */
    public static String getDuration(int ms) {
        // Example: 3723456 ms gives 01:02:03.456; hours are not wrapped, and Locale.US keeps the
        // digits ASCII for ffmpeg.
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    public static String getName(String path) {
        return new File(path).getName();
    }

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }

    /** The app's output folder on external storage; each tool writes in a folder of its own in it. */
    public static String getFolderPath(Context context) {
        return new File(Environment.getExternalStorageDirectory(), getString(context, R.string.app_name)).getAbsolutePath();
    }

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static String[] arrayMerge(String[] first, String[] second) {
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** Rounds to two decimals. */
    public static float digit(float value) {
        // Example: 51.666 becomes round(5166.6) = 5167, then 51.67.
        return Math.round(value * 100) / 100f;
    }

    static boolean isType(File file, List<String> types) {
        String name = file.getName();
        // Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole name
        // is tested. Clip.MP4 matches mp4.
        return types.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
    }

    /** Adds the files under dir whose type is listed (any file when types is null); hidden folders are left out. */
    static void findFiles(File dir, List<String> types, ArrayList<File> out) {
        // listFiles gives null for an unreadable folder, which is then skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    // Depth first; the order within a folder is whatever listFiles returns.
                    findFiles(file, types, out);
                }
            } else if (types == null || isType(file, types)) {
                out.add(file);
            }
        }
    }

    /**
     * Runs ffmpeg on args and a new mp3 prefix_time.mp3 in the tool's folder, with the progress
     * popup over dura seconds; the mp3 is scanned and opens in BG_MusicPlayerActivity.
     */
    static void toMusic(final Activity activity, int folder, String prefix, final int dura, String... args) {
        // folder is a string resource id naming the tool's own subfolder; mkdirs creates any
        // missing levels.
        File dir = new File(getFolderPath(activity), getString(activity, folder));
        dir.mkdirs();
        // The millisecond stamp keeps each run's output name distinct, as in cut_ followed by the
        // time; the .mp3 extension sets the format ffmpeg writes.
        final String out = new File(dir, prefix + "_" + System.currentTimeMillis() + ".mp3").getAbsolutePath();
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bg_progress_popup);
        dialog.setCancelable(false);
        setSize(dialog.findViewById(R.id.mainLay), 852, 830, false);
        setSize(dialog.findViewById(R.id.logo), 698, 372, false);
        final SeekBar progress_seek = (SeekBar) dialog.findViewById(R.id.progress_seek);
        progress_seek.setEnabled(false);
        final TextView progress_text = (TextView) dialog.findViewById(R.id.progress_text);
        // The output path is appended after the caller's arguments, so it is ffmpeg's last
        // argument.
        FFmpeg.getInstance(activity).execute(arrayMerge(args, new String[]{out}), new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                // The popup is built earlier but shown only once ffmpeg starts; it can't be
                // cancelled and is dismissed in onFailure or onSuccess.
                dialog.show();
            }

            @Override
            public void onProgress(String message) {
                // ffmpeg logs lines holding time=HH:MM:SS.xx; with time=00:00:15.50 and dura 30,
                // percent is 15.5/30*100 = 51.67, so the bar gets 51 and the text shows 51.67%.
                Matcher time = Pattern.compile("time=(\\d+):(\\d+):([\\d.]+)").matcher(message);
                // A dura of 0 means the length is unknown, so no percent is shown; values above
                // 100 are also dropped.
                if (time.find() && dura != 0) {
                    float percent = digit((Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                            + Float.parseFloat(time.group(3))) / dura * 100);
                    if (percent <= 100) {
                        progress_seek.setProgress((int) percent);
                        progress_text.setText(percent + "%");
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                dialog.dismiss();
                Toast(activity, "Failed");
                showLog("Audio Fail : " + message);
            }

            @Override
            public void onSuccess(String message) {
                dialog.dismiss();
                // Registers the new mp3 with the media store so other apps see it.
                MediaScannerConnection.scanFile(activity, new String[]{out}, new String[]{"audio/*"}, null);
                mMusicPath = out;
                // mMusicPath must be set first because BG_MusicPlayerActivity reads it as its
                // path.
                nextwithnew(activity, BG_MusicPlayerActivity.class);
            }
        });
    }
}
