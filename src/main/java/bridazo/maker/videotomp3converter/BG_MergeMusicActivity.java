/*
 * Merges the songs chosen before this screen into one MP3 with FFmpeg's concat filter. The songs
 * arrive in the static myList, are wrapped with index ids into songs for the draggable list, and
 * are copied back into myList in list order when done is tapped, just before MergeAudio builds and
 * runs the command. GetDuration adds up all input durations in a background task so FFmpeg's
 * progress output can be turned into a percentage in a custom dialog. On success the file is
 * scanned into the media store, its path is handed on through BG_Help, the player opens, and this
 * screen and the song picker are closed.
 */
package bridazo.maker.videotomp3converter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import bridazo.maker.videotomp3converter.adapter.BG_ItemAdapter;
import bridazo.maker.videotomp3converter.model.Songs;

public class BG_MergeMusicActivity extends AppCompatActivity {

    Context mContext;
    ImageView back,done;
    TextView title;
    DragListView list;
    /**
     * Must hold the songs to merge before this activity is created, since onCreate copies it once;
     * setList later rewrites it and GetDuration and MergeAudio read it.
     */
    public static ArrayList<Songs> myList = new ArrayList<>();
    /**
     * Each song paired with its starting position as an id; this list is what the drag list
     * adapter is given, and its order is what setList copies back.
     */
    ArrayList<Pair<Long, Songs>> songs = new ArrayList<>();
    BG_ItemAdapter adapter;
    AdView adView;
    ProgressDialog progress;
    private FrameLayout adContainerView;
    /**
     * Total length of all inputs in whole seconds, set by GetDuration; it is 0 until that task
     * finishes, and progress updates are skipped while it is 0.
     */
    int duration;
    /**
     * Created in progress_dialog when FFmpeg starts; onSuccess and onFailure dismiss it, so they
     * rely on onStart having run first.
     */
    Dialog mDialog;
    SeekBar progress_seek;
    TextView progress_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_activity_merge_music);

        mContext = this;
        BG_Help.FS(this);

        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });

        adContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        // loadBanner gives the AdView its size before requesting an ad, as an AdView needs a size
        // before loadAd.
        loadBanner();

        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        done = (ImageView) findViewById(R.id.done);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        list = (DragListView) findViewById(R.id.list);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setList must come first: MergeAudio reads myList, so the dragged order only
                // counts once it has been copied back.
                setList();
                MergeAudio();
            }
        });

        // Ids are the original positions 0 to n-1, so they stay unique even if the same song
        // appears twice.
        songs.clear();
        for (int i = 0; i < myList.size(); i++) {
            songs.add(new Pair<Long, Songs>((long) i, myList.get(i)));
        }
        progress= BG_Help.setPD(mContext,"Loading...",false);
        // The loading dialog is shown in onPreExecute and dismissed in onPostExecute, covering the
        // time durations are read.
        new GetDuration().execute();
        list.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BG_ItemAdapter(songs, R.layout.bg_merge_list_adapter, R.id.drag, true,mContext);
        list.setAdapter(adapter, false);
        list.setCanDragHorizontally(false);

        title.setTypeface(BG_Help.getTypeface(mContext,"Poppins-Bold.ttf"));

        setLayout();

    }

    void setLayout(){
        BG_Help.setSize(back,100,100,false);
        BG_Help.setSize(done,100,100,false);
    }

    public class GetDuration extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progress.show();
            duration = 0;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Summed in milliseconds and cut to seconds once, e.g. 60000 + 90000 + 30500 ms is
            // 180500 ms, giving duration 180; cutting each song first would drop the fractions.
            long totalMs = 0;
            for (int i = 0; i < myList.size(); i++) {
                totalMs += BG_Help.getVideoDurationL(myList.get(i).getPath());
            }
            duration = (int) (totalMs / 1000);
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            progress.dismiss();
            super.onPostExecute(string);
        }
    }

    /**
     * Rewrites the shared myList in the order songs now holds, dropping the ids.
     */
    void setList() {
        myList.clear();
        for (int i = 0; i < songs.size(); i++) {
            myList.add(songs.get(i).second);
        }
    }

    /**
     * Builds the command in pieces: a pair of -i arguments per song, then the concat filter, map
     * and output path, joined by BG_Help.arrayMerge.
     */
    void MergeAudio(){
        // Output goes in a subfolder named by the amerge string resource under BG_Help's folder
        // path; mkdirs creates it when missing.
        File dir = new File(BG_Help.getFolderPath(mContext) + File.separator + BG_Help.getString(mContext, R.string.amerge));
        dir.mkdirs();
        // The current time in milliseconds in the name gives each merge its own file.
        File dest = new File(dir.getAbsolutePath(), "merge_" + System.currentTimeMillis() + ".mp3");
        final String mMusicPath =  dest.getAbsolutePath();
        if (dest.exists()) {
            dest.delete();
        }
        String filterComplex = "";
        // One input label per song, first stream of each, e.g. three songs give [0:0][1:0][2:0].
        for(int i=0; i<myList.size(); i++){
            filterComplex = filterComplex + "[" + i +":0]";
        }
        String[] inputs = new String[myList.size() * 2];
        // i steps by two so each song fills a -i flag and the path after it; for two songs the
        // array is -i, path0, -i, path1.
        for (int i = 0; i < inputs.length; i = i + 2){
            inputs[i] = "-i";
            inputs[i + 1] = myList.get(i /  2).getPath();
        }

        // With three songs the filter is [0:0][1:0][2:0]concat=n=3:v=0:a=1[out]: no video, one
        // audio stream, labelled out and mapped to the output file.
        String[] outputArgs = {"-filter_complex",filterComplex+"concat=n="+myList.size()+":v=0:a=1[out]","-map","[out]","-preset", "ultrafast", mMusicPath};

        final String[] complexCommand = BG_Help.arrayMerge(inputs,outputArgs);

        FFmpeg ffmpeg = FFmpeg.getInstance(mContext);
        ffmpeg.execute(complexCommand, new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                BG_Help.showLog("Merge Start");
                progress_dialog();
            }

            @Override
            public void onProgress(String message) {
                // Pulls the time=HH:MM:SS.ss value from each FFmpeg progress line; lines without
                // one give null and are ignored.
                Pattern pat = Pattern.compile("(?<=time=)[\\d:.]+");
                String timeString = new Scanner(message).findWithinHorizon(pat, 0);

                if (timeString != null) {
                    String[] timeParts = timeString.split(":");

                    if (duration != 0) {
                        // Elapsed seconds over total seconds, e.g. time=00:01:30.50 gives 90.5 s,
                        // and with duration 180 about 50.3 percent before BG_Help.digit is
                        // applied.
                        float percent = BG_Help.digit((Integer.parseInt(timeParts[0]) * 3600 + Integer.parseInt(timeParts[1]) * 60
                                + Float.parseFloat(timeParts[2])) / duration * 100.0f);
                        // Values above 100, possible because duration was rounded down, are not
                        // shown.
                        if (percent <= 100.0f) {
                            progress_seek.setProgress((int) percent);
                            progress_text.setText(percent + "%");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                BG_Help.Toast(mContext, "Failed");
                mDialog.dismiss();
                BG_Help.showLog("Merge Fail : " + message);
            }

            @Override
            public void onSuccess(String message) {
                BG_Help.showLog("Merge Success");
                mDialog.dismiss();
                Next(mMusicPath);
            }

            @Override
            public void onFinish() {}
        });
    }

    /**
     * Builds a non-cancelable popup whose disabled seek bar serves only as a 0 to 100 progress
     * display; the empty click listener on the main layout takes taps on it without effect.
     */
    void progress_dialog(){
        mDialog = new Dialog(BG_MergeMusicActivity.this);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.bg_progress_popup);
        mDialog.setCancelable(false);
        LinearLayout mainLay =(LinearLayout)mDialog.findViewById(R.id.mainLay);
        BG_Help.setSize(mainLay,852,830,false);

        TextView title=(TextView)mDialog.findViewById(R.id.title);
        title.setTypeface(BG_Help.getTypeface(mContext,"arialbd.ttf"));

        ImageView logo=(ImageView)mDialog.findViewById(R.id.logo);
        BG_Help.setSize(logo,698,372,false);

        mainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });

        progress_seek =(SeekBar)mDialog.findViewById(R.id.progress_seek);
        progress_seek.setMax(100);
        progress_seek.setEnabled(false);
        progress_text=(TextView)mDialog.findViewById(R.id.progress_text);
        progress_text.setTypeface(BG_Help.getTypeface(mContext,"arial.ttf"));

        mDialog.show();
    }

    /**
     * Stores the path in BG_Help.mMusicPath, closes the song picker through its static reference
     * if set, asks the media scanner to index the new file as audio, then opens the player and
     * finishes this screen.
     */
    void Next(String mMusicPath){
        BG_Help.mMusicPath = mMusicPath;
        if (BG_MusicListActivity2.mActivity != null) {
            BG_MusicListActivity2.mActivity.finish();
        }
        MediaScannerConnection.scanFile(mContext,
                new String[]{
                        BG_Help.mMusicPath
                },
                new String[]{
                        "audio/*"
                },
                null);
        BG_Help.nextwithnew(mContext, BG_MusicPlayerActivity.class);
        finish();
    }

    private void loadBanner() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner, e.g. 1080 px at density
     * 3.0 gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


}
