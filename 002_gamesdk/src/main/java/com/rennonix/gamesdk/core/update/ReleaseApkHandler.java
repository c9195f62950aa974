/*
 * Relays the result of releasing an unpacked game package to an IHotfixUpdate.HotfixCheckResult on
 * the main thread. A worker sends MSG_UNZIP_ERROR, which becomes onNone, or MSG_RELEASE_SUCC,
 * which becomes onSucc.
 */
package com.rennonix.gamesdk.core.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.rennonix.gamesdk.outer.util.Log;

/**
 * 
 * 解压游戏热升级包导致的释放最新游戏包资源线程回调
 *
 */
public class ReleaseApkHandler extends Handler{

	private final static String TAG = "OSSdk: ReleaseApkHandler";
	private IHotfixUpdate.HotfixCheckResult callback;
	
	public static final int MSG_UNZIP_ERROR = 1;  //游戏包资源释放出错
	public static final int MSG_RELEASE_SUCC = 2; //释放最新游戏包资源成功
	
	public ReleaseApkHandler(@NonNull IHotfixUpdate.HotfixCheckResult callback){
		// Bound to the main looper, so callbacks run on the UI thread whatever thread builds the
		// handler or sends to it.
		super(Looper.getMainLooper());
		this.callback = callback;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UNZIP_ERROR:
			Log.d(TAG, "accept msg form unzip fail so callback to main thread");
			callback.onNone();
			break;
			
		case MSG_RELEASE_SUCC:
			Log.d(TAG, "msg release apk succ");
			callback.onSucc();
			break;
			
		// Other message codes are ignored and the callback is not called.
		default:
			// do nothing
			break;
		}
	}
}
