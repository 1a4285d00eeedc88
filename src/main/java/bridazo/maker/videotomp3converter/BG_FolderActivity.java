/*
 * Scans all of external storage for video files with BG_Help.findFiles and keeps each distinct
 * parent folder, in the order first met, as the list rows. A tap passes the folder path as the
 * folder extra to BG_VideoListActivity. mActivity points at the live instance until that instance
 * is destroyed.
 */
package bridazo.maker.videotomp3converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/** The folders on external storage that hold videos; a tap lists the videos of one. */
public class BG_FolderActivity extends BG_ListActivity {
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
        ArrayList<File> videos = new ArrayList<>();
        BG_Help.findFiles(Environment.getExternalStorageDirectory(), BG_Help.VIDEO, videos);
        for (File video : videos) {
            // File equality compares paths, so a folder with many videos is added once.
            if (!files.contains(video.getParentFile())) {
                files.add(video.getParentFile());
            }
        }
    }

    @Override
    void onPick(File folder) {
        startActivity(new Intent(this, BG_VideoListActivity.class).putExtra("folder", folder.getPath()));
    }
}
