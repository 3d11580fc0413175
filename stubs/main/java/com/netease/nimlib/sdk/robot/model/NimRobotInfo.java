package com.netease.nimlib.sdk.robot.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.robot.model.NimRobotInfo}
 * (native-only SDK, not served): a chat robot's name and avatar address.
 */
public interface NimRobotInfo extends Serializable {
    String getName();

    String getAvatar();
}
