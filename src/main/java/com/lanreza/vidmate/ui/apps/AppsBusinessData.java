package com.lanreza.vidmate.ui.apps;

/**
 * One cell of the promoted-apps card: a title over the apps, or an app with its icon, package,
 * APK and detail flag ("-1": no detail page, the cell downloads).
 */
public class AppsBusinessData {

    public enum Type {
        Title, Apps
    }

    private Type type = Type.Apps;
    private String title;
    private String id;
    private String name;
    private String icon;
    private String pkg;
    private String url;
    private String detailFlag;

    static AppsBusinessData title(String title) {
        AppsBusinessData data = new AppsBusinessData();
        data.type = Type.Title;
        data.title = title;
        return data;
    }

    public Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAppId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return pkg;
    }

    public String getDownloadUrl() {
        return url;
    }

    public String getDetailFlag() {
        return detailFlag;
    }
}
