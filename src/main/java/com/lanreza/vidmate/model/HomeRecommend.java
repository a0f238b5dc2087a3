package com.lanreza.vidmate.model;

import com.lanreza.vidmate.ugc.UGCVideo;

import java.util.List;

/**
 * A shelf of the home: its title, its videos, and the tags its clicks report.
 */
public class HomeRecommend {
    public String pTitle;
    public String pAbTag;
    public String pExtend;
    public List<UGCVideo> pUgcVideos;
}
