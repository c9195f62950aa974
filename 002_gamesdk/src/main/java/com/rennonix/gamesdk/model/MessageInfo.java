package com.rennonix.gamesdk.model;

/**
 * A message for the player's message list.
 */
public class MessageInfo {

    public String msgId;
    public String content;
    /** Start time in epoch seconds, as a decimal string. */
    public String startTime;
    /** 1 once read. */
    public int hasRead;
    /** Where a tap on the message leads. */
    public String contentUrl;
}
