package com.lanreza.vidmate.common.update.core;

import java.io.Serializable;

/**
 * What an update asks the app to do besides installing, such as "analyse" or "search".
 */
public class UpdateAction implements Serializable {

    private String type;

    public String getType() {
        return type;
    }
}
