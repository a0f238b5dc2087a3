package com.lanreza.vidmate.model.moment;

import com.lanreza.vidmate.manager.MomentJumpHelp;

/**
 * Where a moment jump goes (a user's page, or the partner app's screens) and what it reports.
 */
public class JumpParameter {

    private final String source;
    private final MomentJumpHelp.JumpType jumpTo;
    private final String id;
    private final String icon;
    private final String nickName;
    private final String refer;
    private final String scene;
    private final String from;

    /**
     * source names the partner app; id, icon and nickName the user; refer, scene and from the
     * reports.
     */
    public JumpParameter(String source, MomentJumpHelp.JumpType jumpTo, String id, String icon, String nickName,
                         String refer, String scene, String from) {
        this.source = source;
        this.jumpTo = jumpTo;
        this.id = id;
        this.icon = icon;
        this.nickName = nickName;
        this.refer = refer;
        this.scene = scene;
        this.from = from;
    }

    public String getSource() {
        return source;
    }

    public MomentJumpHelp.JumpType getJumpTo() {
        return jumpTo;
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRefer() {
        return refer;
    }

    public String getScene() {
        return scene;
    }

    public String getFrom() {
        return from;
    }
}
