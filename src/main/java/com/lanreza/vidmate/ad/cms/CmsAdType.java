package com.lanreza.vidmate.ad.cms;

/**
 * CMS广告 type 定义
 */

public enum CmsAdType {
    /**
     * Constants keep declaration order; reordering them changes each value's ordinal().
     */
    HOME,//首页
    DETAIL,// 详情
    NAV,
    HOME_FEED, // feed中插入的广告
    FEED,
    STATUS,
    SEARCH, //搜索结果页
    SEARCH_YTB,//搜索结果页（YouTube结果）
    DOWNLOAD,//下载页
    SITE_APK,
    SITE_ERR,//错误页广告
    SITE_ERR_ADULT,
}
