/*
 * Shows the current picks as a list whose items are keys into the static
 * PickUserListActivity.userNormalMap. Each row reads its map to show a name, an avatar and, for
 * some business types, a role label. Name and photo come from the first non-null field among
 * several key spellings, so entries stored from different sources all render. The delete icon
 * removes the key both from this adapter's list and from the shared map.
 */
package com.cytalin.modulebridgelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.activity.PickUserListActivity;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * List adapter over selection keys; the data for each row is looked up in the shared map at bind
 * time, so edits to a map entry show after the next refresh.
 */
public class PickUserSelectListAdapter extends MyBaseAdapter<String> {
    private String operType;
    private String bussinessType;


    public PickUserSelectListAdapter(Context context, String operType,String bussinessType) {
        super(context);
        this.operType = operType;
        this.bussinessType=bussinessType;
    }

    @Override
    public View convertToView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout attributes on the item's root are not
            // applied.
            view = mInflater.inflate(R.layout.pick_user_select_item, null);
            // 获取各个控件
            viewHolder.iv_select_user_avator = (ImageView) view
                    .findViewById(R.id.iv_select_user_avator);
            viewHolder.iv_select_del = (ImageView) view
                    .findViewById(R.id.iv_select_del);
            viewHolder.tv_select_name = (TextView) view
                    .findViewById(R.id.tv_select_name);
            viewHolder.tv_user_identity = (TextView) view
                    .findViewById(R.id.tv_user_identity);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final String key = getItem(position);
        // Every item must be a key still present in the map; a key that has been removed from the
        // map but is still in this list gives a null map here.
        Map<String, String> itemMap = PickUserListActivity.userNormalMap.get(key);
        // Name fallback order is userName, identityName, friendUserName, friendIdentityName, then
        // name; e.g. a map holding only identityName and name shows identityName.
        if (itemMap.get("userName") != null) {
            viewHolder.tv_select_name.setText(itemMap.get("userName").toString());
        }else if (itemMap.get("identityName") != null) {
            viewHolder.tv_select_name.setText(itemMap.get("identityName").toString());
        }else if (itemMap.get("friendUserName") != null) {
            viewHolder.tv_select_name.setText(itemMap.get("friendUserName").toString());
        }else if (itemMap.get("friendIdentityName") != null) {
            viewHolder.tv_select_name.setText(itemMap.get("friendIdentityName").toString());
        }else if (itemMap.get("name") != null) {
            viewHolder.tv_select_name.setText(itemMap.get("name").toString());
        }

        // The photo follows the same order with userPhoto, identityPhoto, friendUserPhoto,
        // friendIdentityPhoto, then photo; when none is set, no image load starts.
        if (itemMap.get("userPhoto") != null) {
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(itemMap.get("userPhoto").toString()), viewHolder.iv_select_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);
        } else if(itemMap.get("identityPhoto") != null) {
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(itemMap.get("identityPhoto").toString()), viewHolder.iv_select_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);
        } else if(itemMap.get("friendUserPhoto") != null) {
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(itemMap.get("friendUserPhoto").toString()), viewHolder.iv_select_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);
        }else if(itemMap.get("friendIdentityPhoto") != null) {
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(itemMap.get("friendIdentityPhoto").toString()), viewHolder.iv_select_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);
        }else if(itemMap.get("photo") != null) {
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(itemMap.get("photo").toString()), viewHolder.iv_select_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);
        }
        // The role label is hidden for these business types and shown for any other.
        if ("business_add_user".equals(bussinessType)) {//业务表单选择人实例
            viewHolder.tv_user_identity.setVisibility(View.GONE);
        } else if ("board_detail_add_user".equals(bussinessType)) {//看板
            viewHolder.tv_user_identity.setVisibility(View.GONE);
        } else if ("attend_group_add_join_user".equals(bussinessType)) {//出勤设置
            viewHolder.tv_user_identity.setVisibility(View.GONE);
        } else if ("attend_group_add_no_join_user".equals(bussinessType)) {//出勤设置
            viewHolder.tv_user_identity.setVisibility(View.GONE);
        } else if ("attend_group_add_fuzeren_user".equals(bussinessType)) {//出勤设置
            viewHolder.tv_user_identity.setVisibility(View.GONE);
        } else if ("beiwanglu_add_user".equals(bussinessType)) {//备忘录
            viewHolder.tv_user_identity.setVisibility(View.GONE);
        } else if ("create_group_chat".equals(bussinessType)) {//创建群聊
            viewHolder.tv_user_identity.setVisibility(View.GONE);
        } else if ("group_chat_add_mem".equals(bussinessType)) {//添加群成员
            viewHolder.tv_user_identity.setVisibility(View.GONE);
        } else if ("create_card_group_chat".equals(bussinessType)) {//创建卡片联系人群聊
            viewHolder.tv_user_identity.setVisibility(View.GONE);
        } else {
            viewHolder.tv_user_identity.setVisibility(View.VISIBLE);
            // Without user_type the label falls back to the default role name, but unlike
            // PickUserInOrganAdapter nothing is written back to the map here.
            if (itemMap.get("user_type") != null) {
                viewHolder.tv_user_identity.setText(itemMap.get("user_type_name"));
            } else {
                viewHolder.tv_user_identity.setText("执行者");
            }
        }
        // Delete first removes the key from the adapter's data through deleteObj, then from the
        // shared map; no event is posted from here.
        viewHolder.iv_select_del.setOnClickListener(new ClickProxy(500l, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteObj(key);
                if(PickUserListActivity.userNormalMap.containsKey(key)){
                    PickUserListActivity.userNormalMap.remove(key);
                }
            }
        },null));
        return view;
    }

    /**
     * Cached child views of one selected row, stored in the row's tag.
     */
    private final class ViewHolder {
        ImageView iv_select_user_avator;
        ImageView iv_select_del;
        TextView tv_select_name;
        TextView tv_user_identity;

    }
}
