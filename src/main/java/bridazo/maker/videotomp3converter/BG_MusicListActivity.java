package bridazo.maker.videotomp3converter;

import android.os.Environment;

import java.io.File;

/** The songs on external storage; a tap opens the audio cutter on one. */
public class BG_MusicListActivity extends BG_ListActivity {
    @Override
    void loadFiles() {
        BG_Help.findFiles(Environment.getExternalStorageDirectory(), BG_Help.AUDIO, files);
    }

    @Override
    void onPick(File file) {
        BG_Help.mMusicPath = file.getPath();
        BG_Help.next(this, BG_AudioCutActivity.class);
    }
}
