/*
 * Lists every file under the app's output folder, of any type, sorted by modification time with
 * the newest first. A tap sets the shared path that the matching player reads.
 */
package bridazo.maker.videotomp3converter;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

/** What the tools wrote in their folders, newest first; a tap plays it. */
public class BG_MyworkActivity extends BG_ListActivity {
    @Override
    void loadFiles() {
        BG_Help.findFiles(new File(BG_Help.getFolderPath(this)), null, files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }

    @Override
    void onPick(File file) {
        // Only the video extensions go to the video player; any other file opens in the music
        // player.
        if (BG_Help.isType(file, BG_Help.VIDEO)) {
            BG_Help.mVideoPath = file.getPath();
            BG_Help.next(this, BG_Video_Player.class);
        } else {
            BG_Help.mMusicPath = file.getPath();
            BG_Help.next(this, BG_MusicPlayerActivity.class);
        }
    }
}
