/*
 * Shows the feedback question types as a drop-down list under an anchor view as soon as it is
 * constructed, reports the tapped type and its index to the listener, then dismisses itself.
 */
package com.rennonix.gamesdk.core.ui.feedback;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.outer.util.ResourceHelper;

/**
 * 问题类型的下拉选择框：创建即显示在 anchor 下方，选中一项后回调并关闭。
 */
public class PopQuestionTypeWindow extends PopupWindow {

    public PopQuestionTypeWindow(View anchor, final OnSelectListener listener) {
        super(anchor.getContext());
        // The same array feeds the adapter and the click handler, so a row position indexes it
        // directly.
        final String[] types = ResourceHelper.getStringArray(R.array.feedback_questions_values);
        ListView listView = new ListView(anchor.getContext());
        listView.setId(R.id.lv_list);
        listView.setAdapter(new ArrayAdapter<>(anchor.getContext(), R.layout.tt_sdk_feedback_spinner_dropdown_item, types));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null listener is allowed; the window still closes.
                if (listener != null) {
                    listener.onSelectedType(types[position], position);
                }
                dismiss();
            }
        });
        setContentView(listView);
        // Before the anchor has been laid out its width is 0, so the list falls back to its
        // content width.
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(ResourceHelper.getColor(R.color.feedback_popup_bg)));
        // Focusable and outside-touchable together let a tap outside or the back key dismiss the
        // window.
        setFocusable(true);
        setOutsideTouchable(true);
        showAsDropDown(anchor);
    }

    public interface OnSelectListener {
        void onSelectedType(String typeString, int position);
    }
}
