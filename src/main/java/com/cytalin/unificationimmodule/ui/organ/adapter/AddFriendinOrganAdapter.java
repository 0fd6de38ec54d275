/*
 * Renders an organization tree in a list and lets the user send a friend request to any person in
 * it. The base tree adapter supplies the nodes and calls getConvertView for each visible row.
 * Organization rows show an expand arrow, and person rows show an avatar and an add button.
 * Tapping the add button calls addfriend, which posts a request carrying that person's user id to
 * the registry server. The response callback shows a toast only when the server reports success.
 */
package com.cytalin.unificationimmodule.ui.organ.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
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
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.treeview.entity.Node;
import com.cytalin.unificationmanagement.library.customview.treeview.viewadapter.TreeListViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AddFriendinOrganAdapter extends TreeListViewAdapter {
    // Loaded once, when the adapter is constructed, by looking up the local user record that
    // matches the current login name and password.
    private DbUser user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());


    public AddFriendinOrganAdapter(ListView mTree, Context context
    ) throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context);
    }


    // Binds one tree node into a row, reusing the holder cached in the view tag when a recycled
    // view is passed in. Every node is cast to OrganEntity, so the tree must be built from
    // OrganEntity instances or the cast throws ClassCastException.
    @Override
    public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.addfriend_organ_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = ((ImageView) convertView.findViewById(R.id.id_treenode_icon));
            viewHolder.label = ((TextView) convertView.findViewById(R.id.id_treenode_label));
            viewHolder.iv_view = ((ImageView) convertView.findViewById(R.id.tv_view));
            viewHolder.tv_add_friend = ((TextView) convertView.findViewById(R.id.tv_add_friend));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrganEntity organEntity = (OrganEntity) node;

        // The arrow is set for every row, persons included, because the person branch only hides
        // it with INVISIBLE, which keeps its space in the layout.
        if (organEntity.isExpand()) {
            viewHolder.icon.setImageResource(R.drawable.down);
        } else {
            viewHolder.icon.setImageResource(R.drawable.up);
        }


        if ("2".equals(organEntity.getType())) {// 人员
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.iv_view.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(organEntity.getPhoto()),
                    viewHolder.iv_view, ImApplication.userLogoDisplayImgOption);
            viewHolder.label.setText(organEntity.getName());
            viewHolder.tv_add_friend.setVisibility(View.VISIBLE);
        } else {//组织
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.iv_view.setVisibility(View.GONE);
            viewHolder.tv_add_friend.setVisibility(View.GONE);
            viewHolder.label.setText(organEntity.getName());
        }


        // The listener is replaced on every bind, so a recycled row always acts on the entity it
        // currently shows. Organization rows also get one, but their button is GONE and cannot be
        // tapped.
        viewHolder.tv_add_friend.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addfriend(organEntity);
            }
        }, null));

        return convertView;
    }

    // Caches the row's child views after the first inflate, so later binds skip findViewById.
    private final class ViewHolder {
        ImageView icon;
        TextView label;
        ImageView iv_view;
        TextView tv_add_friend;

    }

    /**
     * 发送事件
     */
    public interface OnGroupSendListener {
        public void send(String str);
    }

    // Builds the JSON body in insertion order, applyReason first and then friendUserId, and sends
    // it with the application's header map. The server URL is read through
    // ApiApplication.getRegistryServerUrl on each call.
    private void addfriend(OrganEntity organEntity) {
        Map header = ImApplication.getAppImp().getHeader();
        Map map = new LinkedMap();
        map.put("applyReason", "申请添加好友");
        map.put("friendUserId", organEntity.getUserId());
        JSONObject jsonObject = new JSONObject(map);

        ImContactRequestApi.addFriendApply(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                onfriendsuccess(response);
            }
        });
    }

    // Counts the request as sent only when a response arrived and isVaild returns true. A null or
    // invalid response gives no feedback. The toast call casts mContext to Activity, so the
    // adapter must be created with an Activity context.
    private void onfriendsuccess(BaseResponse response) {
        if (response != null && response.isVaild()) {
            ToastUtil.showToast((Activity) mContext, "申请添加成功");
        }
    }

}
