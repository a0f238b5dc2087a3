/*
 * Holds app-wide constants: a mutable static timestamp and several enums. VideoResolution links a
 * display label, a numeric index and a show flag for each download format. Its helpers classify a
 * format as audio or video and map it to a pixel height. All of them go by the index field, not by
 * the ordinal. The other enums are plain tags for referers, scenes, ad slots and request sources.
 */
package com.lanreza.vidmate.common;

public class AppConstants {

    /**
     * A public, static, mutable value shared by the whole process; it starts at 0, and nothing in
     * this class writes it.
     */
    public static long lastTime = 0;

    /**
     * Index 0 and 1 are audio (M4A, MP3), 2 to 7 are video heights, and NONE (-1) and MORE (8) are
     * neither; show is false only for NONE.
     */
    public enum VideoResolution {
        NONE("none", -1, false), M4A("M4A", 0, true), MP3("MP3", 1, true), P144("144p", 2, true), P240("240p", 3, true),
        P360("360p", 4, true), P480("480p", 5, true), P720("720p HD", 6, true), P1080("1080p HD", 7, true),
        MORE("More", 8, true);

        /**
         * This field hides the name() that every enum has. getName() returns the display label,
         * for example "720p HD", while name() still returns "P720".
         */
        private String name;
        private int index;
        private boolean show = false;

        /**
         * Scans values() for the first constant whose current index matches and returns its
         * display label, or null if none does; for example getName(6) gives "720p HD" and
         * getName(9) gives null.
         */
        public static String getName(int index) {
            for (VideoResolution resolution : VideoResolution.values()) {
                if (resolution.getIndex() == index) {
                    return resolution.name;
                }
            }
            return null;
        }

        private VideoResolution(String name, int index, boolean show) {
            this.name = name;
            this.index = index;
            this.show = show;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are single shared instances, so this setter changes the label for every
         * caller in the process.
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Changing an index also changes what isAudio, isVideo, switch2Height and both index
         * lookups return for that constant.
         */
        public void setIndex(int index) {
            this.index = index;
        }


        public boolean isAudio() {
            return index == 0 || index == 1;
        }

        /**
         * Covers P144 through P1080 only, so MORE (8) and NONE (-1) count as neither video nor
         * audio.
         */
        public boolean isVideo() {
            return index >= 2 && index <= 7;
        }

        public boolean isMP3() {
            return index == 1;
        }

        public boolean isM4A() {
            return index == 0;
        }

        /**
         * Maps the video index to its pixel height; for example P480 has index 5 and yields 480,
         * while audio formats, NONE and MORE yield 0.
         */
        public int switch2Height() {
            int value = 0;
            switch (index) {
                case 2:
                    value = 144;
                    break;
                case 3:
                    value = 240;
                    break;
                case 4:
                    value = 360;
                    break;
                case 5:
                    value = 480;
                    break;
                case 6:
                    value = 720;
                    break;
                case 7:
                    value = 1080;
                    break;
                default:
                    value = 0;
                    break;

            }
            return value;
        }

        /**
         * Overloads the generated valueOf(String) with a lookup by index, not ordinal; valueOf(4)
         * gives P360 and an unknown index such as 9 gives null, so callers must check for null.
         */
        public static VideoResolution valueOf(int index) {
            for (VideoResolution resolution : VideoResolution.values()) {
                if (resolution.getIndex() == index) {
                    return resolution;
                }
            }
            return null;
        }
    }

    /**
     * These constants have no fields, so only their name and ordinal tell them apart, and
     * inserting one in the middle shifts the ordinals of all that follow.
     */
    public enum RefererEnum {
        notice,
        share,
        download,
        shortcut,
        bookmark,

        history,         // 历史记录
        external_call,   // 外部呼起
        clipboard_call,  // 剪切板呼起
        clipboardex_call, // 剪切板强力呼起
        nav,             // 底部导航
        nav_edit,        // 底部导航

        // 电影的的来源
        movie_recommend,  // 电影主页 推荐
        movie_index,     // 电影主页 index
        movie_cat,       // 电影主页 分类频道
        movie_link,      // 电影主页 运营发布链接
        movie_fav,       // 电影主页 收藏

        // 音乐的的来源
        music_banner,      // 音乐MV
        music_index,     // 音乐主页 歌曲分类页
        music_cat,       // 音歌曲乐主页 音乐分类页
        music_link,      // 音乐主页 运营链接
        music_fav,       // 音乐主页 收藏

        // 电视剧的来源
        tvshow_banner,      // 电视剧集
        tvshow_index,     // 电视剧 index
        tvshow_cat,       // 电视剧 cat
        tvshow_link,      // 电视剧 link
        tvshow_fav,       // 电视剧 fav

        // onsetting status 页面
        feature_banner,         // onsetting banner
        meme_banner,            // status banner
        specail_banner,         // 进入下载页面的banner

        // 视频浏览器
        video,              //视频列表
        offline_video,      //下载完成视频列表

        // 音乐电影首页搜索
        youtube_search,     //ytb查询(主页搜索)
        movie_search,     //电影查询(主页搜索)
        music_search,     // MP3 (主页搜索)
        tvshow_search, // 电视剧搜索(主页搜索)
        singer_search, // 歌手搜搜(主页搜索)
        site_search, // 有声视频搜索(主页搜索)
        search, //站内搜索

        music_singer_index,       // 音乐歌手banner
        music_singer_fav,         //音乐歌手收藏
        music_singer_cat,         //音乐歌手分类
        music_singer_album,     //音乐专辑

        welcome, // welcome
        music_play, // 音频播放 mp3 。背后播放

        page_browser, // 浏览器页面

        feature_ugc_card, // feature UGC

        status, // status 状态下的搜索

        // 音乐电影首页渠道列表
        channel_list,

        // 新版极速下载主页
        new_fast_download,

        //广告
        ad,

        ytb_playlist_p, // ytb 收藏夹 列表
        ytb_playlist, // ytb 收藏夹 视频列表，点击播放的类型

        notify,
    }

    /**
     * Scene tags with no fields; nav appears here and in AdSetEnum as two separate constants of
     * different types.
     */
    public enum SceneEnum {
        home_feature,
        movie_detail,
        music_detail,
        color_egg,

        // add广告场景
        video_detail_ad,
        video_feed_ad,
        search_feed_ad,
        vidmate_ad_wall,
        status_feed_ad,
        nav, // 底部公用
    }

    /**
     * Ad slot tags with no fields; the order of declaration fixes each ordinal.
     */
    public enum AdSetEnum {
        search_small,
        search_big,
        feed_pic,
        feed_video,  // 从视频列表接口读出来的广告。
        video_related,
        gift_box,
        nav, // 底部公用
        feed_status,
        status_saver,
        webview,      // 外部打开链接webview播放的video
        site_err,    // 站内错误视频播放的video
    }

    /**
     * Uses the same two constant names as DownloadReferer, but the two enums are separate types
     * and their constants never compare equal.
     */
    public enum VideoDetailReferer {
        ytb_history,
        ytb_watch_later
    }

    public enum DownloadReferer {
        ytb_history,         // ytb历史记录
        ytb_watch_later,    // ytb稍后观看
    }

    /**
     * Tags for the screen a request comes from; like the other tag enums here, they carry no data.
     */
    public enum YtbRequestFrom {
        home,
        subscriptions,
        watch_later,
        history,
        video_detail
    }

}
