package com.rennonix.gamesdk.stub.engine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.velvivan.helper.PlatformHelperSDK;

/**
 * A plain stand-in for the game engine's activity (not a real engine): it shows a plain game
 * screen, forwards its lifecycle to the platform helper and leaves the back key to the helper's
 * exitGameByBackKey. The engine's calls by name go to {@code helper.callMethod}.
 */
public class GameActivity extends Activity {
    public final PlatformHelperSDK helper = new PlatformHelperSDK();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("GAME");
        game.setTextColor(Color.WHITE);
        game.setTextSize(32);
        game.setGravity(Gravity.CENTER);
        game.setBackgroundColor(0xFF2E7D32);
        setContentView(game);
    }

    @Override
    protected void onStart() {
        super.onStart();
        helper.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        helper.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        helper.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        helper.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        helper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        helper.exitGameByBackKey(this);
    }
}
