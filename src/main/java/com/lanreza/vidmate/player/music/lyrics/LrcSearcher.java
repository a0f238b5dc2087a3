/*
 * Sends lyrics requests through ApiRequest: search posts the song, artist and file hints and hands
 * the decrypted list of LrcEntity matches to a SearchCallback, while lrcReply posts the chosen
 * song id with the same hints and ignores the reply. Both build the request the same way: prepare
 * with an endpoint key and a result callback, fill params with each argument or an empty string
 * when it is null, then execute.
 */
package com.lanreza.vidmate.player.music.lyrics;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.utils.CipherUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LrcSearcher {

    /**
     * Every failure path reports null to the callback: an empty reply, a status other than "1", an
     * empty or null list, or any thrown exception. Callers must treat null as no lyrics. The
     * callback itself may be null.
     */
    public void search(String songName, String artistName, String fileName, String metaDataName
            , String originalName, SearchCallback callback) {
        ApiRequest request = new ApiRequest();

        // A search reply stays cached for 24 hours.
        request.prepare("url_music_search_lyrics", 3 * 8, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String result) {
                // The boolean handed back to ApiRequest is true only when a non-empty list was
                // delivered.
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) callback.onLyricsLoaded(null);
                    return false;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    if (!"1".equals(status)) {
                        if (callback != null) callback.onLyricsLoaded(null);
                        return false;
                    }
                    // The data field is decrypted by CipherUtils before Gson reads it as JSON into
                    // an ArrayList<LrcEntity>.
                    String data = object.optString("data");
                    data = CipherUtils.decrypt(data);
                    Gson gson = new Gson();
                    // The Gson result can be null, hence the null check below.
                    List<LrcEntity> entities = gson.fromJson(data,
                            new TypeToken<ArrayList<LrcEntity>>() {
                            }.getType());
                    if (entities == null || entities.isEmpty()) {
                        if (callback != null) callback.onLyricsLoaded(null);
                        return false;
                    }
                    if (callback != null) callback.onLyricsLoaded(entities);
                    return true;
                } catch (Exception e) {
                    if (callback != null) callback.onLyricsLoaded(null);
                    return false;
                }
            }
        });
        // Params are added after prepare and before execute; null arguments become empty strings,
        // so every key is always sent.
        request.params.put("song_title", songName == null ? "" : songName);
        request.params.put("singer", artistName == null ? "" : artistName);
        request.params.put("ext_md5", fileName == null ? "" : fileName);
        request.params.put("ext_title", metaDataName == null ? "" : metaDataName);
        request.params.put("ext_singer", originalName == null ? "" : originalName);
        request.execute();
    }

    /**
     * Posts which result was accepted; its callback does nothing and returns false, so no outcome
     * reaches the caller.
     */
    public void lrcReply(String songId, String autoSongTitle, String autoSingerTitle
            , String userInputSongTitle, String userInputSingerTitle
            , String fileName, String metaDataName, String originalName) {
        ApiRequest request = new ApiRequest();

        // The second prepare argument is 0 here, where search passes 24.
        request.prepare("url_music_ok_lyrics", 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String result) {
                return false;
            }
        });
        request.params.put("song_id", songId == null ? "" : songId);
        request.params.put("song_title", autoSongTitle == null ? "" : autoSongTitle);
        request.params.put("search_title", autoSingerTitle == null ? "" : autoSingerTitle);
        request.params.put("ret_title", userInputSongTitle == null ? "" : userInputSongTitle);
        request.params.put("singer", userInputSingerTitle == null ? "" : userInputSingerTitle);
        request.params.put("ext_md5", fileName == null ? "" : fileName);
        request.params.put("ext_title", metaDataName == null ? "" : metaDataName);
        request.params.put("ext_singer", originalName == null ? "" : originalName);
        request.execute();
    }

    /**
     * Receives either a non-empty list of matches or null, never an empty list.
     */
    public interface SearchCallback {
        void onLyricsLoaded(List<LrcEntity> currentLyricsEntities);
    }

}
