/*
 * Observer callbacks from a subject: one delivers the current list of media folders, the other the
 * currently selected media items.
 */
package com.rennonix.gamesdk.container.pictureselector.observable;

import com.rennonix.gamesdk.container.pictureselector.entity.LocalMedia;
import com.rennonix.gamesdk.container.pictureselector.entity.LocalMediaFolder;

import java.util.List;

public interface ObserverListener {
    //更新文件夹数据
    void observerUpFoldersData(List<LocalMediaFolder> folders);

    //更新已选择图片数据
    void observerUpSelectsData(List<LocalMedia> selectedData);
}
