/*
 * Shows the current game's message list: setFragmentContent inflates the list and a collapsible
 * header, marks account messages read and broadcasts a red-point event, and onResume then fills
 * the inner MessageAdapter from ApiFacade.getMessageInfo. A listener added in onViewCreated
 * reloads the same list whenever a message-update event is broadcast, and onDestroy removes the
 * listeners registered with this fragment as source. The header is attached only when the stored
 * reply type is 1 or 2. Its button either opens an installed app or starts a view intent for
 * downloadUrl, and tapping a row marks it read and passes its contentUrl to UriMessageHelper.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.base.web.util.UriMessageHelper;
import com.rennonix.gamesdk.core.storage.events.MessageUpdateEvent;
import com.rennonix.gamesdk.core.storage.events.NotificationRedpointEvent;
import com.rennonix.gamesdk.core.ui.common.CommonTitlePrimaryFragment;
import com.rennonix.gamesdk.model.GameUpdateInfo;
import com.rennonix.gamesdk.model.MessageInfo;
import com.rennonix.gamesdk.model.NativeTitleBarUpdateInfo;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.event.StartActivityEvent;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.CommonUtils;
import com.rennonix.gamesdk.util.SystemHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements View.OnClickListener {
    protected final static String TAG = "TTSDK: [MessageFragment]";
    private static final String FGM_MESSAGE = MessageFragment.class.getName();
    /**
     * Created once per fragment instance and attached to listViewMessage in setFragmentContent;
     * LoadData and the update listener both refill it through setData.
     */
    private MessageAdapter messageAdapter = new MessageAdapter();
    private Context mContext;
    private ListView listViewMessage;
    private IEventListener messageListener;
    private View headerView;
    private RelativeLayout rlHeader;
    private Button btnOpenTT;
    private ImageView imgOpen;
    /**
     * Header expanded state: onClick flips it, showing btnOpenTT when it becomes true and hiding
     * it when it becomes false.
     */
    private boolean isOpen = false;
    private TextView txtMsgContent;
    private LinearLayout layoutEmpty;
    /**
     * Opened through an ACTION_VIEW intent when the header button is tapped and the package
     * checked in onClick is not installed.
     */
    private String downloadUrl = "http://download.example/sdkInfo/client.apk";
    private ImageView imgEmpty;

    /**
     * Attaches an empty argument Bundle so getArguments() is non-null for this fragment.
     */
    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list and empty layout reflect whatever getMessageInfo
        // returns at that moment; it relies on listViewMessage and layoutEmpty having been found
        // in setFragmentContent.
        LoadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the messageupdate listener from addEvent, which was registered with this
        // fragment as its source.
        EventDispatcherAgent.defaultAgent().removeEventListenersBySource(this);
    }

    @Override
    protected void setFragmentContent(Context context, ViewGroup container, Fragment titleBarFragment) {
        mContext = context;

        //content layout
        View messageView = LayoutInflater.from(context).inflate(R.layout.tt_sdk_fragment_message, null);
        container.addView(messageView);

        //header layout
        headerView = LayoutInflater.from(context).inflate(R.layout.tt_sdk_message_item_header, null);
        initeHeader(headerView);

        //初始化
        listViewMessage = (ListView) messageView.findViewById(R.id.list_message);
        layoutEmpty = (LinearLayout) messageView.findViewById(R.id.layout_msg_empty);
        imgEmpty = (ImageView) messageView.findViewById(R.id.IV);


        // An empty string means no header; any other value must parse as an int in
        // setContentHeader.
        String strMsgType = ApiFacade.getInstance().getMsgReplyType();
        setContentHeader(strMsgType);
        listViewMessage.setAdapter(messageAdapter);

        //mark message as read
        ApiFacade.getInstance().setAccountMsgHasRead(String.valueOf(0));

        //set notification redpoint gone
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.events.type.notificationredpoint", new NotificationRedpointEvent.NotificationRedpointEventParam());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addEvent();
    }

    @Override
    protected Fragment getTitleBarFragment() {
        return CommonTitlePrimaryFragment.newInstance(getString(R.string.str_message));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public NativeTitleBarUpdateInfo getTitleBarConfig() {
        NativeTitleBarUpdateInfo updateInfo = new NativeTitleBarUpdateInfo();
        updateInfo.showRefreshButton = false;
        return updateInfo;
    }

    /**
     * The button label reflects install state only at inflate time; onClick re-checks installation
     * before acting, so a stale label does not change which branch runs.
     */
    private void initeHeader(View headerView) {
        //控件初始化
        rlHeader = (RelativeLayout) headerView.findViewById(R.id.rl_header);
        btnOpenTT = (Button) headerView.findViewById(R.id.btn_open_tt);
        imgOpen = (ImageView) headerView.findViewById(R.id.img_open);
        txtMsgContent = (TextView) headerView.findViewById(R.id.tv_header_content);

        //添加事件
        rlHeader.setOnClickListener(this);
        btnOpenTT.setOnClickListener(this);

        //button显示判定
        if (CommonUtils.isAppInstalled("com.rennonix.ga", mContext)) {
            btnOpenTT.setText(getString(R.string.str_message_install_tt_tip));
        } else {
            btnOpenTT.setText(getString(R.string.str_message_notinstall_tt_tip));
        }
    }

    /**
     * Types 1 and 2 add the header above the rows with the praise or reply text; any other number
     * leaves the list headerless. Example: "2" parses to 2, so headerView is added and
     * msg_new_reply is shown. A non-numeric, non-empty string makes Integer.valueOf throw
     * NumberFormatException. This runs before listViewMessage.setAdapter, which older ListView
     * versions require for addHeaderView.
     */
    private void setContentHeader(String strMsgType) {

        if (!"".equals(strMsgType)) {
            int type = Integer.valueOf(strMsgType);
            if (type == 1 || type == 2) {
                listViewMessage.addHeaderView(headerView);

                if (type == 1) {
                    txtMsgContent.setText(getString(R.string.msg_new_praise));
                } else if (type == 2) {
                    txtMsgContent.setText(getString(R.string.msg_new_reply));
                }
            }
        }
    }

    /**
     * A null or empty result hides the list and shows layoutEmpty; otherwise the list is shown and
     * the adapter copies the rows. The empty image is set only when the device check in
     * SystemHelper.Device returns false, so in the other case the image declared by the layout
     * stays.
     */
    private void LoadData() {
        List<MessageInfo> messageInfos = ApiFacade.getInstance().getMessageInfo(ApiFacade.getInstance().getCurrentTTGameID());
        Log.d(TAG, "MessageInfo: LoadData " + messageInfos);
        if (messageInfos != null && messageInfos.size() > 0) {
            listViewMessage.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
            messageAdapter.setData(messageInfos);
        } else {
            listViewMessage.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
            if(!SystemHelper.Device.isXiaoMi()){
                imgEmpty.setImageResource(R.drawable.tt_sdk_content_empty);
            }
        }
    }

    private void requestUpgrade() {
        ApiFacade.getInstance().upgradeRequest("Y3434343.1", 1, "v0.0.1", "225", new TtRespListener<GameUpdateInfo>() {
            @Override
            public void onNetSucc(String url, Map<String, String> query, GameUpdateInfo result) {
                super.onNetSucc(url, query, result);
                Log.d(TAG, "Success reqUpGrade " + result.toString());
            }

            @Override
            public void onNetError(String urlRequest, Map<String, String> query, String errCode, String err) {
                super.onNetError(urlRequest, query, errCode, err);
                Log.e(TAG, "Network Error ReqUpGrade [Code:" + errCode + ",Msg:" + err + "]");
            }

            @Override
            public void onFail(int ret, String err) {
                super.onFail(ret, err);
                Log.e(TAG, "Error ReqUpGrade: [Ret:" + ret + ",Msg:" + err + "]");
            }
        });

    }

    private void requestMessage() {
        ApiFacade.getInstance().requestMessageInfo("1111", "1", null);
    }

    /**
     * Unlike LoadData, a null list leaves the adapter and both visibilities untouched, and the
     * empty image is not set. An empty list clears the adapter and shows layoutEmpty. It is
     * registered with this fragment as source so that onDestroy's removeEventListenersBySource
     * removes it.
     */
    private void addEvent() {
        messageListener = new IEventListener<MessageUpdateEvent.MessageUpdateEventParam>() {
            @Override
            public void onEvent(String eventType, MessageUpdateEvent.MessageUpdateEventParam params) {
                List<MessageInfo> messageInfos = ApiFacade.getInstance().getMessageInfo(ApiFacade.getInstance().getCurrentTTGameID());
                if (messageInfos != null) {
                    messageAdapter.setData(messageInfos);
                    listViewMessage.setVisibility(messageInfos.isEmpty() ? View.GONE : View.VISIBLE);
                    layoutEmpty.setVisibility(messageInfos.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        };
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.events.type.messageupdate", messageListener);
    }

    /**
     * Both header views share this listener and are told apart by id. Tapping the header row
     * toggles isOpen and swaps the open/close icon. The button re-checks installation: if
     * installed, the reply type is stored as "0", a value setContentHeader treats as no header,
     * and the app is opened; otherwise downloadUrl is opened in a view intent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_header) {
            if (isOpen) {
                isOpen = false;
                btnOpenTT.setVisibility(View.GONE);
                imgOpen.setImageResource(R.drawable.tt_sdk_icon_open);
            } else {
                isOpen = true;
                btnOpenTT.setVisibility(View.VISIBLE);
                imgOpen.setImageResource(R.drawable.tt_sdk_icon_close);
            }
        } else if (v.getId() == R.id.btn_open_tt) {
            if (CommonUtils.isAppInstalled("com.rennonix.ga", mContext)) {
                ApiFacade.getInstance().setMsgReplyType(String.valueOf(0));
                CommonUtils.openApp("com.rennonix.ga", mContext);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                startActivity(intent);
            }
        }

    }

    /**
     * Keeps its own copy of the rows; setData replaces the whole copy and redraws, and null input
     * is ignored.
     */
    class MessageAdapter extends BaseAdapter {

        private List<MessageInfo> messageInfos = new ArrayList<>();
        private SimpleDateFormat sdf;

        /**
         * Treats unixTime as seconds and multiplies by 1000L so the product is a long and cannot
         * overflow int; e.g. 86400 becomes 86400000 ms, which formats as 1970-01-02 when the
         * default time zone is UTC. The formatter is created on first use and then reused.
         */
        public String getDaysString(int unixTime) {
            if (sdf == null) {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }
            return sdf.format(new Date(unixTime * 1000L));
        }

        public void setData(List<MessageInfo> infos) {
            if (infos != null) {
                messageInfos.clear();
                messageInfos.addAll(infos);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return messageInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return messageInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids move with the rows whenever setData changes
            // the list.
            return position;
        }

        /**
         * Inflates and builds a ViewHolder only when ListView passes no recycled row, otherwise
         * reads the holder from the tag. startTime must parse as an int number of seconds. hasRead
         * equal to 1 greys both texts; any other value uses the dark color. A new click listener
         * is set on every bind so it captures this position's message.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tt_sdk_item_message, null);
                viewHolder.tvMessageTitle = (TextView) convertView.findViewById(R.id.tv_message_title);
                viewHolder.tvMessageTime = (TextView) convertView.findViewById(R.id.tv_message_time);
                viewHolder.layoutMsg = (LinearLayout) convertView.findViewById(R.id.layout_msg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //绑定数据
            final MessageInfo messageInfo = messageInfos.get(position);
            viewHolder.tvMessageTitle.setText(messageInfo.content);
            viewHolder.tvMessageTime.setText(getDaysString(Integer.valueOf(messageInfo.startTime)));

            if (messageInfo.hasRead == 1) {
                viewHolder.tvMessageTitle.setTextColor(Color.parseColor("#acacac"));
                viewHolder.tvMessageTime.setTextColor(Color.parseColor("#acacac"));
            } else {
                viewHolder.tvMessageTitle.setTextColor(Color.parseColor("#323232"));
                viewHolder.tvMessageTime.setTextColor(Color.parseColor("#323232"));
            }

            viewHolder.layoutMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The redraw changes the row color only if markRead changed the hasRead value
                    // held in this adapter's list.
                    ApiFacade.getInstance().markRead(ApiFacade.getInstance().getCurrentTTGameID(), messageInfo.msgId);
                    notifyDataSetChanged();

                    //进入消息详情页面
                    UriMessageHelper.handleUriAction(mContext, messageInfo.contentUrl);

                }
            });

            return convertView;
        }

    }

    /**
     * Row views cached as the row's tag so getView can skip findViewById when a row is reused.
     */
    public class ViewHolder {
        TextView tvMessageTitle;
        TextView tvMessageTime;
        LinearLayout layoutMsg;
    }
}
