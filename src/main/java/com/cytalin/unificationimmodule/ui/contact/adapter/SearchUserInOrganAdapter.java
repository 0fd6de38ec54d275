/*
 * Lists organization members found by a search, each with a name, an avatar and an add-friend
 * button. A click sends a friend application for that member's user id as a JSON body with a fixed
 * reason text. A valid reply shows a toast, and no list refresh or callback follows.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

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
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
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

public class SearchUserInOrganAdapter extends MyBaseAdapter<OrganEntity> {

    /**
     * Logged-in user, looked up by the stored login name and password when the adapter is built.
     * In convertToView, a local variable also named user hides this field and holds the row's
     * record.
     */
    private DbUser user;

    public SearchUserInOrganAdapter(Context mContext) {
        super(mContext);
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().
                getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are inflated once and their three child views cached in the tagged ViewHolder.
        // Recycled rows reuse that holder and have every field rebound below.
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
        final OrganEntity user = getItem(position);

        holder.tv_user_name.setText(user.getName());
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(user.getPhoto()), holder.iv_user_avator,
                ImApplication.userLogoDisplayImgOption);

        // The listener is replaced on each bind so a click sends the application for the member
        // now at this position, not one a recycled row showed earlier.
        holder.tv_add_friend.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               addfriend(user);

            }
        }, null));
        return convertView;
    }

    /**
     * The reason text ("apply to add friend") and the member's user id go into an
     * insertion-ordered map, which JSONObject turns into the request body. Headers come from the
     * app and the server URL from ApiApplication.
     */
    private void addfriend(OrganEntity user){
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

    /**
     * Only a non-null, valid reply produces the toast; failed and null replies show nothing.
     */
    private void onfriendsuccess(BaseResponse response){
        if (response != null && response.isVaild()) {
            ToastUtil.showToast(mContext, "申请添加成功");
        }
    }

    private final class ViewHolder {

        RoundImageView iv_user_avator;

        TextView tv_user_name;

        TextView tv_add_friend;

    }
}
