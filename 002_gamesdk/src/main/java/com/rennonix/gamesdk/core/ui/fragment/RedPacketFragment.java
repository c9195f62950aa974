/*
 * Shows the red packet center: a header with the total rewards, the account name and a countdown,
 * a two-tab pager of packet lists, and a rule button that opens the rules page. onCreateView
 * builds the tabs and header views, wires the rule button, then requests the center data; the
 * success callback fills the header and starts the countdown. When this fragment is their parent,
 * the tab fragments call requestData after a successful claim, which refreshes the total while a
 * running countdown is kept. onDestroy cancels the timer and drops the pager references.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.RedPacketCenter;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.util.FormatSeconds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedPacketFragment extends Fragment {
    private static final String TAG = "RedPacketFragment";
    private SlidingTabLayout tab;
    private ViewPager viewPager;
    private TextView tv_allRewards, tv_keepTime, tv_accountName;
    private RelativeLayout tt_sdk_rp_rl_rule;

    private List<BaseFragment> tabFragmentList;
    public static final String[] title = new String[]{"充值红包", "签到红包"};
    /**
     * Non-null only while a countdown runs; startCountDown checks it so at most one timer exists,
     * and onFinish and onDestroy set it back to null.
     */
    private CountDownTimer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tt_sdk_fragment_redpacket, container, false);
        // Must run before the adapter is built below, because the adapter receives
        // tabFragmentList.
        initViewPagerList();
        tab = v.findViewById(R.id.tt_sdk_redpacket_tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.tt_sdk_redpacket_viewPager);
        // With two pages and a limit of one, both tab fragments are created up front, so each
        // sends its own data request when the center opens.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(),tabFragmentList));
        // Called after setAdapter, since the tab strip builds its tabs from the pager's adapter.
        tab.setViewPager(viewPager);
        tv_allRewards = (TextView) v.findViewById(R.id.tt_sdk_rp_tv_allRewards);
        tv_keepTime = (TextView) v.findViewById(R.id.tt_sdk_rp_tv2);
        tv_accountName = (TextView) v.findViewById(R.id.tt_sdk_rp_tv_accountName);
        tt_sdk_rp_rl_rule = v.findViewById(R.id.tt_sdk_rp_rl_rule);
        initListener();
        // Runs only after every header view is found, because the success callback writes into
        // them.
        requestData();
        return v;
    }

    private void initListener() {
        //规则按钮
        tt_sdk_rp_rl_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the rules page into the activity's fragment_content container with a back
                // stack entry, so back or the rules page's own back control restores this center.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_content,new RedPacketRuleFragment());
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    private void initViewPagerList() {
        tabFragmentList = new ArrayList<>();
        RedPacketTabFragment1 fragment1 = new RedPacketTabFragment1();
        RedPacketTabFragment2 fragment2 = new RedPacketTabFragment2();
        tabFragmentList.add(fragment1);
        tabFragmentList.add(fragment2);
    }

    /**
     * Fills the header from one center response: the total goes through a formatted string
     * resource, the account name comes from ApiFacade rather than the response, and keepTime feeds
     * the countdown.
     */
    private void initRPCenter(RedPacketCenter data) {
        tv_allRewards.setText(ResourceHelper.getString(R.string.fragment_redpacket_amount, data.getAllrewards()));
        tv_accountName.setText(ApiFacade.getInstance().getAccount());
        Log.d(TAG, "account:" + ApiFacade.getInstance().getAccount());
        Log.d(TAG, "nickname:" + ApiFacade.getInstance().getNickName());
        startCountDown(data.getKeepTime());
    }

    /**
     * keepTime is in seconds and must not be null, since it is unboxed. Only the first call starts
     * a timer. Later calls while it runs, such as the refresh after a claim, keep the running
     * countdown and ignore the new value.
     */
    public void startCountDown(Long keepTime) {
        if (timer != null) {
            return;
        }
        // Converts seconds to milliseconds with one tick per second: keepTime 90 gives 90000 ms,
        // and a tick at 89400 ms shows 89 because the division truncates.
        timer = new CountDownTimer(keepTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_keepTime.setText(FormatSeconds.formatSeconds(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared so that a later response can start a fresh countdown.
                timer = null;
                tv_keepTime.setText(FormatSeconds.formatSeconds(Long.valueOf(0)));
            }
        };
        timer.start();
    }

    /**
     * Public so the tab fragments can refresh the header after a claim. Each call sends a new
     * getMyRedPacket request; a null body is skipped, and network errors and failures are only
     * logged, leaving the header as it was.
     */
    public void requestData() {
        ApiFacade.getInstance().getMyRedPacket(new TtRespListener<RedPacketCenter>() {
            @Override
            public void onNetSucc(String url, Map<String, String> headers, RedPacketCenter data) {
                super.onNetSucc(url, headers, data);
                if (data != null) {
                    Log.d(TAG, "onNetSucc: " + data.toString());
                    initRPCenter(data);
                }
            }

            @Override
            public void onNetError(String url, Map<String, String> headers, String errorCode, String errorMsg) {
                super.onNetError(url, headers, errorCode, errorMsg);
                Log.d(TAG, "onNetError: ");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                super.onFail(errorCode, errorMsg);
                Log.d(TAG, "onFail: ");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Cancelling stops further ticks from writing into the views of a destroyed fragment.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        tab = null;
        viewPager = null;
        tabFragmentList = null;
    }
}
