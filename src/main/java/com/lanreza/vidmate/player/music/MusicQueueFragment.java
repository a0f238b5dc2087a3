package com.lanreza.vidmate.player.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The titles of the music queue, with the current one selected.
 */
public class MusicQueueFragment extends Fragment {

    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(inflater.getContext());
        refresh(true);
        return list;
    }

    /**
     * Shows the queue as it is now; with selectCurrent the current track is scrolled to.
     */
    public void refresh(boolean selectCurrent) {
        MusicPlayerManager manager = MusicPlayerManager.getInstance();
        ArrayAdapter<String> titles = new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1);
        for (MusicTrack track : manager.getQueue()) {
            titles.add(track.getTitle());
        }
        list.setAdapter(titles);
        if (selectCurrent) {
            list.setSelection(manager.getCurrentIndex());
        }
    }
}
