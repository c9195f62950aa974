/*
 * Lists the packets from getLoginred, with the same claim flow as the recharge tab but its own
 * icons. setFragmentContent inflates the list, attaches an RPAdapter and requests the center data.
 * Rows with status 1 get a click handler that reports the claim under a loading dialog; on success
 * the packet becomes status 2 locally, the list redraws, and the parent RedPacketFragment reloads
 * its header.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.ui.dialog.biz.LoadingDialog;
import com.rennonix.gamesdk.model.RedPacketCenter;
import com.rennonix.gamesdk.model.RedpacketCenterInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedPacketTabFragment2 extends BaseFragment {
    private static final String TAG = "RedPacketTabFragment2";
    private ListView listView;
    private RPAdapter rpAdapter;

    @Override
    protected void setFragmentContent(Context context, ViewGroup container, Fragment fragment) {
        // A null root means the root's layout_ attributes are dropped; the view is then added to
        // the container by hand.
        View v = LayoutInflater.from(context).inflate(R.layout.tt_sdk_redpacket_tabfragment2, null);
        listView = (ListView) v.findViewById(R.id.tt_sdk_rp_login_listView);
        rpAdapter = new RPAdapter();
        listView.setAdapter(rpAdapter);
        container.addView(v);
        // Runs after the adapter is set, since the response goes straight into it.
        requestData();
    }

    private void initListViewData(List<RedpacketCenterInfo> loginred) {
        rpAdapter.setData(loginred);
    }

    /**
     * Repeats the center request that the parent and the other tab also send, keeping only
     * getLoginred. A null body or an error leaves the list unchanged.
     */
    private void requestData() {
        ApiFacade.getInstance().getMyRedPacket(new TtRespListener<RedPacketCenter>() {
            @Override
            public void onNetSucc(String url, Map<String, String> headers, RedPacketCenter data) {
                super.onNetSucc(url, headers, data);
                if (data != null) {
                    Log.d(TAG, "onNetSucc: " + data.toString());
                    initListViewData(data.getLoginred());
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

    //登录红包
    class RPAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount returns 0 before any data arrives.
         */
        private List<RedpacketCenterInfo> mData = new ArrayList<>();

        private void setData(List<RedpacketCenterInfo> data) {
            // Stores the given list as is, so status changes made later on its items are seen on
            // the next redraw.
            mData = data;
            notifyDataSetChanged();
        }

        private List<RedpacketCenterInfo> getData() {
            return mData;
        }

        @Override
        public int getCount() {
            // Treats a null list as empty; getItem does not check, and is only called for
            // positions under this count.
            if (mData == null || mData.isEmpty()) {
                return 0;
            } else {
                return mData.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RPViewHolder rpViewHolder = null;
            // A holder is inflated and cached only for new rows; recycled rows reuse the holder in
            // their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rp, null);
                rpViewHolder = new RPViewHolder(convertView);
                convertView.setTag(rpViewHolder);
            } else {
                rpViewHolder = (RPViewHolder) convertView.getTag();
            }
            // Same object as in mData, so setStatus in the claim callback is visible on the next
            // redraw.
            final RedpacketCenterInfo item = (RedpacketCenterInfo) this.getItem(position);
            // A recycled row may still hold the claim listener of the packet it showed before.
            rpViewHolder.rp_rl_background.setOnClickListener(null);
            // Unmatched status values leave the icon, status text, colour and background as the
            // layout or a reused row had them.
            if (item.getStatus() == 0) {//待生效
                rpViewHolder.rp_iv.setImageResource(R.drawable.tt_sdk_login_redpacket_status1);
                rpViewHolder.rp_status.setText(getString(R.string.fragment_redpacket_status0));
                rpViewHolder.rp_status.setTextColor(Color.parseColor("#ffd2d3db"));
                rpViewHolder.rp_rl_background.setBackgroundResource(R.drawable.tt_sdk_rp_status0);
            } else if (item.getStatus() == 1) {//待领取；
                rpViewHolder.rp_iv.setImageResource(R.drawable.tt_sdk_login_redpacket_status1);
                rpViewHolder.rp_status.setText(getString(R.string.fragment_redpacket_status1));
                rpViewHolder.rp_status.setTextColor(Color.parseColor("#ffffffff"));
                rpViewHolder.rp_rl_background.setBackgroundResource(R.drawable.tt_sdk_rp_status1);
                //给领取按钮添加点击事件
                final RPViewHolder finalRpViewHolder = rpViewHolder;
                rpViewHolder.rp_rl_background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog covers the report call, and every callback below closes it.
                        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                        loadingDialog.show();
                        ApiFacade.getInstance().reportRedPacket(item.getId(), new TtRespListener<Void>() {
                            @Override
                            public void onNetSucc(String url, Map<String, String> headers, Void data) {
                                super.onNetSucc(url, headers, data);
                                Log.d(TAG, "onNetSucc: 领取红包上报成功");
                                //解除当前红包的点击事件
                                finalRpViewHolder.rp_rl_background.setOnClickListener(null);
                                loadingDialog.dismiss();
                                //修改红包状态，刷新列表，
                                item.setStatus(2);
                                // Status 2 makes getView draw the claimed icon and text with no
                                // listener. Only the header is refreshed next, through the
                                // parent's requestData; the list itself is not reloaded.
                                RPAdapter.this.notifyDataSetChanged();

                                //刷新待领取金额
                                if(getParentFragment() instanceof RedPacketFragment){
                                    ((RedPacketFragment) getParentFragment()).requestData();
                                    Log.d(TAG, "刷新待领取金额");
                                }
                            }

                            @Override
                            public void onNetError(String url, Map<String, String> headers, String errorCode, String errorMsg) {
                                super.onNetError(url, headers, errorCode, errorMsg);
                                Log.d(TAG, "onNetError: 领取红包上报错误");
                                // The packet stays at status 1 and keeps its listener, so another
                                // tap retries the report.
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                super.onFail(errorCode, errorMsg);
                                Log.d(TAG, "onFail: 领取红包上报失败");
                                // Handled like a network error: the dialog closes and nothing else
                                // changes.
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });
            } else if (item.getStatus() == 2) {//已领取
                rpViewHolder.rp_iv.setImageResource(R.drawable.tt_sdk_login_redpacket_status2);
                rpViewHolder.rp_status.setText(getString(R.string.fragment_redpacket_status2));
                rpViewHolder.rp_status.setTextColor(Color.parseColor("#ffffffff"));
                rpViewHolder.rp_rl_background.setBackgroundResource(R.drawable.tt_sdk_rp_status2);
            }

            // Set whatever the status, so rewards and remark always match the current item.
            rpViewHolder.rp_rewards.setText(item.getRewards());
            rpViewHolder.rp_dec.setText(item.getRemark());
            return convertView;
        }
    }

    /**
     * Caches the row's icon, reward, description, status and background views, so each row looks
     * them up only once.
     */
    class RPViewHolder {
        ImageView rp_iv;
        TextView rp_rewards;
        TextView rp_dec;
        TextView rp_status;
        RelativeLayout rp_rl_background;

        RPViewHolder(View v) {
            rp_iv = (ImageView) v.findViewById(R.id.tt_sdk_rp_img1);
            rp_rewards = (TextView) v.findViewById(R.id.tt_sdk_rp_tv_rewards);
            rp_dec = (TextView) v.findViewById(R.id.tt_sdk_rp_tv_dec);
            rp_status = (TextView) v.findViewById(R.id.tt_sdk_rp_tv_status);
            rp_rl_background = (RelativeLayout) v.findViewById(R.id.tt_sdk_rp_rl);
        }
    }

}
