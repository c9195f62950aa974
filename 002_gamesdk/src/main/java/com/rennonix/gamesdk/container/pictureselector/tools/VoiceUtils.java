/*
 * Static entry points for voice playback and release, each taking an enable flag or a pool; their
 * bodies contain no statements.
 */
package com.rennonix.gamesdk.container.pictureselector.tools;

import android.content.Context;
import android.media.SoundPool;

public class VoiceUtils {

    private static SoundPool soundPool;
    private static int soundID;
    private boolean isPlay;

    public static void playVoice(Context context, boolean enableVoice) {
    }

    public static void play(boolean enableVoice, SoundPool soundPool) {
    }

    public static void release() {
    }
}
