/*
 * Reuses the audio list with multiple-choice rows. Each tap toggles a file in picked, so picked
 * keeps the order of ticking. Done replaces the shared BG_MergeMusicActivity.myList with those
 * songs and opens the merge screen.
 */
package bridazo.maker.videotomp3converter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import bridazo.maker.videotomp3converter.model.Songs;

/** The songs on external storage, of which the user ticks several; done merges them in the ticked order. */
public class BG_MusicListActivity2 extends BG_MusicListActivity {
    static Activity mActivity;
    ArrayList<File> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // list exists here because super.onCreate already built it.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so songs from an earlier pick don't carry over.
                BG_MergeMusicActivity.myList.clear();
                for (File file : picked) {
                    BG_MergeMusicActivity.myList.add(new Songs(file.getPath()));
                }
                BG_Help.next(BG_MusicListActivity2.this, BG_MergeMusicActivity.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    int row() {
        return android.R.layout.simple_list_item_multiple_choice;
    }

    @Override
    void onPick(File file) {
        // File.equals compares paths, so a second tap on a row removes the file; otherwise the
        // file is appended.
        if (!picked.remove(file)) {
            picked.add(file);
        }
    }
}
