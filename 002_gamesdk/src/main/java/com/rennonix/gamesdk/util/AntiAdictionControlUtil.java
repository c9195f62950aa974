/*
 * Limits daily online time. startOnLineTimer shows the anti-addiction tip during the 22:00 to
 * 08:00 hours. Otherwise it resumes today's stored seconds and posts a one-second tick. Each tick
 * adds to the session count and compares the total with the holiday or workday limit from
 * ChineseCalendarUtils. It stores "date,total" every third tick and then either posts itself again
 * or stops and shows the tip. stopOnLineTimer cancels the tick and resets the session counters, so
 * a later start resumes from the stored total.
 */
package com.rennonix.gamesdk.util;

import android.os.Handler;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.StringUtils;

import java.text.SimpleDateFormat;

public class AntiAdictionControlUtil {
    private static final String TAG = "TTSDK:AntiAdictionControlUtil";
    /**
     * Ticks counted in the current session; stopOnLineTimer resets it.
     */
    private static int incount = 0;
    /**
     * Seconds already used today before this session, loaded by startOnLineTimer; stopOnLineTimer
     * leaves it alone.
     */
    private static long intimes = 0;
    private static long totalcount = 0;

    /**
     * The total is saved when incount reaches round * 3, giving saves at ticks 3, 6, 9 and so on.
     */
    private static int round = 1;
    private static final int TOTALWORKTIME = 90 *60;//5400 工作日最多在线时长 秒
    private static final int TOTALTIME = 3 * 3600;//10800 节假日最多在线时长 秒
    private static final int TOASTTIME = 9900; //9900  提示防沉迷

    /**
     * A no-argument Handler binds to the Looper of the thread that initializes this class, so
     * ticks run on that thread.
     */
    private static Handler inhandler = new Handler();
    private static Runnable inrunnable = new Runnable() {
        @Override
        public void run() {
            incount++;
            Log.d(TAG, "anti: incount: " + incount);
            Log.d(TAG, "anti: intimes: " + intimes);
            // Example: with 1200 seconds saved earlier today, the third tick of this session gives
            // a total of 1203.
            totalcount = incount + intimes;
            SimpleDateFormat simd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The first ten characters are the yyyy-MM-dd part, used for the holiday lookup and as
            // the stored date.
            String todaystr = simd.format(System.currentTimeMillis()).substring(0, 10);
            long maxtime = 0;
            try {
                boolean isFestival = ChineseCalendarUtils.isHoliday(todaystr);
                // If the holiday lookup throws, maxtime stays 0, so the check below is met at once
                // and the timer stops with the tip.
                maxtime = isFestival ? TOTALTIME : TOTALWORKTIME;
            }catch (Exception e){}

            // After the stop the save and toast checks below still run once for this final tick.
            if (totalcount >= maxtime){
                inhandler.removeCallbacks(this);
                ApiFacade.getInstance().showantiaddictionTip();
            }else {
                // Reposting each second means time counts only while this handler keeps running.
                inhandler.postDelayed(this, 1000);
            }

            // 每 3 秒保存一次当天累计在线时长
            if (incount == round * 3){
                round ++;
                Log.d(TAG, "round: " + round);
                StringBuilder strSave = new StringBuilder(todaystr);
                strSave.append(",").append(String.valueOf(totalcount));
                Log.d(TAG, "strSave: " + strSave.toString());
                PropertiesManager.getInstance().setValue(PropertiesConfig.getAntiAdictectPopPropertiesFile(), "antitotaltime", strSave.toString());
            }
            // Exact equality, so the toast shows once, when a tick lands 900 s before the day's
            // limit (9900 on holidays, 4500 on workdays).
            if (totalcount == maxtime - (TOTALTIME - TOASTTIME)){
                ToastUtils.showMsg("【防沉迷】15分钟后进入不健康游戏时间，将下线休息");
            }

        }
    };

    //开启防沉迷计时器
    public static void startOnLineTimer(){

        SimpleDateFormat simd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = simd.format(System.currentTimeMillis());
        Log.d(TAG, "dateStr " + dateStr);
        if (StringUtils.isBlank(dateStr)){
            return;
        }
        // Characters 11 to 13 hold the 24-hour HH field.
        String hour = dateStr.substring(11, 13);
        int h = Integer.parseInt(hour);
        Log.d(TAG, "hour " + dateStr.substring(11, 13));
        String timeNowDay = dateStr.substring(0, 10);
        Log.d(TAG, "timeNowDay " + timeNowDay);
        // For example an hour of 22 or 7 shows the tip and starts no timer.
        if (h >= 22 || h<8){
            ApiFacade.getInstance().showantiaddictionTip();
            return;
        }
        // An empty stored value means nothing has been saved, so counting starts from zero.
        if (PropertiesManager.getInstance().getValue(PropertiesConfig.getAntiAdictectPopPropertiesFile(), "antitotaltime").equals("")) {

            intimes = 0;
            inhandler.postDelayed(inrunnable, 1000);
            return;
        }

        // 保存格式为 "日期,累计秒数"
        String timeSave = PropertiesManager.getInstance().getValue(PropertiesConfig.getAntiAdictectPopPropertiesFile(), "antitotaltime");
        Log.d(TAG, "timeSave " + timeSave);
        // Element 0 is the saved date and element 1 the saved seconds; a value that does not split
        // this way makes these lines throw.
        String curTime = timeSave.split(",")[0];
        intimes = Long.parseLong(timeSave.split(",")[1]);
        // A total saved today is resumed; a total from another day is dropped and counting
        // restarts at 0.
        if (curTime.equals(timeNowDay)){
            // If isHoliday throws here, neither branch runs and no timer starts.
            try {
                boolean isFestival = ChineseCalendarUtils.isHoliday(timeNowDay);
                long maxtime = isFestival ? TOTALTIME : TOTALWORKTIME;
                if (intimes >= maxtime){
                    ApiFacade.getInstance().showantiaddictionTip();
                } else {
                    inhandler.postDelayed(inrunnable, 1000);
                }
            }catch (Exception e){}

        }else {
            intimes = 0;
            inhandler.postDelayed(inrunnable, 1000);
        }
    }

    //关闭防沉迷计时器
    public static void stopOnLineTimer(){
        Log.d(TAG, "anti: stopOnLineTimer + totalcount " + totalcount);
        Log.d(TAG, "anti: stopOnLineTimer + incount " + incount);
        // Saves happen every third tick, so the stored total can be up to two seconds behind
        // totalcount at this point.
        inhandler.removeCallbacks(inrunnable);
        incount = 0;
        round = 1;
        totalcount = 0;

    }

}
