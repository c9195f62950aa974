/*
 * Builds one inflated layout holding three sibling panels: account login, password recovery and
 * registration. switchToView makes one panel visible and hides the other two, driven by the click
 * handler. Each submit path checks its fields locally, shows a toast and stops at the first failed
 * rule, and only then calls ApiFacade with a TtRespListener whose callbacks update the UI. A
 * successful login, whether direct or right after registration, writes the returned account and
 * password plus a login-type marker to properties files. It then dismisses the loading dialog,
 * closes the host dialog and reports to DialogController. The host Dialog arrives later through
 * attach, and close also stops any running countdown before the send-code link can be used again.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.support.annotation.NonNull;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;
import com.rennonix.gamesdk.core.ui.dialog.biz.LoadingDialog;
import com.rennonix.gamesdk.core.ui.widget.TransInformation;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.thirdutils.AppsFlyerUtils;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.StringUtils;
import com.rennonix.gamesdk.util.IMEUtil;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.Map;

/**
 * Implements IDialogView so a host Dialog can take the view from getView and hand itself back
 * through attach. Registers itself as the click listener for the back icons, buttons and links
 * wired in initView, so all navigation and submits go through onClick.
 */
public class TTAccountLoginView implements IDialogView, View.OnClickListener
{
    /**
     * Root of the inflated layout and parent of all three panels; handed out by getView and used
     * to hide the soft keyboard.
     */
    private View layout_TT;
    /**
     * Null until attach is called; close checks for this before dismissing.
     */
    private Dialog dialog;
    /**
     * Listener supplied through attach and kept alongside the dialog.
     */
    private OnDialogClickLisenter lisenter;

    // 弹出的loading提示框
    public LoadingDialog loadingDialog;

    private String TAG = TTAccountLoginView.class.getSimpleName();

    private String emailRegex = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
    
    /**
     * Registration account rule: a letter followed by 3 to 15 letters or digits, so 4 to 16
     * characters in total. 'a123' passes, '1abc' fails on its first character, and 'ab' is too
     * short.
     */
    private String regex_account = "^[a-zA-Z][a-zA-Z0-9]{3,15}$";
    
    /**
     * Host activity; the loading dialog is built on it, while the layout is inflated from
     * CoreManager's context.
     */
    private Activity mActivity;
    
    private TextView textView_ttAccount_register,textView_forget_password;
    
    /**
     * The three sibling panels whose visibility switchToView toggles.
     */
    private LinearLayout Linearlayout_ttAccountlogin,Linearlayout_ttFindPassword,Linearlayout_ttAccountRegister;
    
    private ImageView ImageView_ttloginbcak;
    
    private Button Button_login;
    
    /**
     * Login panel inputs; only the account field has a character filter.
     */
    private EditText edittext_account,edittext_password;
    
    
    //注册
    private EditText edittext_register_account,edittext_register_password,edittext_register_email;
    
    private Button button_registor_submit;
    
    private ImageView imageView_register_back;
    
    //找回密码
    
    private EditText edittext_findpwd_email,edittext_findpwd_code,edittext_findpwd_newPwd;
    
    /**
     * Send-code link; it also serves as the countdown label while a resend is disabled.
     */
    private TextView textview_findpwd_sendCode;
    
    private ImageView imageView_findpwd_back;
    
    private Button button_findpwd_submit;
    
    /**
     * Main-looper handler driving the resend countdown; null until the first successful code send,
     * and replaced on each later send.
     */
    private Handler mHandler;
    
    /**
     * Countdown tick currently posted on mHandler; close and a new send remove it so it stops
     * rescheduling itself.
     */
    private Runnable mRunable;
    
    // countdown (seconds) before the verification code can be requested again
    private int TimeSeconds = 10;

    /**
     * Stores the activity before initView runs, because initView needs it to build the loading
     * dialog.
     */
    public TTAccountLoginView(Activity mActivity)
    {
    	this.mActivity = mActivity;

        initView();
    }

    private void initView()
    {
    	// Created first so it exists before any submit can show it.
    	loadingDialog = new LoadingDialog(mActivity);
        // Inflated with no parent; attaching it to a window is left to whichever Dialog takes it
        // from getView.
        layout_TT = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_tt_logindialog, null);

        textView_ttAccount_register = (TextView) layout_TT.findViewById(R.id.textView_ttAccount_register);
        textView_forget_password = (TextView) layout_TT.findViewById(R.id.textView_forget_password);
        
        Linearlayout_ttAccountlogin = (LinearLayout) layout_TT.findViewById(R.id.Linearlayout_ttAccountlogin);
        Linearlayout_ttFindPassword = (LinearLayout) layout_TT.findViewById(R.id.Linearlayout_ttFindPassword);
        Linearlayout_ttAccountRegister = (LinearLayout) layout_TT.findViewById(R.id.Linearlayout_ttAccountRegister);
        
        ImageView_ttloginbcak = (ImageView) layout_TT.findViewById(R.id.ImageView_ttloginbcak);
        ImageView_ttloginbcak.setOnClickListener(this);
        
        Button_login = (Button) layout_TT.findViewById(R.id.Button_login);
        Button_login.setOnClickListener(this);
        
        edittext_account = (EditText) layout_TT.findViewById(R.id.edittext_account);
        // A DigitsKeyListener subclass limits typed characters to the accepted set below.
        // Returning TYPE_CLASS_TEXT makes the soft keyboard a text keyboard instead of the numeric
        // pad a DigitsKeyListener would otherwise request.
        edittext_account.setKeyListener(new DigitsKeyListener() {
            // plain text input restricted to the accepted characters
            @Override
            public int getInputType() {
               return InputType.TYPE_CLASS_TEXT;
            }
            
            @Override
            protected char[] getAcceptedChars() {
                // Letters, digits, @ and dot, so either an account name or an email can be typed;
                // other characters, spaces included, are filtered out as they are typed.
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".toCharArray();
            }
        });
        // Affects display only; getText still returns the typed characters, which is what
        // loginImpl sends.
        edittext_account.setTransformationMethod(new TransInformation());
        edittext_password = (EditText) layout_TT.findViewById(R.id.edittext_password);
        
        textView_forget_password.setOnClickListener(this);
        textView_ttAccount_register.setOnClickListener(this);
        
        imageView_register_back = (ImageView) layout_TT.findViewById(R.id.imageView_register_back);
        imageView_register_back.setOnClickListener(this);
        
        edittext_register_account = (EditText) layout_TT.findViewById(R.id.edittext_register_account);
        // Same input filter as the login account field; on submit, regex_account narrows
        // registration accounts further to letters and digits only.
        edittext_register_account.setKeyListener(new DigitsKeyListener() {
        	 @Override
             public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
             }
             
             @Override
             protected char[] getAcceptedChars() {
                 return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".toCharArray();
             }
		});
        edittext_register_account.setTransformationMethod(new TransInformation());
        edittext_register_password = (EditText) layout_TT.findViewById(R.id.edittext_register_password);
        edittext_register_email = (EditText) layout_TT.findViewById(R.id.edittext_register_email);
        
        button_registor_submit = (Button) layout_TT.findViewById(R.id.button_registor_submit);
        button_registor_submit.setOnClickListener(this);
        
        imageView_findpwd_back = (ImageView) layout_TT.findViewById(R.id.imageView_findpwd_back);
        imageView_findpwd_back.setOnClickListener(this);
        
        edittext_findpwd_email = (EditText) layout_TT.findViewById(R.id.edittext_findpwd_email);
        edittext_findpwd_email.setTransformationMethod(new TransInformation());
        edittext_findpwd_code = (EditText) layout_TT.findViewById(R.id.edittext_findpwd_code);
        // Recovery code filter: letters and digits only, no @ or dot.
        edittext_findpwd_code.setKeyListener(new DigitsKeyListener() {
        	
        	@Override
            public int getInputType() {
               return InputType.TYPE_CLASS_TEXT;
            }
            
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
            }
		});
        
        textview_findpwd_sendCode = (TextView) layout_TT.findViewById(R.id.textview_findpwd_sendCode);
        textview_findpwd_sendCode.setOnClickListener(this);
        edittext_findpwd_newPwd = (EditText) layout_TT.findViewById(R.id.edittext_findpwd_newPwd);
        
        button_findpwd_submit = (Button) layout_TT.findViewById(R.id.button_findpwd_submit);
        button_findpwd_submit.setOnClickListener(this);
 
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id; ids not listed here have no effect.
        switch (v.getId())
        {
            case R.id.ImageView_ttloginbcak:
            {
            	// Requests dialog 8 from DialogController, then closes this one, which also stops
            	// any countdown.
            	DialogController.getInstance().toShowDialog(8,true);
            	close();
            }
            break;
            // Each of the three submit cases hides the keyboard, logs, then runs its
            // validate-and-send method.
            case R.id.Button_login:
            {
            	IMEUtil.hideIME(layout_TT);
    	    	Log.d(TAG, "hideIME");
            	loginImpl();
            }
            break;
            case R.id.textView_ttAccount_register:
            {
            	// Fields are cleared every time the register panel opens, so values from an
            	// earlier visit never carry over.
            	edittext_register_account.setText("");
            	edittext_register_password.setText("");
            	edittext_register_email.setText("");
            	// Index 2 is the registration panel.
            	switchToView(2);
            }
            break;
            case R.id.imageView_findpwd_back:
            {
            	// Index 0 returns to login; the recovery fields keep their text until that panel
            	// is opened again from the forget-password link.
            	switchToView(0);
            }
            break;
            case R.id.textview_findpwd_sendCode:
            {
            	sendCode();
            }
            break;
            case R.id.button_findpwd_submit:
            {
            	IMEUtil.hideIME(layout_TT);
    	    	Log.d(TAG, "hideIME");
            	findpwdImpl();
            }
            break;
            case R.id.imageView_register_back:
            {
            	switchToView(0);
            }
            break;
            case R.id.button_registor_submit:
            {
            	IMEUtil.hideIME(layout_TT);
    	    	Log.d(TAG, "hideIME");
            	registorImpl();
            }
            break;
            case R.id.textView_forget_password:
            {
            	edittext_findpwd_email.setText("");
            	edittext_findpwd_code.setText("");
            	edittext_findpwd_newPwd.setText("");
            	// Index 1 is the recovery panel.
            	switchToView(1);
            }
            break;
        }
    }
    
    /**
     * Resets the password with an emailed code. Checks run in this order and stop at the first
     * failure: empty email, malformed email, empty code, then a new password outside 6 to 16
     * characters after trimming. For example 'abc12' (5) is rejected and 'abc123' (6) is accepted.
     * No loading dialog is shown on this path.
     */
    private void findpwdImpl()
    {
    	String email = edittext_findpwd_email.getText().toString().trim();
    	String newPwd = edittext_findpwd_newPwd.getText().toString().trim();
    	String code = edittext_findpwd_code.getText().toString().trim();
    	
    	if(StringUtils.isEmpty(email))
    	{
    		ToastUtils.showMsg(R.string.result_code_99);
    	}
    	else if(!email.matches(emailRegex))
    	{
    		ToastUtils.showMsg(R.string.result_code_100);
    	}
    	else if(StringUtils.isEmpty(code))
    	{
    		ToastUtils.showMsg(R.string.result_code_114);
    	}
    	else if(!(newPwd.length() >= 6 && newPwd.length() <=16))
    	{
    		ToastUtils.showMsg(R.string.input_password);
    	}
    	else
    	{
    		// On success the user gets a toast and is sent back to the login panel. Errors only
    		// reach the base listener and the log, leaving the recovery panel as it is.
    		ApiFacade.getInstance().changePasswordByCode(email, newPwd, code, new TtRespListener()
    		{
    			@Override
    			public void onNetSucc(String url,
    					@SuppressWarnings("rawtypes") Map params, Object result)
    			{
    				super.onNetSucc(url, params, result);
    				Log.d(TAG, "result:" + result);
    				ToastUtils.showMsg(R.string.change_pwd_succ);
    				
    				switchToView(0);
    			}

    			@Override
    			public void onNetError(String url,
    					@SuppressWarnings("rawtypes") Map params, String errno, String errmsg)
    			{
    				super.onNetError(url, params, errno, errmsg);
    				Log.d(TAG, "error|errno:" + errno + "|errmsg:" + errmsg);
    			}

    			@Override
    			public void onFail(int errorNo, String errmsg)
    			{
    				super.onFail(errorNo, errmsg);
    				Log.d(TAG, "error|errorNo:" + errorNo + "|errmsg:" + errmsg);
    			}
    		});
    	}
    }
    
	/**
	 * Requests a recovery code for the email. It applies the same two email checks as findpwdImpl
	 * and starts the resend countdown only after the server reports success.
	 */
	private void sendCode()
    {
    	String email = edittext_findpwd_email.getText().toString().trim();
    	
    	if(StringUtils.isEmpty(email))
    	{
    		ToastUtils.showMsg(R.string.result_code_99);
    	}
    	else if(!email.matches(emailRegex))
    	{
    		ToastUtils.showMsg(R.string.result_code_100);
    	}
    	else
    	{
    		ApiFacade.getInstance().forgetPassword(email, new TtRespListener()
    		{
    			@Override
    			public void onNetSucc(String url,
    					@SuppressWarnings("rawtypes") Map params, Object result)
    			{
    				ToastUtils.showMsg(R.string.email_have_send);
    				
    				// tick once per second, keeping the send button disabled until the countdown ends;
    				// a countdown from an earlier send stops first
    				if (null != mHandler) {
    					mHandler.removeCallbacks(mRunable);
    				}
    				// A main-looper handler makes every tick run on the UI thread, whatever thread
    				// this callback arrives on.
    				mHandler = new Handler(Looper.getMainLooper());
    				mRunable = new Runnable()
    				{
    					@Override
    					public void run()
    					{
    						// Trace from TimeSeconds 10: the first tick shows 9, and each later
    						// tick, one second apart, shows one less. The tick that shows 0 posts
    						// once more, and the next tick finds 0, re-enables the link and
    						// restores 10, about ten seconds after the first tick.
    						if(TimeSeconds == 0)
    						{
    							textview_findpwd_sendCode.setEnabled(true);
    							textview_findpwd_sendCode.setText(R.string.get_code);
    	                    	textview_findpwd_sendCode.setTextColor(Color.parseColor("#FFFFFF"));
    	                    	// This is the starting value the next countdown decrements from.
    	                    	TimeSeconds = 10;
    						}
    						else
    						{
    							// Decremented before display, so the label starts at 9, not 10.
    							TimeSeconds--;
    							textview_findpwd_sendCode.setEnabled(false);
    							// get_code_s is a format string filled with the remaining seconds.
    							textview_findpwd_sendCode.setText(String.format(CoreManager.getContext().getResources().getString(R.string.get_code_s),TimeSeconds));
    							textview_findpwd_sendCode.setTextColor(Color.parseColor("#009295"));
    							// Reposts this same Runnable; the chain ends only at zero, or when
    							// removeCallbacks in close or in a later send cancels it.
    							mHandler.postDelayed(this, 1000);
    						}
    					}
    				};
    				// The first tick runs immediately, not after a one-second delay.
    				mHandler.post(mRunable);
    			}

    			@Override
    			public void onNetError(String url,
    					@SuppressWarnings("rawtypes") Map params, String errno, String errmsg)
    			{
    				// Failures leave the countdown and the link untouched; only the base listener
    				// handles them.
    				super.onNetError(url, params, errno, errmsg);
    			}

    			@Override
    			public void onFail(int errorNo, String errmsg)
    			{
    				super.onFail(errorNo, errmsg);
    			}
    		});
    	}
    }
    
    /**
     * Registers an account, then logs straight in with the same typed credentials.
     */
    private void registorImpl()
    {
    	 String account = edittext_register_account.getText().toString().trim();
         String password = edittext_register_password.getText().toString().trim();
         String email = edittext_register_email.getText().toString().trim();
         
         // Checks in order, stopping at the first failure: account and password both required;
         // account length 4 to 16; account pattern regex_account; password length 6 to 16; email
         // optional, but it must match emailRegex if given. Length and pattern failures on the
         // account share the input_account message. Inputs are trimmed, so ' abcd ' is checked and
         // sent as 'abcd'.
         if(StringUtils.isEmpty(account) || StringUtils.isEmpty(password))
         {
        	 ToastUtils.showMsg(R.string.result_code_104);
         }
         else if(!(account.length() >= 4 && account.length() <= 16))
         {
        	 ToastUtils.showMsg(R.string.input_account);
         }
         else if(!account.matches(regex_account))
         {
        	 ToastUtils.showMsg(R.string.input_account);
         }
         else if(!(password.length() >= 6 && password.length() <= 16))
         {
        	 ToastUtils.showMsg(R.string.result_code_103);
         }
         else if(!StringUtils.isEmpty(email) && !email.matches(emailRegex))
         {
        	 ToastUtils.showMsg(R.string.server_result_error_code_n424);
         }
         else
         {
        	 // Shown once and kept through both the register call and the follow-up login call;
        	 // every final callback of either call dismisses it.
        	 loadingDialog.show();

             // account and password are also read by the nested login listener, so these locals
             // must stay effectively final.
             ApiFacade.getInstance().registerByEmail(account, password, email, new TtRespListener<AuthModel>()
             {
                 @Override
                 public void onNetSucc(String url, Map<String, String> params, AuthModel result)
                 {
                	 Log.d(TAG, "TT register succ1|result:" + result);

                     ToastUtils.showMsg(R.string.result_code_109);
                     
                     // The registration analytics event fires as soon as registration succeeds,
                     // whatever the login result turns out to be.
                     AppsFlyerUtils.registerSuccessEvent();
                     
                     // Logs in with the typed credentials, not with anything from the register
                     // result.
                     ApiFacade.getInstance().loginByEmail( account, password, new TtRespListener<AuthModel>()
                     {
                         @Override
                         public void onNetSucc(String url, Map<String, String> params, AuthModel result)
                         {
                             super.onNetSucc(url, params, result);
                             
                            
                             // Stores the account and password from the login result, not the
                             // typed ones, in the TT properties file; the token file records
                             // ACCOUNT as the login type.
                             PropertiesManager.getInstance().setValue(PropertiesConfig.getTTPropertiesFile(), "account", result.getAccount());
                             PropertiesManager.getInstance().setValue(PropertiesConfig.getTTPropertiesFile(), "password", result.getPassword());

                             PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", "ACCOUNT");
                             loadingDialog.dismiss();
                             close();
                             
                             // Reported only after the properties are written and this dialog is
                             // closed.
                             DialogController.getInstance().onLoginSucc();
                             
                         }

                         @Override
                         public void onNetError(String url, Map<String, String> params, String errno, String errmsg)
                         {
                             super.onNetError(url, params, errno, errmsg);
                             loadingDialog.dismiss();
                             
                             // A failed auto-login after a successful registration is reported as
                             // a plain login failure, although the account was already created.
                             DialogController.getInstance().onLoginFail();
                         }

                         @Override
                         public void onFail(int errorNo, String errmsg)
                         {
                             super.onFail(errorNo, errmsg);
                             loadingDialog.dismiss();
                             
                             DialogController.getInstance().onLoginFail();
                         }
                     });
                 }

                 // Register errors only dismiss the loading dialog and log; DialogController is
                 // not told, and the register panel stays open for correction.
                 @Override
                 public void onNetError(String url, Map<String, String> params, String errno, String errmsg)
                 {
                     super.onNetError(url, params, errno, errmsg);
                     loadingDialog.dismiss();
                     Log.d(TAG, "TT register error|errno:" + errno + "|errmsg:" + errmsg);

                 }

                 @Override
                 public void onFail(int errorNo, String errmsg)
                 {
                     super.onFail(errorNo, errmsg);
                     loadingDialog.dismiss();
                     Log.d(TAG, "TT register fail|errorNo:" + errorNo + "|errmsg:" + errmsg);
                 }
             });
         }
    }
    
    /**
     * Logs in from the login panel. Here isBlank decides the empty case, while the other forms use
     * isEmpty on trimmed text; the values sent are untrimmed.
     */
    private void loginImpl()
    {
    	String account = edittext_account.getText().toString();
        String password = edittext_password.getText().toString();

        if (StringUtils.isBlank(account) || StringUtils.isBlank(password))
        {
            ToastUtils.showMsg(R.string.result_code_95);
        }
        else
        {
            loadingDialog.show();

            ApiFacade.getInstance().loginByEmail( account, password, new TtRespListener<AuthModel>()
            {
                @Override
                public void onNetSucc(String url, Map<String, String> params, AuthModel result)
                {
                    super.onNetSucc(url, params, result);
                    Log.d(TAG, "result:" + result.toString());

                    // The same three properties writes as the login that follows registration,
                    // done before closing and notifying.
                    PropertiesManager.getInstance().setValue(PropertiesConfig.getTTPropertiesFile(), "account", result.getAccount());
                    PropertiesManager.getInstance().setValue(PropertiesConfig.getTTPropertiesFile(), "password", result.getPassword());
                    PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", "ACCOUNT");
                    loadingDialog.dismiss();

                    // Closing also cancels any recovery countdown still posted.
                    close();
                    
                    DialogController.getInstance().onLoginSucc();
                    
                }

                // On error or failure only the loading dialog goes away; the login panel stays
                // open so the user can retry.
                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg)
                {
                    super.onNetError(url, params, errno, errmsg);
                    loadingDialog.dismiss();
                    
                    DialogController.getInstance().onLoginFail();
                }

                @Override
                public void onFail(int errorNo, String errmsg)
                {
                    super.onFail(errorNo, errmsg);
                    loadingDialog.dismiss();
                    DialogController.getInstance().onLoginFail();
                }
            });
        }
    }
    
    /**
     * Makes one panel visible and hides the other two: 0 login, 1 password recovery, 2
     * registration. Any other index changes nothing.
     */
    private void switchToView(int viewIndex)
    {
    	switch(viewIndex){
    		case 0:
    			Linearlayout_ttAccountRegister.setVisibility(View.GONE);
    			Linearlayout_ttFindPassword.setVisibility(View.GONE);
    			Linearlayout_ttAccountlogin.setVisibility(View.VISIBLE);
    			break;
    		case 1:
    			Linearlayout_ttAccountlogin.setVisibility(View.GONE);
    			Linearlayout_ttAccountRegister.setVisibility(View.GONE);
    			Linearlayout_ttFindPassword.setVisibility(View.VISIBLE);
    			break;
    		case 2:
    			Linearlayout_ttAccountlogin.setVisibility(View.GONE);
    			Linearlayout_ttFindPassword.setVisibility(View.GONE);
    			Linearlayout_ttAccountRegister.setVisibility(View.VISIBLE);
    			break;
    	}
    }

    /**
     * Returns the same instance on every call; the layout is inflated once, in the constructor.
     */
    @Override
    public View getView()
    {
        return layout_TT;
    }

    /**
     * Must be called before close can dismiss anything, since dialog stays null until then.
     */
    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter)
    {
        this.dialog = dialog;
        this.lisenter = lisenter;
    }

    /**
     * Dismisses the host dialog if one is attached, then cancels the countdown tick so it stops
     * updating a dismissed view. Both fields are null-checked, so it can run before attach or
     * before any code send.
     */
    @Override
    public void close()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
        // mHandler exists only after a successful code send.
        if (null != mHandler) {
			mHandler.removeCallbacks(mRunable);
		}
    }

}
