/*
 * Lists users returned by a search as UserInfoEntity records, each with a name, an avatar and an
 * add-friend button. A click sends a friend application carrying that user's id and a fixed reason
 * as a JSON body. A valid reply shows a toast through the Activity the adapter was created with.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.login.entity.UserInfoEntity;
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
import org.json.JSONObject;

public class SearchUserInOrganListAdapter extends MyBaseAdapter<UserInfoEntity> {

    /**
     * Logged-in user, loaded from the local database at construction. convertToView declares a
     * local user that hides this field and holds the row's record.
     */
    private DbUser user;

    public SearchUserInOrganListAdapter(Context mContext) {
        super(mContext);
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().
                getLoginPassword());

    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Same row reuse as the other search adapter: inflate once, cache the views in the tag,
        // and rebind every field on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.searchuser_inorgan_item, null);
            holder.iv_user_avator = convertView.findViewById(R.id.iv_user_avator);
            holder.tv_user_name = convertView.findViewById(R.id.tv_user_name);
            holder.tv_add_friend = convertView.findViewById(R.id.tv_add_friend);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserInfoEntity user = getItem(position);

        holder.tv_user_name.setText(user.getUserName());
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(user.getUserPhoto()), holder.iv_user_avator,
                ImApplication.userLogoDisplayImgOption);

        // Rebinding the listener each time keeps the click tied to the user now at this position
        // after the row is recycled.
        holder.tv_add_friend.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               addfriend(user);

            }
        }, null));
        return convertView;
    }

    /**
     * Builds the body from an insertion-ordered map holding the fixed reason text and the target's
     * user id, converts it to a JSONObject, and posts it with the app's shared headers. The
     * registry server URL comes from ApiApplication.
     */
    private void addfriend(UserInfoEntity user){
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("applyReason", "申请添加好友");
        params.put("friendUserId", user.getUserId());

        JSONObject json = new JSONObject(params);
        ImContactRequestApi.addFriendApply(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, json, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {

                onfriendsuccess(response);

            }
        });
    }

    private void onfriendsuccess(BaseResponse response){
        if (response != null && response.isVaild()) {
            // The context is cast to Activity here, so this adapter must be created with an
            // Activity context, or a valid reply throws ClassCastException. Invalid or null
            // replies show nothing.
            ToastUtil.showToast((Activity) mContext, "申请添加成功");
        }
    }

    private final class ViewHolder {

        RoundImageView iv_user_avator;

        TextView tv_user_name;

        TextView tv_add_friend;

    }
}
