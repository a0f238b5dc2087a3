package com.lanreza.vidmate.ui.user;

/**
 * How a login ended.
 */
public class LoginEvent {
    public boolean success;

    public LoginEvent(boolean success) {
        this.success = success;
    }
}
