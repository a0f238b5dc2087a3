/*
 * Gson-mapped JSON object holding a "count" field and an "ads" list of AdPluginObject entries.
 */
package com.lanreza.vidmate.ad.api.entity;

import com.google.gson.annotations.SerializedName;
import com.ixnobex.feature.ad.plugin.AdPluginObject;

import java.util.List;

public class ApiAdEntity {
    @SerializedName("count")
    public int count;
    @SerializedName("ads")
    public List<AdPluginObject> ads;
}
