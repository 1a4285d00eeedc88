/*
 * Plays the file that path() names in a VideoView, starting at once when the screen opens. The
 * play/pause button toggles playback and swaps its icon, and the completion listener puts the play
 * icon back at the end. Subclasses override path() to play another shared path, as
 * BG_MusicPlayerActivity does with mMusicPath.
 */
package bridazo.maker.videotomp3converter;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/** Plays BG_Help.mVideoPath, with its file name and a play/pause button. */
public class BG_Video_Player extends AppCompatActivity {
    VideoView videoView;
    ImageView play_pause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_activity_player);
        BG_Help.FS(this);

        // Read once, in onCreate; a later change to the shared path does not affect this screen.
        String path = path();
        TextView filename = (TextView) findViewById(R.id.filename);
        filename.setText(BG_Help.getName(path));
        filename.setTypeface(BG_Help.getTypeface(this, "arial.ttf"));
        play_pause = (ImageView) findViewById(R.id.play_pause);
        BG_Help.setSize(play_pause, 120, 120, false);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoPath(path);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_pause.setImageResource(R.drawable.play_button);
            }
        });
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon follows the view's real state, so a tap after completion starts
                // playback again.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    play_pause.setImageResource(R.drawable.play_button);
                } else {
                    videoView.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                }
            }
        });
        videoView.start();
    }

    String path() {
        return BG_Help.mVideoPath;
    }
}
