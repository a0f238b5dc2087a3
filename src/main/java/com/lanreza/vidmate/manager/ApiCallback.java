package com.lanreza.vidmate.manager;

/**
 * Told on the main thread how a user action went on the server.
 */
public interface ApiCallback {
    void onSuccess(Object data);

    void onFailure(String errMsg);
}
