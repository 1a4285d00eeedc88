/*
 * Lists the video files directly inside the folder named by the folder extra, without descending
 * into subfolders. A tap stores the video in BG_Help.mVideoPath for the cutter.
 */
package bridazo.maker.videotomp3converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

/**
 * The videos of one folder. A tap opens the cutter; for video to audio it is started for a result,
 * and the clip that it hands back becomes an mp3.
 */
public class BG_VideoListActivity extends BG_ListActivity {
    static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    void loadFiles() {
        for (File file : new File(getIntent().getStringExtra("folder")).listFiles()) {
            if (file.isFile() && BG_Help.isType(file, BG_Help.VIDEO)) {
                files.add(file);
            }
        }
    }

    @Override
    void onPick(File file) {
        BG_Help.mVideoPath = file.getPath();
        Intent intent = new Intent(this, BG_VideoCutActivity.class);
        // onActivityResult treats any OK result as the cut clip, whatever the request code.
        if (BG_Help.mSaveVideo) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Length in whole seconds, or 0 when unreadable, which only turns off the progress
            // percent.
            int dura = (int) (BG_Help.getVideoDurationL(BG_Help.mTempPath) / 1000);
            // -vn drops the video stream, so the mp3 holds only the clip's audio.
            BG_Help.toMusic(this, R.string.vaudio, "audio", dura, "-i", BG_Help.mTempPath, "-vn");
        }
    }
}
