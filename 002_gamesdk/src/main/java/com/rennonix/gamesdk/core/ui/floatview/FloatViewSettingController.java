/*
 * Shows the floating-window permission prompt in the layout inflated by the base controller, with
 * close and open buttons handled here. Either button records the prompt as handled through
 * ApiFacade.setFloatPermission("1"). The open button first launches the system app details screen
 * for this package.
 */
package com.rennonix.gamesdk.core.ui.floatview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;

/**
 * 悬浮窗调起设置界面Controller
 */
class FloatViewSettingController extends FloatViewBaseController implements IViewController, View.OnClickListener {
    private Context mContext;
    private View rootView;
    private Button btnCancle;
    private Button btnOpen;



    /**
     * The base constructor runs before mContext is set; initeView then finds both buttons in the
     * base class's container view.
     */
    public FloatViewSettingController(Context context){
        super(context);
        mContext=context;
        initeView();
    }

    @Override
    protected int getFloatViewLayout() {
        return R.layout.tt_sdk_float_view_permission_setting;
    }

    private void initeView(){
        rootView=getViewContainer();
        btnCancle= (Button) rootView.findViewById(R.id.btn_close);
        btnOpen= (Button) rootView.findViewById(R.id.btn_open);

        btnCancle.setOnClickListener(this);
        btnOpen.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_close){
            //相当于处理业务
        }else if (v.getId()==R.id.btn_open){
            openLocalSetting();
        }
        // Runs after either branch, so the flag is set whichever button is tapped.
        ApiFacade.getInstance().setFloatPermission("1");
    }

    private void openLocalSetting() {
        //打开权限设置界面
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);//应用信息界面
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
