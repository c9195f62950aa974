/*
 * Builds the floating menu panel from a layout, sends every entry's clicks to one handler, and
 * sets each entry's visibility from the skin config, static flags and login state. Each click
 * first hides the floating window through FloatViewManager. The tapped entry then broadcasts a
 * start-activity event naming a fragment class, opens the lottery dialog, or starts the Sobot
 * customer-service chat. Most branches also bump the shared StatisticsManager.KEYOFBUTTON counter
 * and report it. The chat details object is built at construction or on the first customer-service
 * click, and only while CoreManager.popupActivity is set. Public red point methods let other code
 * show or hide badge icons after construction.
 */
package com.rennonix.gamesdk.core.ui.floatview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sobot.chat.SobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.FloatViewConfig;
import com.rennonix.gamesdk.core.api.impl.StatisticsManager;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.storage.events.NotificationRedpointEvent;
import com.rennonix.gamesdk.core.ui.fragment.AccountFragment;
import com.rennonix.gamesdk.core.ui.fragment.GiftFragment;
import com.rennonix.gamesdk.core.ui.fragment.GoddessFragment;
import com.rennonix.gamesdk.core.ui.fragment.HelpFragment;
import com.rennonix.gamesdk.core.ui.fragment.MessageFragment;
import com.rennonix.gamesdk.core.ui.fragment.NewGameCircleFragment;
import com.rennonix.gamesdk.core.ui.fragment.VoucherMallFragment;
import com.rennonix.gamesdk.outer.TTSDKSpace;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.StartActivityEvent;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.AssetsFileUtils;
import com.rennonix.gamesdk.util.MyFaceUtil;
import com.rennonix.gamesdk.util.PackageUtil;
import com.rennonix.gamesdk.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮窗中Menu的Controller
 */
public class FloatViewMenuController implements IViewController, View.OnClickListener {
    /**
     * Log tag shared by onClick, the lottery visibility check and getGameName.
     */
    protected static final String TAG = "TTSDK: FloatViewMenuController";

    /**
     * Fully qualified class names of the fragments the menu can open; onClick passes one of these
     * through getFragmentParam as the fragment name in each start-activity broadcast.
     */
    private static final String FGM_ACCOUNT = AccountFragment.class.getName();
    private static final String FGM_MESSAGE = MessageFragment.class.getName();
    private static final String FGM_GIFT = GiftFragment.class.getName();
    private static final String FGM_GAME_CIRCLE = NewGameCircleFragment.class.getName();
    private static final String FGM_HELP = HelpFragment.class.getName();
    private static final String FGM_GODDESS = GoddessFragment.class.getName();
    private static final String FGM_VOUCHERMALL = VoucherMallFragment.class.getName();

    /**
     * Context given at construction; used to inflate the layout, read the skin config, build
     * fragment params and start the chat.
     */
    private Context context;
    private ImageView CustomerRedpoint;

    private LinearLayout layoutCustomer;
    private LinearLayout layoutMessage;
    private LinearLayout layoutAccount;
    private LinearLayout layoutGameCircle;
    private LinearLayout layoutGift;
    private LinearLayout layoutHelp;
    private LinearLayout layoutRootFloat;

    private RelativeLayout layoutLottery;
    /**
     * The goddess and voucher mall images receive the clicks, but their visibility rules act on
     * each image's parent view.
     */
    private ImageView ImageGoddess;
    private ImageView ImageVoucherMall;
    /**
     * Static switch read by updateGoddessvisibility, which only inite calls: 1 shows the goddess
     * entry, 0 hides it, and any other value leaves the inflated visibility. A change after
     * construction does not reach an existing menu unless that method runs again.
     */
    public static int goddessAction = 0;
    private View floatViewMenu;
    private ImageView lotteryRedpoint;
    public ImageView imgAccountRedpoint;
    public ImageView imgMsgRedpoint;
    /**
     * Sobot chat details; null until initInformation runs, which needs CoreManager.popupActivity
     * to be set.
     */
    private Information info;

    /**
     * Builds the whole view tree at once, so getViewContainer has a view as soon as construction
     * returns. Because inite calls the overridable getFloatViewLayout, a subclass override runs
     * before the subclass's own fields are set, so it should return a constant.
     */
    public FloatViewMenuController(Context context) {
        this.context = context;
        inite(context);
    }

    /**
     * Inflates the layout with no parent, binds the views, routes clicks, applies the visibility
     * rules, then prepares the chat details when possible. Calling it again replaces floatViewMenu
     * and every bound view with fresh ones.
     */
    public void inite(Context context) {
        // Every view bound below is used without a null check, except the red points and the root
        // layout. The layout must therefore contain all the others.
        floatViewMenu = LayoutInflater.from(context).inflate(getFloatViewLayout(), null);
        // 悬浮菜单窗口对应的view容器
        layoutMessage = (LinearLayout) floatViewMenu.findViewById(R.id.layout_message);
        layoutAccount = (LinearLayout) floatViewMenu.findViewById(R.id.layout_account);
        layoutGameCircle = (LinearLayout) floatViewMenu.findViewById(R.id.layout_game_circle);
        layoutGift = (LinearLayout) floatViewMenu.findViewById(R.id.layout_gift);
        layoutHelp = (LinearLayout) floatViewMenu.findViewById(R.id.layout_help);
        imgAccountRedpoint = (ImageView) floatViewMenu.findViewById(R.id.img_account_redpoint);
        imgMsgRedpoint = (ImageView) floatViewMenu.findViewById(R.id.img_msg_redpoint);
        layoutRootFloat = (LinearLayout) floatViewMenu.findViewById(R.id.layout_root_float);
        ImageGoddess = (ImageView) floatViewMenu.findViewById(R.id.goddess);
        ImageVoucherMall = (ImageView) floatViewMenu.findViewById(R.id.voucherMall);
        layoutLottery = (RelativeLayout) floatViewMenu.findViewById(R.id.layout_lottery);
        lotteryRedpoint = (ImageView) floatViewMenu.findViewById(R.id.img_lottery_redpoint);
        // Customer service entry and its badge; this entry opens the Sobot chat instead of a
        // fragment.
        layoutCustomer = (LinearLayout) floatViewMenu.findViewById(R.id.layout_customer_service);
        CustomerRedpoint = (ImageView) floatViewMenu.findViewById(R.id.img_customer_service_redpoint);

        // 注册监听部分
        layoutLottery.setOnClickListener(this);
        // All nine clickable entries share this controller as listener; onClick tells them apart
        // by view id.
        layoutMessage.setOnClickListener(this);
        layoutAccount.setOnClickListener(this);
        layoutGameCircle.setOnClickListener(this);
        layoutGift.setOnClickListener(this);
        layoutHelp.setOnClickListener(this);
        ImageGoddess.setOnClickListener(this);
        ImageVoucherMall.setOnClickListener(this);
        layoutCustomer.setOnClickListener(this);

        // 根据sdk配置来更新UI
        updateLayoutGameCircleVisibility();
        // The visibility rules run after binding because each one sets a bound view, and they read
        // config and login state only at this moment.
        updateLayoutGiftPkgVisibility();
        updateGoddessvisibility();
        updateLotteryVisibility();
        updateVoucherMallVisibility();


        // 初始化智齿数据
        if (CoreManager.popupActivity != null) {
            // Skipped when no popup activity exists yet; the customer-service click tries again
            // later.
            initInformation();
        }
    }

    @Override
    public View getViewContainer() {
        return floatViewMenu;
    }

    /**
     * 每次点击都需要先将浮窗隐藏起来
     */
    @Override
    public void onClick(View v) {
        // Runs for every click, even for an id no branch matches, so the menu is always hidden
        // first; only the lottery branch shows it again.
        FloatViewManager.getInstance().hide();
        if (v.getId() == R.id.layout_message) {
            // 消息Fragment
            EventDispatcherAgent.defaultAgent()
                    .broadcast("com.rennonix.gamesdk.event.start.activity", getFragmentParam(FGM_MESSAGE));
            // The counter is incremented first and its new value is sent as the key. The value
            // joins the current milliseconds with a fixed suffix whose field after t11 differs per
            // entry: 1 message, 2 account, 3 game circle, 4 gift, 5 help, 6 lottery, 7 voucher
            // mall. For example, with the counter at 4, a message click sends key "5" and value
            // "<millis>$t11$1$0$1005".
            StatisticsManager.KEYOFBUTTON++;
            ApiFacade.getInstance().countButton(
                    StatisticsManager.KEYOFBUTTON + "",
                    System.currentTimeMillis() + "$t11$1$0$1005");
        } else if (v.getId() == R.id.layout_account) {
            // 用户资料Fragment
            EventDispatcherAgent.defaultAgent()
                    .broadcast("com.rennonix.gamesdk.event.start.activity", getFragmentParam(FGM_ACCOUNT));
            StatisticsManager.KEYOFBUTTON++;
            ApiFacade.getInstance().countButton(
                    StatisticsManager.KEYOFBUTTON + "",
                    System.currentTimeMillis() + "$t11$2$0$1005");
        } else if (v.getId() == R.id.layout_game_circle) {
            // 游戏圈Fragment
            EventDispatcherAgent.defaultAgent()
                    .broadcast("com.rennonix.gamesdk.event.start.activity", getFragmentParam(FGM_GAME_CIRCLE));
            StatisticsManager.KEYOFBUTTON++;
            ApiFacade.getInstance().countButton(
                    StatisticsManager.KEYOFBUTTON + "",
                    System.currentTimeMillis() + "$t11$3$0$1005");
        } else if (v.getId() == R.id.layout_gift) {
            // 礼包Fragment
            EventDispatcherAgent.defaultAgent()
                    .broadcast("com.rennonix.gamesdk.event.start.activity", getFragmentParam(FGM_GIFT));
            StatisticsManager.KEYOFBUTTON++;
            ApiFacade.getInstance().countButton(
                    StatisticsManager.KEYOFBUTTON + "",
                    System.currentTimeMillis() + "$t11$4$0$1005");

        } else if (v.getId() == R.id.layout_help) {
            // 帮助Fragment
            EventDispatcherAgent.defaultAgent()
                    .broadcast("com.rennonix.gamesdk.event.start.activity", getFragmentParam(FGM_HELP));
            StatisticsManager.KEYOFBUTTON++;
            ApiFacade.getInstance().countButton(
                    StatisticsManager.KEYOFBUTTON + "",
                    System.currentTimeMillis() + "$t11$5$0$1005");
        } else if (v.getId() == R.id.goddess) {
            // 女神Fragment
            EventDispatcherAgent.defaultAgent()
                    .broadcast("com.rennonix.gamesdk.event.start.activity", getFragmentParam(FGM_GODDESS));
        } else if (v.getId() == R.id.layout_lottery) {
            // 抽奖接口
            ApiFacade.getInstance().showLotteryDialog(1);
            // Unlike the other entries, the lottery shows the floating window again right after
            // requesting the dialog, undoing the hide at the top of onClick.
            FloatViewManager.getInstance().show();
            StatisticsManager.KEYOFBUTTON++;
            ApiFacade.getInstance().countButton(
                    StatisticsManager.KEYOFBUTTON + "",
                    System.currentTimeMillis() + "$t11$6$0$1005");
        } else if (v.getId() == R.id.voucherMall) {
            // 兑券商城
            EventDispatcherAgent.defaultAgent()
                    .broadcast("com.rennonix.gamesdk.event.start.activity", getFragmentParam(FGM_VOUCHERMALL));
            StatisticsManager.KEYOFBUTTON++;
            ApiFacade.getInstance().countButton(
                    StatisticsManager.KEYOFBUTTON + "",
                    System.currentTimeMillis() + "$t11$7$0$1005");
        } else if (v.getId() == R.id.layout_customer_service) {
            // 客服
            // A menu built before the popup activity existed has no chat details yet.
            if (info == null && CoreManager.popupActivity != null) {
                initInformation();
            }
            SobotApi.setChatTitleDisplayMode(context, SobotChatTitleDisplayMode.Default, "");
            SobotApi.startSobotChat(context, info);
            // Opening the chat clears the customer red point flag in ApiFacade, then broadcasts a
            // notification red point event with a default-constructed param; unlike most entries,
            // this branch and the goddess branch report no click statistics.
            ApiFacade.getInstance().setCustomerRedPoint(false);
            // 广播通知用户中心界面
            EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.events.type.notificationredpoint",
                                                          new NotificationRedpointEvent.NotificationRedpointEventParam());
        }
        // Logs the counter after every click, including the goddess and customer-service branches
        // that leave it unchanged.
        Log.d(TAG, "Statistic in FloatView: " + StatisticsManager.KEYOFBUTTON);
    }

    /**
     * Builds the event payload for opening a fragment: only the context and the fragment class
     * name are set, the two integer fields are 0 and the other two references are null.
     */
    private StartActivityEvent.FragmentParam getFragmentParam(String fragmentName) {
        return new StartActivityEvent.FragmentParam(0, context, 0, null, fragmentName, null);
    }

    /**
     * 子类可以重写这个方法以改变悬浮窗的布局
     */
    protected int getFloatViewLayout() {
        return R.layout.tt_sdk_float_view_menu;
    }

    /**
     * The red point methods null-check their badge, so calling one on a layout without that badge
     * does nothing.
     */
    public void msgRedpointGone() {
        if (imgMsgRedpoint != null) {
            imgMsgRedpoint.setVisibility(View.GONE);
        }
    }

    public void msgRedpointVisible() {
        if (imgMsgRedpoint != null) {
            imgMsgRedpoint.setVisibility(View.VISIBLE);
        }

    }

    public void accountRedpointGone() {
        if (imgAccountRedpoint != null) {
            imgAccountRedpoint.setVisibility(View.GONE);
        }

    }

    public void accountRedpointVisible() {
        if (imgAccountRedpoint != null) {
            imgAccountRedpoint.setVisibility(View.VISIBLE);
        }
    }

    public void LotteryRedpointGone() {
        if (lotteryRedpoint != null) {
            lotteryRedpoint.setVisibility(View.GONE);
        }
    }

    public void LotteryRedpointVisible() {
        if (lotteryRedpoint != null) {
            lotteryRedpoint.setVisibility(View.VISIBLE);
        }
    }

    public void CustomerRedpointGone() {
        if (CustomerRedpoint != null) {
            CustomerRedpoint.setVisibility(View.GONE);
        }
    }

    public void CustomerRedpointVisible() {
        if (CustomerRedpoint != null) {
            CustomerRedpoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes the root float layout's background; does nothing if the layout has no such view.
     */
    public void setRootFloatBg(int resId) {
        if (layoutRootFloat != null) {
            layoutRootFloat.setBackgroundResource(resId);
        }
    }

    /**
     * Shows the game circle entry only when no skin or the core skin is set and ApiFacade reports
     * a non-zero current game circle id. The rskin and blue skins hide it, and any other skin name
     * leaves the inflated visibility. For example, skin "core" with circle id 0 gives GONE.
     */
    protected void updateLayoutGameCircleVisibility() {
        // TextUtils.isEmpty is true for null as well as for an empty string, so skin.equals below
        // never runs on null.
        String skin = TTSDKSpace.getInstance(context).parseSkin4config();
        if (TextUtils.isEmpty(skin)) {
            layoutGameCircle.setVisibility(
                    (ApiFacade.getInstance().getCurrentGameCircleID() != 0) ? View.VISIBLE
                            : View.GONE);
        } else if (skin.equals("core")) {
            layoutGameCircle.setVisibility(
                    (ApiFacade.getInstance().getCurrentGameCircleID() != 0) ? View.VISIBLE
                            : View.GONE);
        } else if (skin.equals("rskin")) {
            layoutGameCircle.setVisibility(View.GONE);
        } else if (skin.equals("blue")) {
            layoutGameCircle.setVisibility(View.GONE);
        }
    }

    /**
     * 根据每个游戏需求显示屏蔽的模块
     */
    protected void updateLayoutGiftPkgVisibility() {
        String skin = TTSDKSpace.getInstance(context).parseSkin4config();
        // Unlike the game circle rule, every other skin name hides the gift entry, including names
        // that rule ignores.
        if (TextUtils.isEmpty(skin) || skin.equals("core")) {
            // 未配置皮肤或配置为core皮肤时，根据配置ENABLE_GIFT_PACKAGE显示或隐藏
            layoutGift.setVisibility(
                    FloatViewConfig.ENABLE_GIFT_PACKAGE ? View.VISIBLE : View.GONE);
        } else {
            // 其他皮肤，礼包模块隐藏
            layoutGift.setVisibility(View.GONE);
        }
    }

    protected void updateGoddessvisibility() {
        // Acts on the image's parent, cast to View, rather than on the image itself.
        if (goddessAction == 1) {
            ((View) ImageGoddess.getParent()).setVisibility(View.VISIBLE);
        } else if (goddessAction == 0) {
            ((View) ImageGoddess.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * 控制抽奖接口的显示与隐藏
     */
    protected void updateLotteryVisibility() {
        Log.d(TAG, "updateLotteryVisibility: " + ApiFacade.getInstance().isLoginLottery());
        // Follows ApiFacade's login lottery flag as read when this runs.
        if (!ApiFacade.getInstance().isLoginLottery()) {
            layoutLottery.setVisibility(View.GONE);
        } else {
            layoutLottery.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 控制兑券商城的显示与隐藏
     */
    protected void updateVoucherMallVisibility() {
        Log.d(TAG, "updateVoucherMallVisibility: " + LoginInfo.getInstance().isSwitch());
        // The voucher mall parent follows LoginInfo's switch flag as read when this runs.
        if (LoginInfo.getInstance().isSwitch()) {
            ((View) ImageVoucherMall.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) ImageVoucherMall.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * 智齿客服初始化
     */
    private void initInformation() {
        // Each call replaces info with a new object holding the app key from the assets config,
        // the current uid, alias and avatar URL, fixed chat options, and game and device details
        // as custom fields. So the chat sees account state as it was at that call.
        String sdk_version = VersionUtil.getSdkVersion();
        String core_version = VersionUtil.getCoreVersion();

        info = new Information();
        //必填项，授权唯一标识
        info.setAppkey(AssetsFileUtils.parseCustomServiceKey4Config());
        //用户唯一的id
        info.setUid("" + ApiFacade.getInstance().getUid());
        //该会话在consumer上的用户姓名
        info.setUname(ApiFacade.getInstance().getAccountAlias());
        //该会话在consumer上的用户头像
        info.setFace(MyFaceUtil.getMyFaceUrl());
        //聊天窗口标题的颜色值,默认为：#ff0000格式
        info.setColor("#0ab75b");

        info.setArtificialIntelligence(true);
        info.setUseVoice(true);

        info.setArtificialIntelligenceNum(1);//转人工按钮出现的次数（-1一直显示，0或不传不存储，1~N，出现次数）
        info.setInitModeType(-1);//是否每次启动都需要创建连接(-1不需要连接,0,需要连接)
        Map<String,String> customInfo = new HashMap<>();

        customInfo.put("GameID", ApiFacade.getInstance().getCurrentGameID() + "");
        customInfo.put("Game Name", getGameName());
        // The regex turns each run of three digits into dotted form, and core_version follows
        // after a dash. An sdk version "123" with core "7" gives "Ver.1.2.3-7"; a longer run is
        // split after its first three digits, so "1234" becomes "1.2.34".
        customInfo.put("SDK Version", String.format("Ver.%s-%s", sdk_version.replaceAll("(\\d)(\\d)(\\d)", "$1.$2.$3"), core_version));
        // popupActivity is non-null here, because inite and onClick call initInformation only after
        // checking it.
        customInfo.put("Game Version", PackageUtil.getVersionName(CoreManager.popupActivity));
        customInfo.put("Model", Build.MODEL);
        customInfo.put("Android Version", Build.VERSION.RELEASE);
        info.setCustomInfo(customInfo);

        info.setShowNikeNameTv(true);//控制是否显示聊天窗口标题
        info.setShowNikeName(false);
    }

    /**
     * Reads the application label through the popup activity's package manager; returns an empty
     * string when CoreManager.popupActivity is null.
     */
    private  String getGameName(){
        String appName = "";
        if (CoreManager.popupActivity != null) {
            PackageManager pm = CoreManager.popupActivity.getPackageManager();
            appName = CoreManager.popupActivity.getApplicationInfo().loadLabel(pm).toString();
            Log.d(TAG, "getGameName: " + appName);
        }

        return appName;
    }

}
