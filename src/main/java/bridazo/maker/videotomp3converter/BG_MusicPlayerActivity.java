package bridazo.maker.videotomp3converter;

/** Plays BG_Help.mMusicPath in the player screen. */
public class BG_MusicPlayerActivity extends BG_Video_Player {
    @Override
    String path() {
        return BG_Help.mMusicPath;
    }
}
