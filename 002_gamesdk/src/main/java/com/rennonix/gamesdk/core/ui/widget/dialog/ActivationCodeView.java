/*
 * Shows a dialog body where the player types an activation code, then confirms it, cancels, or
 * taps an icon that opens a web page in the browser. The constructor inflates the layout and
 * routes all three buttons to this object's onClick. The hosting dialog arrives later through
 * attach, and close dismisses it when one is attached and then asks ViewControllerNavigator to
 * close. Confirming passes the typed text to ApiFacade.loginByActivationCode, and the dialog
 * closes only when the callback reports code 0.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.HttpUtils;
import com.rennonix.gamesdk.core.ui.dialog.ViewControllerNavigator;
import com.rennonix.gamesdk.outer.IOperateCallback;

import java.util.Map;
import java.util.TreeMap;

public class ActivationCodeView implements IDialogView, View.OnClickListener {
    private Context mContext;
    private EditText codeET;
    private Button yesBt;
    private Button noBt;
    private ImageButton ttBtn;
    private TextView tipTV;
    private View layout;
    private Dialog dialog;
    private OnDialogClickLisenter lisenter;

    public ActivationCodeView(Context context) {
        mContext = context;
        // Inflated with no parent root; getView returns this same view each time.
        layout= LayoutInflater.from(context).inflate(R.layout.tt_sdk_activation_code, null);
        codeET=(EditText) layout.findViewById(R.id.codeET);
        yesBt=(Button)layout.findViewById(R.id.yes);
        noBt=(Button)layout.findViewById(R.id.no);
        ttBtn=(ImageButton)layout.findViewById(R.id.tticon);
        yesBt.setOnClickListener(this);
        noBt.setOnClickListener(this);
        ttBtn.setOnClickListener(this);
    }

    @Override
    public View getView() {
       return  layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        // Must be called before close can dismiss anything; until then dialog is null and close
        // only reaches the navigator.
        this.dialog = dialog;
        this.lisenter = lisenter;
    }

    @Override
    public void close() {
        if (dialog != null)
        {
            dialog.dismiss();
        }
        // Runs whether or not a dialog was attached.
        ViewControllerNavigator.getInstance().close();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.yes:
                // The text is sent exactly as typed, even when empty; any non-zero result code
                // leaves the dialog open.
                ApiFacade.getInstance().loginByActivationCode(codeET.getText().toString(), new IOperateCallback<String>() {
                    @Override
                    public void onResult(int code, String msg) {
                        if(code==0)
                            close();
                    }
                });
                break;
            case R.id.no:
                close();
                break;
            case R.id.tticon:
                gotoURL(1);
                break;
        }
    }
    /**
     * Adds btn and gameId as query parameters and opens the result with a VIEW intent; the TreeMap
     * iterates its keys in sorted order, btn before gameId. For the icon, btn is 1, so game 42
     * yields btn=1 and gameId=42.
     */
    private void gotoURL(int btn)
    {
        String url="http://www.gamesdk.example/r.html";
        Map<String,String> params=new TreeMap<>();
        params.put("btn",""+btn);
        params.put("gameId",""+ ApiFacade.getInstance().getCurrentGameID());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(HttpUtils.buildUrl(url,params)));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // When CoreManager.popupActivity is null no activity is started, so the tap has no effect.
        if (CoreManager.popupActivity != null) {
            CoreManager.popupActivity.startActivity(intent);
        }
    }
}
