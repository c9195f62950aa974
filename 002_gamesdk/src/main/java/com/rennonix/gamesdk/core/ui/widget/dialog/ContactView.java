/*
 * Customer-service panel offering two contact routes: chat through the QQ app or a phone dial.
 * Each route reads its number from a text view in the inflated layout. QQ is opened only after a
 * package lookup confirms the app is installed; otherwise a toast is shown. The back button
 * dismisses the hosting dialog.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.util.ToastUtils;

/**
 * 需要放在dialog里的非全屏弹出的view
 *
 */

public class ContactView extends  BaseLoginView {
	
	
	/**
	 * Set after the superclass constructor has run, so the base view's layout is already inflated
	 * and this holds the same view.
	 */
	private View layout = getView();
	private Activity mActivity;
	private LinearLayout contactByQQ;
	private LinearLayout contactByPhone;
	private TextView contactServiceQQ;
	private TextView contactServicePhone;
	private ImageView imgBack;
	
	public ContactView(Activity activity) {
		super(activity);
		this.mActivity = activity;
		contactByQQ = (LinearLayout) findViewById(R.id.lv_contact_by_qq);
		contactByQQ.setOnClickListener(this);
		contactByPhone = (LinearLayout) findViewById(R.id.lv_contact_by_phone);
		contactByPhone.setOnClickListener(this);
		contactServiceQQ = (TextView) findViewById(R.id.tv_contact_service_qq_num);
		contactServicePhone = (TextView) findViewById(R.id.tv_contact_service_phone_num);
		imgBack = (ImageView) findViewById(R.id.btn_back);
		imgBack.setOnClickListener(this);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.tt_sdk_item_login_contact_service;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			close();
			break;
		case R.id.lv_contact_by_qq:
			// The QQ chat link is built from whatever text the layout shows, so an empty number
			// still yields a URI and starts the activity.
			if(checkApkExist(mActivity,"com.tencent.mobileqq"))
			{	
			
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+ contactServiceQQ.getText() +"&version=1"));
				mActivity.startActivity(intent);
			}else {
				ToastUtils.showMsg("本机未安装QQ应用");
			}
			break;
		case R.id.lv_contact_by_phone:
			// ACTION_DIAL only opens the dialer with the number filled in; no call is placed, and
			// no install check is made for this route.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contactServicePhone.getText()));
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false for a null or empty name, and false when the package manager throws
	 * NameNotFoundException, meaning the package is not known on the device.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			
			return true;
		} catch (PackageManager.NameNotFoundException e) {

			return false;
		}
	}
}
