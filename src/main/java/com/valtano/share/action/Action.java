package com.valtano.share.action;

/**
 * Something a platform is asked to do; its type tells which (1: share).
 */
public abstract class Action {
    public abstract int getType();
}
