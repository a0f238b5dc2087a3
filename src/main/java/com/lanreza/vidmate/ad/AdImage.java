/*
 * Groups the enums describing an ad image's kind and its loading progress.
 */
package com.lanreza.vidmate.ad;

import java.io.Serializable;

public class AdImage implements Serializable{

    public enum ImageType {
        Picture, Icon
    }

    public enum ImageLoadState {
        Waiting, Loading, LoadSuccess, LoadFail
    }

}
