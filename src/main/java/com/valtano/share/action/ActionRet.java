/*
 * Results of platform actions, each carrying the platform key, the action and the caller's tag id.
 * Result adds a result string and can be built only through create.
 */
package com.valtano.share.action;

/**
 * What came of an action on a platform.
 */
public class ActionRet {
    public final int platformKey;
    public final Action action;
    public final String tagId;

    ActionRet(int platformKey, Action action, String tagId) {
        this.platformKey = platformKey;
        this.action = action;
        this.tagId = tagId;
    }

    /**
     * A finished action and its result.
     */
    public static class Result extends ActionRet {
        public final String result;

        /**
         * Private, so create is the only way to build a Result.
         */
        private Result(int platformKey, Action action, String tagId, String result) {
            super(platformKey, action, tagId);
            this.result = result;
        }

        public static Result create(int platformKey, Action action, String tagId, String result) {
            return new Result(platformKey, action, tagId, result);
        }
    }
}
