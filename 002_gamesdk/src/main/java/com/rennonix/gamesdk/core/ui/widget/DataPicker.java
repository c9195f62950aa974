/*
 * Single shared drop-down list for stored accounts. setDataSource copies the items in,
 * showAsDropDown opens a popup ListView under an anchor, and the adapter draws each row with a
 * name and a delete text. Choosing a row records the selection, tells the listener and closes the
 * popup. Tapping delete remembers the row and shows dialog type 3, whose confirmation later calls
 * deleteAccountCache. deleteItem keeps the selected position in step with removals.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框（账号缓存列表）：点击一项选中，点击“删除”经确认框（type 3）删除
 */
public class DataPicker {

    /** 列表数据的包装 */
    public interface IDataWrapper {
        String dataName();

        String key();

        Object data();
    }

    public interface DataPickerListener<T> {
        void onDataSelected(DataPicker picker, int position);

        void onDataDeleted(DataPicker picker, T data);

        void onDataItemClose(DataPicker picker, int position, T data);

        void onDataPickerDestroy();

        void onDataPickerShow(DataPicker picker);
    }

    /**
     * Created lazily by getInstance, so every caller shares the same list, selection and listener.
     */
    private static DataPicker _instance;

    private final List<IDataWrapper> data = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    private DataPickerListener listener;
    private PopupWindow popupWindow;
    public DataListAdapter dataListAdapter = new DataListAdapter();

    public static synchronized DataPicker getInstance() {
        if (_instance == null) {
            _instance = new DataPicker();
        }
        return _instance;
    }

    public void setDataSource(List<? extends IDataWrapper> source) {
        // The list is replaced, not merged, and the old selection is cleared because its position
        // may now point at another item.
        data.clear();
        data.addAll(source);
        selectedPosition = -1;
        dataListAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public <T extends IDataWrapper> List<T> getSourceData() {
        // Returns the internal list itself, so changing it changes what the picker shows; the
        // element type is unchecked.
        return (List<T>) data;
    }

    public void setDataPickerListener(DataPickerListener<?> listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        ListView listView = new ListView(anchor.getContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(dataListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedPosition(position);
                if (listener != null) {
                    listener.onDataSelected(DataPicker.this, position);
                }
                dismiss();
            }
        });
        // The popup is as wide as the anchor and focusable; a new ListView and window are made on
        // each call.
        popupWindow = new PopupWindow(listView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, xoff, yoff);
        if (listener != null) {
            listener.onDataPickerShow(this);
        }
    }

    public boolean showingState() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            // Nulling the window turns a second call into a no-op, so the listener is not told
            // twice.
            popupWindow.dismiss();
            popupWindow = null;
            if (listener != null) {
                listener.onDataPickerDestroy();
            }
        }
    }

    public IDataWrapper getSelectedData() {
        // Null when nothing is selected or when the stored position lies past the current list.
        return selectedPosition >= 0 && selectedPosition < data.size() ? data.get(selectedPosition) : null;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        dataListAdapter.notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        // Example: with selection 3, deleting row 1 moves the selection to 2. Deleting the
        // selected row clears it, and deleting a later row leaves it unchanged.
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else if (selectedPosition > position) {
            selectedPosition--;
        }
        dataListAdapter.notifyDataSetChanged();
    }

    public class DataListAdapter extends BaseAdapter {
        /** 待删除（等待确认）的位置 */
        private int deletePosition = -1;

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is built on every call; the padding of 16 is in pixels.
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setPadding(16, 16, 16, 16);
            TextView name = new TextView(parent.getContext());
            name.setId(R.id.dp_data_name);
            name.setText(data.get(position).dataName());
            // The selected row's name is blue and the others are dark grey.
            name.setTextColor(position == selectedPosition ? Color.parseColor("#1E88E5") : Color.DKGRAY);
            item.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(parent.getContext());
            delete.setId(R.id.dp_close);
            delete.setText("Delete");
            delete.setTextColor(Color.RED);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is stored here. Any removal follows later, once the
                    // confirm dialog calls deleteAccountCache.
                    deletePosition = position;
                    DialogController.getInstance().toShowDialog(3, true);
                }
            });
            item.addView(delete);
            return item;
        }

        /** 确认删除（DeleteAccountCacheView） */
        @SuppressWarnings("unchecked")
        public void deleteAccountCache() {
            // When nothing is pending, or the position is no longer in range, the confirmation is
            // dropped.
            if (deletePosition < 0 || deletePosition >= data.size()) {
                return;
            }
            int position = deletePosition;
            // Cleared before notifying, so a repeated confirmation cannot report the same row
            // twice.
            deletePosition = -1;
            IDataWrapper item = data.get(position);
            if (listener != null) {
                // The list itself is not changed here; the listener gets onDataDeleted and then
                // onDataItemClose with the same position and item.
                listener.onDataDeleted(DataPicker.this, item);
                listener.onDataItemClose(DataPicker.this, position, item);
            }
        }
    }
}
