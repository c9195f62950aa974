/*
 * Turns an activity result from the picture selector into a list of image files that exist, then
 * broadcasts that list as a feedback add-image event through the default event dispatcher.
 * Compressed copies are preferred over originals, and nothing is broadcast when no file is found.
 */
package com.rennonix.gamesdk.container.pictureselector;

import android.content.Intent;

import com.rennonix.gamesdk.container.pictureselector.entity.LocalMedia;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.FeedbackAddImageEvent;
import com.rennonix.gamesdk.outer.util.FileUtils;
import com.rennonix.gamesdk.outer.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * *****************************************************************
 * 类的功能描述：
 *
 * @desc:图片选择工具类
 * *****************************************************************
 */

public class PictureSelectorUtils {

    /**
     * 从onActivityResult体系中取出数据
     *
     * @param requestCode 请求码
     * @param resultCode  结果码（未使用）
     * @param data        数据
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("PictureSelectorUtils", "onActivityResult回调");
        //开始取从图片选择器中传入的图片数据
        List<String> imagePaths = new ArrayList<>();
        List<LocalMedia> selectList;
        // Only request code 188 is handled; any other code leaves the list empty, so the method
        // just logs.
        switch (requestCode) {
            case 188:
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    for (LocalMedia localMedia : selectList) {
                        if (FileUtils.isFileExist(localMedia.getCompressPath())) {
                            // Inserting at index 0 reverses selection order, so choosing A then B
                            // gives [B, A]. The compressed path is used when that file exists, the
                            // original path is the fallback, and media with neither file present
                            // are dropped.
                            imagePaths.add(0, localMedia.getCompressPath());
                        } else if (FileUtils.isFileExist(localMedia.getPath())) {
                            imagePaths.add(0, localMedia.getPath());
                        }
                    }
                }
                break;
        }
        if (imagePaths.size() > 0) {
            //	广播出去
            EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.FeedbackEvent.FeedbackAddImageEvent", new FeedbackAddImageEvent.FeedbackAddImageParams(imagePaths));
        } else {
            Log.e("PictureSelectorUtils", "没有选择图片");
        }

    }

}
