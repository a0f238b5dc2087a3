/*
 * Shows either the device's songs or its videos in an IndexListView, chosen by the "video"
 * argument, with the adapter's tab tip above the list. A tapped video opens the player screen by
 * its path. A tapped song starts the music player on a queue of every song in the list.
 * onItemClick uses the adapter that onCreateView built.
 */
package com.lanreza.vidmate.media.local;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter;
import com.lanreza.vidmate.media.local.common.ui.adapter.MediaAdapterListener;
import com.lanreza.vidmate.media.local.localmusic.LocalMusicAdapter;
import com.lanreza.vidmate.media.local.localvideo.LocalVideoAdapter;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.player.music.MusicPlayerManager;
import com.lanreza.vidmate.player.music.MusicTrack;
import com.lanreza.vidmate.widgets.IndexListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The songs or the videos on the device, under the list's tip; a song plays in the music player, a
 * video on the player screen.
 */
public class LocalMediaFragment extends Fragment implements MediaAdapterListener.ItemListener {

    /**
     * onCreateView reads the flag from these arguments, which Android keeps across recreation, so
     * the fragment must be made here rather than with the bare constructor.
     */
    public static LocalMediaFragment newInstance(boolean video) {
        LocalMediaFragment fragment = new LocalMediaFragment();
        Bundle args = new Bundle();
        args.putBoolean("video", video);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean video;
    /**
     * Kept only for the song list, because onItemClick rebuilds the queue from it; it stays null
     * for videos.
     */
    private LocalMusicAdapter musicAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_media_fragment, container, false);
        IndexListView list = (IndexListView) view.findViewById(R.id.media_list);
        TextView tip = (TextView) view.findViewById(R.id.media_tip);
        video = getArguments().getBoolean("video");
        if (video) {
            // A sorter built with false keeps the adapter's comparator order unreversed.
            LocalVideoAdapter adapter = new LocalVideoAdapter(getActivity(), list, new MediaDataSorter(false), this);
            adapter.refresh();
            tip.setText(adapter.getTabTip());
        } else {
            musicAdapter = new LocalMusicAdapter(getActivity(), list, new MediaDataSorter(false), this);
            musicAdapter.refresh();
            tip.setText(musicAdapter.getTabTip());
        }
        return view;
    }

    @Override
    public void onItemClick(int position, MediaInfo item) {
        if (video) {
            NewPlayerActivity.launch(getActivity(), PlayerHelper.PlayingType.PlayingType_Sdcard.ordinal(), null, item.getData(), false, "local");
            return;
        }
        // The queue follows the adapter's row order, so position points at the tapped song. Each
        // track carries the song's id, name and path, and its artist under "#singer".
        List<MusicTrack> tracks = new ArrayList<>();
        for (int i = 0; i < musicAdapter.getCount(); i++) {
            MusicInfo song = (MusicInfo) musicAdapter.getItem(i);
            tracks.add(new MusicTrack(song.getId(), song.getDisplayName(), song.getData(), null,
                    PlayerHelper.PlayingType.PlayingType_Sdcard, Collections.singletonMap("#singer", song.getArtist())));
        }
        MusicPlayerManager.getInstance().play(tracks, position);
    }
}
