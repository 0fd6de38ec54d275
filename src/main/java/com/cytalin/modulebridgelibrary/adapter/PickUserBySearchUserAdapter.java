/*
 * Renders user search results for a picker, and operType picks the key. "normal" keys users by
 * getUserId, while any other value keys them by getId. Picked users and disabled ids live in the
 * static userNormalMap and disableMap of PickUserListActivity, shared with the activity and with
 * other adapters that read them. bussinessType tunes each row: "create_single_chat" hides the
 * select icon and opens a profile screen instead of toggling. Outside normal mode, several types
 * hide the identity row, and for any other type a selected user shows an identity that
 * SetUserIdentityDialog can change. Each accepted click posts an EventBus event and then redraws
 * the rows.
 */
package com.cytalin.modulebridgelibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.activity.PickUserListActivity;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.modulebridgelibrary.dialog.SetUserIdentityDialog;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.im.contact.entity.ImSearchUserEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class PickUserBySearchUserAdapter extends MyBaseAdapter<ImSearchUserEntity> {
    /**
     * Matched against fixed strings in convertToView and in the click handler. Any value not
     * matched gets the default behavior.
     */
    private String bussinessType;
    /**
     * "normal" selects the getUserId keying. Every other value, including null, uses getId and
     * enables the identity handling.
     */
    private String operType;
    /**
     * When true, each accepted click empties userNormalMap before toggling, so at most one user
     * stays picked.
     */
    private boolean singleSelect = false;

    public PickUserBySearchUserAdapter(Context context, String bussinessType, String operType, boolean singleSelect) {
        super(context);
        this.bussinessType = bussinessType;
        this.operType = operType;
        this.singleSelect = singleSelect;
        // Loads the stored user for the current login name and password from DbUserService when
        // the adapter is built.
        user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).getUser(ModuleBridgeAppImp.getAppImp().getLoginName(), ModuleBridgeAppImp.getAppImp().getLoginPassword());
    }

    private DbUser user;
    @Override
    public View convertToView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pick_user_from_contract_item, null);
            holder.linear_select_click = (LinearLayout) convertView.findViewById(R.id.linear_select_click);
            holder.iv_select_icon = (ImageView) convertView.findViewById(R.id.iv_select_icon);
            holder.iv_user_avator = (ImageView) convertView.findViewById(R.id.iv_user_avator);
            holder.tv_contract_name = (TextView) convertView.findViewById(R.id.tv_contract_name);
            holder.tv_enterprise_name = (TextView) convertView.findViewById(R.id.tv_enterprise_name);
            holder.linear_identity = (LinearLayout) convertView.findViewById(R.id.linear_identity);
            holder.tv_user_identity = (TextView) convertView.findViewById(R.id.tv_user_identity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImSearchUserEntity searchUserEntity = getItem(position);
        // In normal mode the enterprise name and identity row are always hidden, and disabled and
        // selected state are looked up by getUserId.
        if ("normal".equals(operType)) {
            holder.tv_enterprise_name.setVisibility(View.GONE);
            holder.linear_identity.setVisibility(View.GONE);
            if(PickUserListActivity.disableMap.containsKey(searchUserEntity.getUserId())){
                holder.iv_select_icon.setAlpha(0.5f);
            }else{
                holder.iv_select_icon.setAlpha(1.0f);
            }
            holder.iv_select_icon.setSelected(PickUserListActivity.userNormalMap.containsKey(searchUserEntity.getUserId()));
            holder.tv_contract_name.setText(searchUserEntity.getName());
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(searchUserEntity.getPhoto()), holder.iv_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);
            // Only "create_single_chat" hides the select icon, because a click there opens a
            // profile instead of picking. Every other type shows it.
            if ("create_single_chat".equals(bussinessType)) {
                holder.iv_select_icon.setVisibility(View.GONE);
            } else if ("beiwanglu_add_user".equals(bussinessType)) {
                holder.iv_select_icon.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select_icon.setVisibility(View.VISIBLE);
            }
        }else {
            holder.tv_enterprise_name.setVisibility(View.GONE);
            // These five types never show the identity row. Any other type shows it only while the
            // user is picked.
            if ("board_detail_add_user".equals(bussinessType)) {
                holder.linear_identity.setVisibility(View.GONE);
            } else if ("business_add_user".equals(bussinessType)) {
                holder.linear_identity.setVisibility(View.GONE);
            } else if ("attend_group_add_join_user".equals(bussinessType)) {
                holder.linear_identity.setVisibility(View.GONE);
            } else if ("attend_group_add_no_join_user".equals(bussinessType)) {
                holder.linear_identity.setVisibility(View.GONE);
            } else if ("attend_group_add_fuzeren_user".equals(bussinessType)) {
                holder.linear_identity.setVisibility(View.GONE);
            } else {
                if (PickUserListActivity.userNormalMap.containsKey(searchUserEntity.getId())) {
                    holder.linear_identity.setVisibility(View.VISIBLE);
                } else {
                    holder.linear_identity.setVisibility(View.GONE);
                }

                // The entry is the map stored when the user was picked. If it has no "user_type",
                // binding writes the default "2" and its label into the shared entry. A newly
                // picked user therefore carries identity "2" from the first redraw after the
                // click.
                Map<String, String> map = PickUserListActivity.userNormalMap.get(searchUserEntity.getId());
                if(map!=null){
                    if(map.get("user_type")!=null){
                        holder.tv_user_identity.setText(map.get("user_type_name"));
                    }else{
                        //默认执行者
                        map.put("user_type", "2");
                        map.put("user_type_name","执行者");
                        holder.tv_user_identity.setText("执行者");
                    }
                }
            }

            // The alpha is reset on every bind because rows are recycled. Disabled ids are looked
            // up by getId in this mode.
            if(PickUserListActivity.disableMap.containsKey(searchUserEntity.getId())){
                holder.iv_select_icon.setAlpha(0.5f);
            }else{
                holder.iv_select_icon.setAlpha(1.0f);
            }
            holder.iv_select_icon.setSelected(PickUserListActivity.userNormalMap.containsKey(searchUserEntity.getId()));
            holder.tv_contract_name.setText(searchUserEntity.getName());
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(searchUserEntity.getPhoto()), holder.iv_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);
        }
        // The identity row is visible only for a picked user, which is when the map entry this
        // callback updates exists. The dialog opens preset to identity "2", and the chosen value
        // and label are written into that entry and shown at once.
        holder.linear_identity.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DictEntity entity = new DictEntity();
                entity.setLabel("执行者");
                entity.setValue("2");
                new SetUserIdentityDialog(mContext, entity).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        DictEntity dict = (DictEntity) o;
                        holder.tv_user_identity.setText(dict.getLabel());
                        Map<String, String> map = PickUserListActivity.userNormalMap.get(searchUserEntity.getId());
                        map.put("user_type", dict.getValue());
                        map.put("user_type_name", dict.getLabel());
                    }
                });
            }
        },null));
        holder.linear_select_click.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In normal mode a disabled user is still clickable for "create_single_chat", so
                // its profile can be opened. In every other case a disabled id ends the click.
                if ("normal".equals(operType) ? (!"create_single_chat".equals(bussinessType) && PickUserListActivity.disableMap.containsKey(searchUserEntity.getUserId()))
                        : PickUserListActivity.disableMap.containsKey(searchUserEntity.getId())) {
                    return;
                }
                // This clear also runs before the profile branch, so with single select a
                // single-chat click empties the map as well.
                if(singleSelect){
                    PickUserListActivity.userNormalMap.clear();
                }
                if ("normal".equals(operType)) {
                    // Opens the profile by activity name with the user's id. Nothing is toggled,
                    // but the event below is still posted.
                    if ("create_single_chat".equals(bussinessType)) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "UserProfileFromRegistryActivity");
                        intent.putExtra("userId", searchUserEntity.getUserId());
                        mContext.startActivity(intent);
                    } else if ("beiwanglu_add_user".equals(bussinessType)) {
                        // The "beiwanglu_add_user" branch and the default branch toggle the same
                        // way, by getUserId.
                        if (PickUserListActivity.userNormalMap.containsKey(searchUserEntity.getUserId())) {
                            PickUserListActivity.userNormalMap.remove(searchUserEntity.getUserId());
                        } else {
                            PickUserListActivity.userNormalMap.put(searchUserEntity.getUserId(), MapUtil.convertObjectToMap(searchUserEntity,true));
                        }
                    } else {
                        if (PickUserListActivity.userNormalMap.containsKey(searchUserEntity.getUserId())) {
                            PickUserListActivity.userNormalMap.remove(searchUserEntity.getUserId());
                        } else {
                            PickUserListActivity.userNormalMap.put(searchUserEntity.getUserId(), MapUtil.convertObjectToMap(searchUserEntity,true));
                        }
                    }
                }else{
                    // Outside normal mode the toggle is keyed by getId, to match the lookups made
                    // while binding.
                    if (PickUserListActivity.userNormalMap.containsKey(searchUserEntity.getId())) {
                        PickUserListActivity.userNormalMap.remove(searchUserEntity.getId());
                    } else {
                        PickUserListActivity.userNormalMap.put(searchUserEntity.getId(), MapUtil.convertObjectToMap(searchUserEntity,true));
                    }
                }

                // Posted after every accepted click, so listeners can recount the shared map. The
                // redraw then updates the icons and identity rows.
                EventBus.getDefault().post(new EventBusObject("notification_pick_user_select_count"));
                notifyDataSetChanged();
            }
        },null));


        return convertView;
    }

    private final class ViewHolder {
        LinearLayout linear_select_click;
        ImageView iv_select_icon;
        ImageView iv_user_avator;
        TextView tv_contract_name;
        TextView tv_enterprise_name;
        LinearLayout linear_identity;
        TextView tv_user_identity;
    }

}
