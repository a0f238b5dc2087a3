package com.lanreza.vidmate.player.music;

import android.os.Bundle;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * The music player page, in its plainest form: the track playing and its singer; back closes it.
 */
public class MusicPlayerActivity extends BaseSkinFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.plain_activity, getString(R.string.music_player_title));
        MusicTrack track = MusicPlayerManager.getInstance().getCurrentTrack();
        if (track != null) {
            String singer = track.getExtras() == null ? null : track.getExtras().get("#singer");
            ((TextView) findViewById(R.id.tvContent)).setText(singer == null ? track.getTitle() : track.getTitle() + "\n" + singer);
        }
    }
}
