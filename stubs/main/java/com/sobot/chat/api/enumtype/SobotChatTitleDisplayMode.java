/* A plain stand-in for the Sobot chat SDK's title mode (not the real SDK). */
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    Default
}
