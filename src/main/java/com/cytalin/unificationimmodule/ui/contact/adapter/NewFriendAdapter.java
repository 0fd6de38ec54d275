/*
 * Binds friend-application records to list rows that show a status label and agree, refuse and
 * cancel buttons, and sends the chosen action to the server. The constructor loads the logged-in
 * user once. Each record's applicant id is compared with that user, which decides whether the row
 * shows the applicant or the target and which buttons appear. Each button calls one of three
 * request methods. All three send their reply to onfriendsuccess, which notifies the registered
 * Onupdatelistener so the host can reload the list.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImAddFriendApplyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class NewFriendAdapter extends MyBaseAdapter<ImAddFriendApplyEntity> {

    /**
     * Logged-in user, found by the stored login name and password. convertToView reads its user id
     * for every row, so this lookup must return a user or binding fails with a null dereference.
     */
    private DbUser user;

    public NewFriendAdapter(Context context) {
        super(context);

        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().
                getLoginPassword());
    }


    @Override
    public View convertToView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder stored as the
        // view's tag. A recycled row reuses that holder, so every visibility below has to be set
        // again on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.row_invite_msg, null);
            holder.avator = (RoundImageView) view.findViewById(R.id.avatar);
            holder.reason = (TextView) view.findViewById(R.id.message);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.apply_aggreen = (TextView) view.findViewById(R.id.apply_aggreen);
            holder.apply_disagree = (TextView) view.findViewById(R.id.apply_disagree);
            holder.apply_cancel = (TextView) view.findViewById(R.id.apply_cancel);
            holder.apply_status = (TextView) view.findViewById(R.id.apply_status);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final ImAddFriendApplyEntity msg = getItem(position);

        // Here the current user did not send the application, so the row shows the applicant.
        // Status "0" offers agree and refuse. Status "1" and "2" hide all buttons and show the
        // agree or refuse label instead.
        if (!user.getUserId().equals(msg.getApplyUserId())){

            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(msg.getApplyUserPhoto()), holder.avator,
                    ImApplication.userLogoDisplayImgOption);
            holder.name.setText(msg.getApplyUserName());
            if ("0".equals(msg.getApplyStatus())){
                holder.apply_status.setText("");
                holder.apply_status.setVisibility(View.GONE);
                holder.apply_cancel.setVisibility(View.GONE);
                holder.apply_aggreen.setVisibility(View.VISIBLE);
                holder.apply_disagree.setVisibility(View.VISIBLE);
            }else if ("1".equals(msg.getApplyStatus())){
                holder.apply_status.setText("同意");
                holder.apply_status.setVisibility(View.VISIBLE);
                holder.apply_aggreen.setVisibility(View.GONE);
                holder.apply_cancel.setVisibility(View.GONE);
                holder.apply_disagree.setVisibility(View.GONE);
            }else if ("2".equals(msg.getApplyStatus())){
                holder.apply_status.setText("拒绝");
                holder.apply_status.setVisibility(View.VISIBLE);
                holder.apply_aggreen.setVisibility(View.GONE);
                holder.apply_disagree.setVisibility(View.GONE);
                holder.apply_cancel.setVisibility(View.GONE);
            }


        }else {
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(msg.getTargetUserPhoto()), holder.avator,
                    ImApplication.userLogoDisplayImgOption);
            holder.name.setText(msg.getTargetUserName());

            holder.apply_aggreen.setVisibility(View.GONE);
            holder.apply_disagree.setVisibility(View.GONE);
            holder.apply_cancel.setVisibility(View.GONE);
            if ("0".equals(msg.getApplyStatus())){
                holder.apply_status.setText("未处理");
                holder.apply_status.setVisibility(View.GONE);
                holder.apply_cancel.setVisibility(View.VISIBLE);
            }else if ("1".equals(msg.getApplyStatus())){
                holder.apply_status.setText("同意");
                holder.apply_status.setVisibility(View.VISIBLE);
            }else if ("2".equals(msg.getApplyStatus())){
                holder.apply_status.setText("拒绝");
                holder.apply_status.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are reattached on every bind so each closure captures this position's record
        // id, not the id a recycled row showed before. Buttons that are GONE still hold a listener
        // but receive no clicks.
        holder.apply_aggreen.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeApplyAddFriend(msg.getId());
            }
        }, null));
        holder.apply_disagree.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseApplyAddFriend(msg.getId());
            }
        }, null));
        holder.apply_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelApplyAddFriend(msg.getId());
            }
        }, null));
        return view;
    }


    /**
     * Child views of one row, kept as the row's tag so findViewById runs only when a row is
     * inflated.
     */
    private static class ViewHolder {
        RoundImageView avator;
        TextView name;
        TextView reason;
        RelativeLayout relat;
        TextView apply_aggreen;
        TextView apply_disagree;
        TextView apply_cancel;
        TextView apply_status;
    }

    /**
     * Sends the application id as the single "id" parameter, together with the app's shared
     * headers. The anonymous ConfigServer returns the registry server URL from ApiApplication, and
     * the reply goes to onfriendsuccess.
     */
    private void agreeApplyAddFriend(String id) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("id", id);
        ImContactRequestApi.agreeApplyAddFriend(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                onfriendsuccess(response);

            }
        });
    }

    /**
     * Same request shape as agreeApplyAddFriend, sent through the refuse call of
     * ImContactRequestApi.
     */
    private void refuseApplyAddFriend(String id) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("id", id);
        ImContactRequestApi.refuseApplyAddFriend(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                onfriendsuccess(response);
            }
        });
    }

    private void cancelApplyAddFriend(String id) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("id", id);
        ImContactRequestApi.cancelApplyAddFriend(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                onfriendsuccess(response);
            }
        });
    }

    /**
     * Shows the success toast only for a non-null, valid reply. The update listener is notified
     * after every reply, including failed or null ones, so the host refreshes in both cases.
     */
    private void onfriendsuccess(BaseResponse response) {
        if (response != null && response.isVaild()) {
            ToastUtil.showToast(mContext, "成功");
        }
        if (onupdatelistener != null) {
            onupdatelistener.friendupdate();
        }
    }

    /**
     * Set by the hosting screen and may stay null; in that case replies only produce the toast.
     */
    private Onupdatelistener onupdatelistener;

    public void setOnupdatelistener(Onupdatelistener onupdatelistener) {
        this.onupdatelistener = onupdatelistener;
    }

    /**
     * Callback fired by friendupdate after any agree, refuse or cancel request returns.
     */
    public interface Onupdatelistener {
        void friendupdate();
    }
}
