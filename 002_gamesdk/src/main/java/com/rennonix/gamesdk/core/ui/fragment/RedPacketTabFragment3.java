/*
 * Shows the player's red packets in a list and lets them claim the ones that are ready.
 * setFragmentContent inflates the layout, attaches an empty RPAdapter and then calls requestData,
 * whose success callback hands the result's rolered list to the adapter. The adapter draws each
 * row from its status. For status 1 it attaches a click listener that reports the claim, marks the
 * item as status 2 in place and asks a parent RedPacketFragment to reload. RPViewHolder keeps a
 * row's views in the row's tag so recycled rows skip the lookups.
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

/**
 * 领取红包模块
 */
public class RedPacketTabFragment3 extends BaseFragment {
    private static final String TAG = "RedPacketTabFragment3";
    private ListView listView;//等级查询个人列表
    /**
     * Created before the request starts, so the network callback always has an adapter to feed.
     */
    private RPAdapter rpAdapter;

    @Override
    protected void setFragmentContent(Context context, ViewGroup container, Fragment fragment) {
        View v = LayoutInflater.from(context).inflate(R.layout.tt_sdk_redpacket_tabfragment3, null);
        listView = (ListView) v.findViewById(R.id.tt_sdk_rp_level_listView);

        rpAdapter = new RPAdapter();
        listView.setAdapter(rpAdapter);


        container.addView(v);

        // Runs last, so listView and rpAdapter are both set before any response can arrive.
        requestData();
    }


    /**
     * Only forwards to the adapter; a null list is accepted, since getCount treats it as empty.
     */
    private void initListViewData(List<RedpacketCenterInfo> rolered) {
        rpAdapter.setData(rolered);
    }

    private void requestData() {
        ApiFacade.getInstance().getMyRedPacket(new TtRespListener<RedPacketCenter>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, RedPacketCenter result) {
                super.onNetSucc(url, params, result);
                // A null result leaves the list as it was. The error and failure callbacks only
                // log, so the list stays empty after a failed first load.
                if (result != null) {
                    Log.d(TAG, "onNetSucc: " + result.toString());
                    initListViewData(result.getRolered());
                }
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errorCode, String msg) {
                super.onNetError(url, params, errorCode, msg);
                Log.d(TAG, "onNetError: ");
            }

            @Override
            public void onFail(int errorCode, String msg) {
                super.onFail(errorCode, msg);
                Log.d(TAG, "onFail: ");
            }
        });
    }


    class RPAdapter extends BaseAdapter {
        /**
         * Starts empty rather than null so getCount returns 0 before the first response. setData
         * replaces this reference with the caller's list, and the claim code later edits that
         * list's items in place.
         */
        private List<RedpacketCenterInfo> mData = new ArrayList<>();

        private void setData(List<RedpacketCenterInfo> rolered) {
            mData = rolered;
            notifyDataSetChanged();
        }

        private List<RedpacketCenterInfo> getData() {
            return mData;
        }

        @Override
        public int getCount() {
            // Null and empty both give 0 rows, so getItem is never asked for a position in a null
            // list.
            if (mData != null && !mData.isEmpty()) {
                return mData.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not kept stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RPViewHolder holder = null;
            if (convertView == null) {
                // Inflated only when there is no view to recycle; the holder is stored as the tag
                // and read back for recycled rows.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rp, null);
                holder = new RPViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RPViewHolder) convertView.getTag();
            }
            final RedpacketCenterInfo info = (RedpacketCenterInfo) getItem(position);
            // A recycled row may still hold the claim listener of the packet it showed before.
            holder.rp_rl_background.setOnClickListener(null);
            if (info.getStatus() == 0) {//未完成
                holder.rp_iv.setImageResource(R.drawable.tt_sdk_login_redpacket_status1);
                holder.rp_status.setText(getString(R.string.fragment_redpacket_status0));
                holder.rp_status.setTextColor(Color.parseColor("#ffd2d3db"));
                holder.rp_rl_background.setBackgroundResource(R.drawable.tt_sdk_rp_status0);
            } else if (info.getStatus() == 1) {//待领取
                holder.rp_iv.setImageResource(R.drawable.tt_sdk_login_redpacket_status1);
                holder.rp_status.setText(getString(R.string.fragment_redpacket_status1));
                holder.rp_status.setTextColor(Color.parseColor("#ffffffff"));
                holder.rp_rl_background.setBackgroundResource(R.drawable.tt_sdk_rp_status1);

                // A final copy of the holder, so the anonymous listener below can capture it.
                final RPViewHolder viewHolder = holder;
                View.OnClickListener claimListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog stays up while the report runs and is dismissed in each of
                        // the three callbacks below.
                        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                        loadingDialog.show();

                        ApiFacade.getInstance().reportRedPacket(info.getId(), new TtRespListener<Void>() {
                            @Override
                            public void onNetSucc(String url, Map<String, String> params, Void result) {
                                super.onNetSucc(url, params, result);
                                Log.d(TAG, "onNetSucc: 领取红包上报成功");
                                // Removing the listener stops this row from sending a second claim
                                // for the same packet.
                                viewHolder.rp_rl_background.setOnClickListener(null);
                                loadingDialog.dismiss();
                                //修改状态
                                info.setStatus(2);
                                // notifyDataSetChanged makes getView redraw this item through the
                                // status 2 branch, so it takes on the claimed look.
                                notifyDataSetChanged();

                                //刷新待领取金额
                                if (getParentFragment() instanceof RedPacketFragment) {
                                    ((RedPacketFragment) getParentFragment()).requestData();
                                    Log.d(TAG, "刷新待领取金额");
                                }
                            }

                            @Override
                            public void onNetError(String url, Map<String, String> params, String errorCode, String msg) {
                                super.onNetError(url, params, errorCode, msg);
                                Log.d(TAG, "onNetError: 领取红包上报错误");
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                super.onFail(errorCode, msg);
                                Log.d(TAG, "onFail: 领取红包上报失败");
                                loadingDialog.dismiss();
                            }
                        });
                    }
                };

                holder.rp_rl_background.setOnClickListener(claimListener);

            } else if (info.getStatus() == 2) {//已完成
                holder.rp_iv.setImageResource(R.drawable.tt_sdk_login_redpacket_status2);
                holder.rp_status.setText(getString(R.string.fragment_redpacket_status2));
                holder.rp_status.setTextColor(Color.parseColor("#ffffffff"));
                holder.rp_rl_background.setBackgroundResource(R.drawable.tt_sdk_rp_status2);
            }
            // Reward and remark are set after the branch for every status, so a recycled row never
            // keeps the previous packet's text.
            holder.rp_rewards.setText(info.getRewards());
            holder.rp_dec.setText(info.getRemark());
            return convertView;
        }
    }

    /**
     * Holds one row's views, each looked up once in the constructor by its id in item_rp.
     */
    class RPViewHolder {
        ImageView rp_iv;//状态图标
        TextView rp_rewards;//红包名字
        TextView rp_dec;//红包描述
        TextView rp_status;//领取状态
        RelativeLayout rp_rl_background;//容器

        RPViewHolder(View view) {
            rp_iv = (ImageView) view.findViewById(R.id.tt_sdk_rp_img1);
            rp_rewards = (TextView) view.findViewById(R.id.tt_sdk_rp_tv_rewards);
            rp_dec = (TextView) view.findViewById(R.id.tt_sdk_rp_tv_dec);
            rp_status = (TextView) view.findViewById(R.id.tt_sdk_rp_tv_status);
            rp_rl_background = (RelativeLayout) view.findViewById(R.id.tt_sdk_rp_rl);
        }
    }
}
