package com.alnovio.cooperation.container.bean;

/**
 * The game's description given to TTSDKV2.init; the game sets nothing in it.
 */
public class GameInfo {
}
