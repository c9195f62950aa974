/*
 * Dialog that lists up to six red-packet amounts from a RedPacketConvertInfolist, one per button
 * in list order, and reports the amount the user picks. Buttons 3 to 6 appear only when their
 * entry exists, and any entry whose isGetstatus is false gets a disabled button. Tapping an amount
 * marks it with the checked icon and stores it in selectedAmount; the confirm button then closes
 * the dialog and passes that amount to the listener, while the close icon calls onCancel.
 * Selection and the confirm check both apply only while hasConvertibleAmount is true.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.dialog.BaseViewController;
import com.rennonix.gamesdk.model.RedPacketConvertInfo;
import com.rennonix.gamesdk.model.RedPacketConvertInfolist;
import com.rennonix.gamesdk.util.ToastUtils;

/**
 * 红包兑换金额的弹窗
 */

public class RedPacketConvertDialog extends BaseViewController implements View.OnClickListener {

  private TextView button1;
  private TextView button2;
  private TextView button3;
  private TextView button4;
  private TextView button5;
  private TextView button6;
  private Button btn_Exit;

  private DialogClickListener listener;
  /**
   * Zero means nothing is selected; otherwise it holds the money value of the last tapped entry.
   */
  private int selectedAmount;
  /**
   * Set once in initView if any entry is convertible; when false, amount taps are ignored and
   * confirm closes without a selection.
   */
  private boolean hasConvertibleAmount = false;

  RedPacketConvertInfolist redPacketConvertInfos;

  public RedPacketConvertDialog(Context context, RedPacketConvertInfolist redPacketConvertInfolist) {
    super(context);
    this.redPacketConvertInfos = redPacketConvertInfolist;

    // initView reads redPacketConvertInfos, so the list must be assigned before this call.
    initView();
  }

  private void initView() {
    btn_Exit = (Button) findViewById(R.id.btn_exit);

    button1 = (TextView) findViewById(R.id.button_1);
    button2 = (TextView) findViewById(R.id.button_2);
    button3 = (TextView) findViewById(R.id.button_3);
    button4 = (TextView) findViewById(R.id.button_4);
    button5 = (TextView) findViewById(R.id.button_5);
    button6 = (TextView) findViewById(R.id.button_6);

    button1.setOnClickListener(this);
    button2.setOnClickListener(this);
    button3.setOnClickListener(this);
    button4.setOnClickListener(this);
    button5.setOnClickListener(this);
    button6.setOnClickListener(this);

    //初始化隐藏额外的选金界面
    button3.setVisibility(View.GONE);
    button4.setVisibility(View.GONE);
    button5.setVisibility(View.GONE);
    button6.setVisibility(View.GONE);

//设置已经兑换的按钮不能再被兑换
    if (redPacketConvertInfos != null && redPacketConvertInfos.getData().size() > 0) {
      for (int i = 0; i < redPacketConvertInfos.getData().size(); i++) {
        // A money value of 5 gives the label "5元".
        String amountText = redPacketConvertInfos.getData().get(i).getMoney() + "元";
        boolean convertible = redPacketConvertInfos.getData().get(i).isGetstatus();
        // A single convertible entry is enough to turn on selection for the whole dialog.
        if (convertible){
          hasConvertibleAmount=true;
        }

        if (i == 0) {
          button1.setText(amountText);
          button1.setEnabled(convertible);
        } else if (i == 1) {
          button2.setText(amountText);
          button2.setEnabled(convertible);
        } else if (i == 2) {
          button3.setVisibility(View.VISIBLE);
          button3.setText(amountText);
          button3.setEnabled(convertible);
        } else if (i == 3) {
          button4.setVisibility(View.VISIBLE);
          button4.setText(amountText);
         button4.setEnabled(convertible);
        } else if (i == 4) {
          button5.setVisibility(View.VISIBLE);
          button5.setText(amountText);
          button5.setEnabled(convertible);
        } else if (i == 5) {
          button6.setVisibility(View.VISIBLE);
          button6.setText(amountText);
         button6.setEnabled(convertible);
        }
      }
    }

    findViewById(R.id.iv_close).setOnClickListener(this);
    btn_Exit.setOnClickListener(this);
  }

  /**
   * Takes a string resource id and returns this dialog, so calls can be chained.
   */
  public RedPacketConvertDialog setEnsureText(int btnText) {
    btn_Exit.setText(btnText);
    return RedPacketConvertDialog.this;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_close:
        if (listener != null) {
          listener.onCancel();
        }
        close();
        break;
      case R.id.btn_exit:
        // With convertible amounts but nothing picked, a toast appears and the dialog stays open;
        // with none convertible, selectedAmount stays 0 and the dialog closes without calling
        // onEnsureClick.
        if (hasConvertibleAmount&&selectedAmount==0){
          ToastUtils.showMsg("请选择兑换金额");
          return;
        }
        // The dialog closes before the listener runs.
        close();
        if (listener != null && selectedAmount>0) {
          listener.onEnsureClick(selectedAmount);
        }
        break;
    }

    /* 有可兑换的金额时，点击的金额按钮显示选中状态并记录该金额 */
    if (!hasConvertibleAmount) {
      return;
    }
    initButtons();
    // setCompoundDrawables draws using the drawable's own bounds, so these are set to its minimum
    // size first.
    final Drawable d = getResources().getDrawable(R.drawable.radiobutton_background_checked);
    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
    switch (v.getId()) {
      case R.id.button_1:
        button1.setCompoundDrawables(d, null, null, null);
        // Index 0 matches button1, as laid out in initView; each case reads the entry whose button
        // was tapped.
        selectedAmount = redPacketConvertInfos.getData().get(0).getMoney();
        break;
      case R.id.button_2:
        button2.setCompoundDrawables(d, null, null, null);
        selectedAmount = redPacketConvertInfos.getData().get(1).getMoney();
        break;
      case R.id.button_3:
        button3.setCompoundDrawables(d, null, null, null);
        selectedAmount = redPacketConvertInfos.getData().get(2).getMoney();
        break;
      case R.id.button_4:
        button4.setCompoundDrawables(d, null, null, null);
        selectedAmount = redPacketConvertInfos.getData().get(3).getMoney();
        break;
      case R.id.button_5:
        button5.setCompoundDrawables(d, null, null, null);
        selectedAmount = redPacketConvertInfos.getData().get(4).getMoney();
        break;
      case R.id.button_6:
        button6.setCompoundDrawables(d, null, null, null);
        selectedAmount = redPacketConvertInfos.getData().get(5).getMoney();
        break;
    }
  }

  /**
   * Gives all six buttons the unchecked icon, including hidden ones, so after a tap only the
   * chosen button shows as checked.
   */
  private void initButtons() {
    final Drawable d = getResources().getDrawable(R.drawable.radiobutton_background_unchecked);
    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
    button1.setCompoundDrawables(d, null, null, null);
    button2.setCompoundDrawables(d, null, null, null);
    button3.setCompoundDrawables(d, null, null, null);
    button4.setCompoundDrawables(d, null, null, null);
    button5.setCompoundDrawables(d, null, null, null);
    button6.setCompoundDrawables(d, null, null, null);
  }

  public void setListener(DialogClickListener listener) {
    this.listener = listener;
  }

  @Override public int getLayoutResourceId() {
    return R.layout.tt_sdk_red_packet_dialog_layout;
  }

  /**
   * No work is done when the dialog is shown, dismissed or hidden.
   */
  @Override public void onShow() {
  }

  @Override public void onDismiss() {
  }

  @Override public void onHide() {

  }

  /**
   * onEnsureClick gets the money value of the chosen entry and is called only when it is above
   * zero; onCancel comes only from the close icon.
   */
  public interface DialogClickListener {
    void onEnsureClick(int redmoney);

    void onCancel();
  }
}
