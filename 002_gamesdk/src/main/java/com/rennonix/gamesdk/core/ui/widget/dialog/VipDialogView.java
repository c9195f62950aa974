/*
 * Shows a form that collects a phone number and a QQ number, checks both, and reports them through
 * ApiFacade.vipReport. It closes the dialog once the network call completes. One shared instance
 * is handed out by getInstance, which rebinds it to the latest Activity. getView must run before
 * attach, the click handlers or close, because it builds the views and obtains the city cache.
 * Dismissing the dialog drops the shared instance and clears the city cache. The cache loads
 * province and city names from an asset file on a background thread.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.ui.dialog.biz.LoadingDialog;
import com.rennonix.gamesdk.model.Citys;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description:补充用户信息View
 */

public class VipDialogView implements IDialogView, View.OnClickListener {

    private static final String TAG = "VipDialogView";
    private Dialog mDialog;
    private OnDialogClickLisenter mLisenter;
    private EditText phoneEt, qqEt;
    private View rootView;
    /**
     * Only phone and qq are assigned in this class, by isInputInvalid, just before sendData reads
     * them.
     */
    private String name, age, phone, qq, province, city;
    //0:"男", 1:"女",
    private int chooseSex;
    //省份下标
    private int chooseProvPos;

    private Activity activity;

    /**
     * Set back to null by the dismiss listener, so the next getInstance call builds a fresh object
     * with new views.
     */
    private static VipDialogView INSTANCE;
    private CheckBox checkBox;

    /**
     * An existing instance is reused, but its activity is always replaced, so the LoadingDialog in
     * sendData is attached to the Activity passed most recently.
     */
    public static VipDialogView getInstance(Activity activity) {
        if (INSTANCE == null) {
            INSTANCE = new VipDialogView(activity);
        }
        INSTANCE.activity = activity;
        return INSTANCE;
    }

    private VipDialogView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView() {
        // The first call after a clear creates a new cache, which starts parsing the asset file in
        // the background.
        citysCache = CitysCache.getInstance();
        rootView = LayoutInflater.from(CoreManager.getContext()).
                inflate(R.layout.tt_sdk_dialog_vip2, null);
        rootView.findViewById(R.id.commit).setOnClickListener(this);
        rootView.findViewById(R.id.reset).setOnClickListener(this);
        rootView.findViewById(R.id.iv_delete).setOnClickListener(this);
        phoneEt = rootView.findViewById(R.id.vip_phone_input);
        qqEt = rootView.findViewById(R.id.vip_qq_input);
        checkBox = rootView.findViewById(R.id.checkbox);
        // Each toggle rewrites both preference keys with two separate apply calls. The day is
        // DAY_OF_YEAR (1 to 366), so toggling on 1 February stores 32.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sp = CoreManager.getContext().
                        getSharedPreferences("rennonix_sdk_db", Context.MODE_PRIVATE);
                sp.edit().putBoolean("key_vip_pop", isChecked).apply();
                int day = new GregorianCalendar().get(Calendar.DAY_OF_YEAR);
                sp.edit().putInt("key_vip_pop_day", day).apply();
            }
        });
        return rootView;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.mDialog = dialog;
        this.mLisenter = lisenter;
        // Dismissal by any path (close icon, network completion, destoryDialog) runs this
        // listener, which releases the singleton and empties the city cache.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                INSTANCE = null;
                close();
            }
        });
    }

    /**
     * Dismisses only while showing, so calling this before attach or after dismissal does nothing.
     */
    public void destoryDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void close() {
        // citysCache is set only in getView, so this relies on getView having been called first.
        citysCache.clear();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                // isInputInvalid both validates and captures the trimmed phone and qq values that
                // sendData then sends.
                if (!isInputInvalid()) {
                    sendData();
                }
                break;
            case R.id.reset:
                phoneEt.setText("");
                qqEt.setText("");
                break;
            // onCancel is reported before dismissal, so the listener hears the cancel before the
            // dismiss listener clears the cache.
            case R.id.iv_delete:
                if (mLisenter != null) {
                    mLisenter.onCancel();
                }
                mDialog.dismiss();
            default:
                break;
        }
    }

    private void sendData() {
        // TreeMap keeps the request parameters ordered by key. The game info fields are added
        // first, then the form fields. name, age, province and city are sent as fixed "0" values.
        Map<String, String> params = new TreeMap<>();
        RequestHelper.buildParamsWithGameInfo(params);
        params.put("name", "0");
        // A chooseSex of 0 sends "MALE", and any other value sends "FEMALE".
        params.put("sex", chooseSex == 0 ? "MALE" : "FEMALE");
        params.put("age", "0");
        params.put("mobile", phone);
        params.put("qq", qq);
        params.put("province", "0");
        params.put("city", "0");
        params.put("ccpId", ApiFacade.getInstance().getCurrentCpId());

        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        // Only onNetworkComplete closes the loading dialog and this dialog and reports onEnsure.
        // The success and error callbacks do nothing, so the outcome does not change what the user
        // sees.
        ApiFacade.getInstance().vipReport(params, null, new TtRespListener<Void>() {
            @Override
            public void onNetworkComplete() {
                loadingDialog.dismiss();
                if (mLisenter != null) {
                    mLisenter.onEnsure();
                }
                mDialog.dismiss();
            }

            @Override
            public void onNetSucc(String requestUrl, Map<String, String> params, Void response) {

            }

            @Override
            public void onNetError(String requestUrl, Map<String, String> params, String errno, String errmsg) {

            }

            @Override
            public void onFail(int errorNo, String detail) {

            }
        });
    }

    /**
     * Returns true when the input is rejected, after showing a toast. Both fields are required.
     * The phone must be exactly 11 characters starting with "1", and the QQ must be at most 15
     * characters. For example, "13800000000" passes while "2380000000" fails, and a 16-character
     * QQ is rejected.
     */
    private boolean isInputInvalid() {
        boolean invalid = true;
        phone = phoneEt.getText().toString().trim();
        qq = qqEt.getText().toString().trim();
        if (TextUtils.isEmpty(qq) || TextUtils.isEmpty(phone)
               ) {
            ToastUtils.showMsg("带星项为必填项");
        } else {
            if (phone.length() == 11 && phone.startsWith("1")) {
                if (qq.length() > 15) {
                    ToastUtils.showMsg("qq号码格式不对");
                } else {
                    invalid = false;
                }
            } else {
                ToastUtils.showMsg("手机号码格式不对");
            }
        }
        return invalid;
    }


    interface PopType {
        int sexPop = 0;
        int provincePop = 1;
        int cityPop = 2;
    }

    interface OnItemclick {
        void onItemClick(int pos);
    }

    /**
     * Holds province names and per-province city lists parsed from citys.json. Parsing runs on a
     * thread started by the constructor, so getProvs can return an empty or partly filled list
     * until that thread finishes.
     */
    static class CitysCache {
        private static final String TAG = "TTSDK:CitysCache";
        private static CitysCache instance;

        /**
         * Written by the parsing thread and read on the caller's thread, hence volatile.
         */
        private volatile Citys citys;
        private volatile List<String> provs;
        /**
         * Memoizes city name lists by province index so each province is converted only once.
         */
        private Map<Integer, List<String>> provMap;


        private CitysCache() {
            provs = new ArrayList<>();
            provMap = new HashMap<>();
            // The dialog may clear the cache before this thread is done, so it fills its own list.
            final List<String> list = provs;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    parseJson(list);
                }
            }).start();
        }

        public static CitysCache getInstance() {
            if (instance == null) {
                instance = new CitysCache();
            }
            return instance;
        }

        public List<String> getProvs() {
            return provs;
        }

        /**
         * A cached list is returned when one exists. Otherwise the list is built from the parsed
         * data. If the data or the province's cities are missing, it shows a toast and returns an
         * empty list without caching it, so a later call tries again. pos must be a valid index
         * into getDatas(), or List.get throws.
         */
        public List<String> getCityByProv(int pos) {
            List<String> listCitys;
            if (provMap.containsKey(pos)) {
                listCitys = provMap.get(pos);
            } else {
                listCitys = new ArrayList<>();
                if (citys != null && citys.getDatas() != null) {
                    Citys.Prov prov = citys.getDatas().get(pos);
                    List<Citys.CityBean> cityBeans = prov.getCitys();
                    if (cityBeans == null) {
                        ToastUtils.showMsg("获取城市数据失败");
                    } else {
                        for (Citys.CityBean cityBean : cityBeans) {
                            listCitys.add(cityBean.getCn());
                        }
                        provMap.put(pos, listCitys);
                    }
                } else {
                    ToastUtils.showMsg("获取城市数据失败");
                }
            }
            return listCitys;
        }


        /**
         * After this, provs and provMap are null, so the instance must not be used again. clear
         * also drops the singleton so getInstance builds a new one.
         */
        private void clearCache() {
            citys = null;
            provs.clear();
            provMap.clear();
            provs = null;
            provMap = null;
        }

        public void clear() {
            clearCache();
            instance = null;
        }

        /**
         * Province names are appended in file order, so index i in the list matches
         * getDatas().get(i), which getCityByProv relies on. On IOException the stack trace is
         * printed and the cache stays empty.
         */
        private void parseJson(List<String> provs) {
            try (InputStream is = CoreManager.getContext()
                        .getAssets().open("citys.json")) {
                Gson gson = new Gson();
                Citys citys = gson.fromJson(new InputStreamReader(is), Citys.class);
                this.citys = citys;
                if (citys == null || citys.getDatas() == null) {
                    Log.e(TAG, "citys content is null");
                } else {
                    List<Citys.Prov> list = citys.getDatas();
                    for (Citys.Prov prov : list) {
                        provs.add(prov.getProv());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private CitysCache citysCache;
    private PopupWindow sexPop, provincePop, cityPop;
    private ContentAdapter adapter;
    private List<String> sexs = new ArrayList<String>() {{
        add("男");
        add("女");
    }};
    private List<String> listConent = new ArrayList<>();

    /**
     * Shows each string of the given list in a row. It keeps a reference to the list rather than a
     * copy, so changes to that list appear after the adapter is refreshed.
     */
    static class ContentAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;
        LayoutInflater inflater;

        public ContentAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        public static class ViewHolder {
            TextView type;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, with the TextView cached in the tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tt_sdk_bugreport_item, null);
                holder = new ViewHolder();
                holder.type = convertView.findViewById(R.id.report_type_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.type.setText(list.get(position));
            return convertView;
        }
    }

}
