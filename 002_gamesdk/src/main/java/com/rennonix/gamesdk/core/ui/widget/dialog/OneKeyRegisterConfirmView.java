/*
 * Shows an account and password in a confirm form. The save button captures the whole window as a
 * PNG in the external Pictures directory, then broadcasts a media-scan intent so gallery apps list
 * the new file. The attached dialog is dismissed only when saveScreenshot returns true, and an
 * IOException while writing makes it return false. attach must run before a click for the dismiss
 * to happen.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.outer.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OneKeyRegisterConfirmView extends BaseLoginView {

    private EditText accountText, passwordText;
    private OnDialogClickLisenter lisenter;
    private Dialog dialog;
    private Button btnSave;
    /**
     * Iv_close and mActivity are not read anywhere in this class.
     */
    private ImageView Iv_close;
    private Activity mActivity;
    private Context mContext;


    public OneKeyRegisterConfirmView(Context context, Activity activity) {
        super(activity);
        mActivity = activity;
        mContext = context;
        // These lookups run after super(activity), so they rely on the base class having already
        // inflated getLayoutResourceId's layout.
        accountText = (EditText) findViewById(R.id.edit_login_container_account);
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setText("账号");
        passwordText = (EditText) findViewById(R.id.edit_login_account_password);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.lisenter = lisenter;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.tt_sdk_one_key_register_confirm_view;
    }


    public void setAccount(String account) {
        accountText.setText(account);
    }

    public void setPassword(String password) {
        passwordText.setText(password);
    }

    /**
     * Left empty, so closing goes through the dialog reference stored by attach rather than
     * through this method.
     */
    @Override
    public void close() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save) {
            if (saveScreenshot(view) && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private boolean saveScreenshot(View view) {
        // The pattern kk gives hours 1–24, and the name is only accurate to the second. Two saves
        // in the same second get the same path, and the later write replaces the file.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk-mm-ss");
        StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
        builder.append(File.separator);
        builder.append(Environment.DIRECTORY_PICTURES);
        String picturesDir = builder.toString();
        String filePath = picturesDir + File.separator + formatter.format(new Date()) + ".png";
        File destDir = new File(picturesDir);
        if (!destDir.exists()) {
            // mkdirs creates any missing parents too, and its result is not checked. A failure
            // shows up later as an IOException from FileOutputStream.
            destDir.mkdirs();
        }
        Log.d("XXXX", "filepng : " + filePath);
        // The root view is used rather than the button, so the capture covers the whole dialog
        // window, including the account and password fields.
        View rootView = view.getRootView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();
        if (bitmap != null) {
            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                // PNG is lossless, so the quality argument of 100 has no effect here.
                // try-with-resources closes the stream even when compress throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        // 通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
        return true;
    }
}
