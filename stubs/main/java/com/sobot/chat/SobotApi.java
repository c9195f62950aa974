/* A plain stand-in for the Sobot customer-service chat SDK (not the real SDK): no chat service is
 * reached; starting a chat logs the session and shows a toast naming the player. */
package com.sobot.chat;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;

public class SobotApi {

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String title) {
    }

    public static void startSobotChat(Context context, Information info) {
        Log.i("SobotApi", "customer service chat (stand-in): " + info);
        Toast.makeText(context, "Customer service (stand-in): " + info, Toast.LENGTH_SHORT).show();
    }
}
