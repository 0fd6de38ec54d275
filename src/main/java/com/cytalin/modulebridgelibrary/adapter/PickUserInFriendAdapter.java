/*
 * Renders each row of a friend picker list and writes selections into PickUserListActivity's
 * static userNormalMap, skipping entries listed in its disableMap. When operType is "normal",
 * friends are keyed by friend user id. Any other operType uses friend identity id and adds an
 * editable role stored in the selected entry's map. A row tap toggles the entry, posts an EventBus
 * event so listeners can refresh the selected count, then calls notifyDataSetChanged. The view
 * then redraws from the maps, so drawing and click handling must use the same key for each mode.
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
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.activity.PickUserListActivity;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.modulebridgelibrary.dialog.SetUserIdentityDialog;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.im.contact.entity.ImFriendEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 选择人员列表适配器
 */
public class PickUserInFriendAdapter extends MyBaseAdapter<ImFriendEntity> {
    /**
     * "normal" means friend user ids; every other value means friend identity ids.
     */
    private String operType;//操作类型
    /**
     * Matched against fixed strings for icon visibility, role row visibility and the single-chat
     * profile shortcut.
     */
    private String bussinessType;//业务类型
    /**
     * When true, each accepted tap clears the shared map before toggling.
     */
    private boolean singleSelect = false;
    /**
     * The logged-in user, loaded from the database with the stored login name and password.
     * Normal-mode drawing reads its current identity id for every row, so it must be found.
     */
    private DbUser user;

    public PickUserInFriendAdapter(Context context, String bussinessType, String operType, boolean singleSelect) {
        super(context);
        this.bussinessType = bussinessType;
        this.operType = operType;
        this.singleSelect = singleSelect;
        user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class)
                .getUser(ModuleBridgeAppImp.getAppImp().getLoginName(), ModuleBridgeAppImp.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only for a new row; recycled rows reuse the views cached in the
        // tag.
        ViewHolder holder = null;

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

        // Because views are recycled, every branch below must reset visibility, alpha and
        // selection for this friend.
        final ImFriendEntity contactEntity = getItem(position);

        if ("normal".equals(operType)) {
            // The enterprise label appears only when the friend has a non-blank enterprise id, the
            // current identity is found, and the two ids differ. For example, friend "X" and
            // current identity "Y" shows it; "X" and "X" hides it.
            String enterpriseId = contactEntity.getEnterpriseId();
            // The current identity is looked up anew for each row drawn.
            DbIdentityEntity currentIdentity = DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
            if (!StringUtils.isBlank(enterpriseId) && currentIdentity != null) {
                if (enterpriseId.equals(currentIdentity.getEnterpriseId())) {
                    holder.tv_enterprise_name.setVisibility(View.GONE);
                } else {
                    holder.tv_enterprise_name.setVisibility(View.VISIBLE);
                    holder.tv_enterprise_name.setText(contactEntity.getEnterpriseName());
                }
            } else {
                holder.tv_enterprise_name.setVisibility(View.GONE);
            }

            // Normal mode never shows the role row.
            holder.linear_identity.setVisibility(View.GONE);
            //显示不能选择的用户
            if (PickUserListActivity.disableMap.containsKey(contactEntity.getFriendUserId())) {
                // Disabled friends are drawn at half opacity, and taps on them are ignored below.
                holder.iv_select_icon.setAlpha(0.5f);
            } else {
                holder.iv_select_icon.setAlpha(1f);
            }

            // Checked means the friend user id is present in the shared selection.
            holder.iv_select_icon.setSelected(PickUserListActivity.userNormalMap.containsKey(contactEntity.getFriendUserId()));

            holder.tv_contract_name.setText(contactEntity.getFriendUserName());
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(contactEntity.getFriendUserPhoto()), holder.iv_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);

            // For single chat, a tap opens a profile rather than selecting, so no check icon is
            // shown.
            if ("create_single_chat".equals(bussinessType)) {
                holder.iv_select_icon.setVisibility(View.GONE);
            } else if ("beiwanglu_add_user".equals(bussinessType)) {//备忘录添加用户
                holder.iv_select_icon.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select_icon.setVisibility(View.VISIBLE);
            }
        } else {
            // Identity mode hides the enterprise label for every row.
            holder.tv_enterprise_name.setVisibility(View.GONE);

            // For these five business types no role is shown or defaulted.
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
                // Otherwise the role row is visible only for a selected identity.
                if (PickUserListActivity.userNormalMap.containsKey(contactEntity.getFriendIdentityId())) {
                    holder.linear_identity.setVisibility(View.VISIBLE);
                } else {
                    holder.linear_identity.setVisibility(View.GONE);
                }

                // If a selected entry has no "user_type" yet, binding stores "2" / "执行者" into it,
                // so drawing can change the selection data.
                Map<String, String> userItemMap = PickUserListActivity.userNormalMap.get(contactEntity.getFriendIdentityId());
                if (userItemMap != null) {
                    if (userItemMap.get("user_type") != null) {
                        holder.tv_user_identity.setText(userItemMap.get("user_type_name"));
                    } else {
                        userItemMap.put("user_type", "2");
                        userItemMap.put("user_type_name", "执行者");

                        holder.tv_user_identity.setText("执行者");
                    }
                }
            }

            //显示不能选择的用户
            if (PickUserListActivity.disableMap.containsKey(contactEntity.getFriendIdentityId())) {
                holder.iv_select_icon.setAlpha(0.5f);
            } else {
                holder.iv_select_icon.setAlpha(1f);
            }

            holder.iv_select_icon.setSelected(PickUserListActivity.userNormalMap.containsKey(contactEntity.getFriendIdentityId()));

            // Identity mode shows the identity's name and photo rather than the user's.
            holder.tv_contract_name.setText(contactEntity.getFriendIdentityName());
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(contactEntity.getFriendIdentityPhoto()), holder.iv_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);
        }

        // Final copy of the holder for use inside the dialog callback.
        final ViewHolder curHolder = holder;
        // Visible only for selected identities outside the five excluded types, so the map entry
        // read in the callback normally exists.
        holder.linear_identity.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PickUserListActivity.disableMap.containsKey(contactEntity.getFriendIdentityId())) {
                    return;
                } else {
                    // Preset passed to the dialog: the same default label and value that binding
                    // writes.
                    DictEntity dictEntity = new DictEntity();
                    dictEntity.setLabel("执行者");
                    dictEntity.setValue("2");

                    SetUserIdentityDialog setUserIdentityDialog = new SetUserIdentityDialog(mContext, dictEntity);
                    setUserIdentityDialog.tipShow(new BaseDialog.TipCallBack() {
                        @Override
                        public void tipCallBack(Object object) {
                            // Updates both the visible label and the stored entry with the role
                            // picked in the dialog.
                            DictEntity dictEntity = (DictEntity) object;

                            curHolder.tv_user_identity.setText(dictEntity.getLabel());

                            Map<String, String> userItemMap = PickUserListActivity.userNormalMap.get(contactEntity.getFriendIdentityId());
                            userItemMap.put("user_type", dictEntity.getValue());
                            userItemMap.put("user_type_name", dictEntity.getLabel());

                        }
                    });
                }
            }
        }, null));
        // Row tap handler. A disabled entry returns before any change; every other tap ends with
        // an event and a redraw.
        holder.linear_select_click.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("normal".equals(operType)) {
                    if (PickUserListActivity.disableMap.containsKey(contactEntity.getFriendUserId())) {
                        return;
                    } else {
                        // After clearing, the entry is never found, so the tap always adds it. A
                        // second tap on the selected friend keeps it selected.
                        if (singleSelect) {
                            PickUserListActivity.userNormalMap.clear();
                        }

                        // Single chat opens the profile screen with the friend user id as "userId"
                        // and does not add to the selection.
                        if ("create_single_chat".equals(bussinessType)) {
                            Intent intent = StartActivityTools.getActivityIntent(mContext, "UserProfileFromRegistryActivity");
                            intent.putExtra("userId", contactEntity.getFriendUserId());
                            mContext.startActivity(intent);
                        } else if ("beiwanglu_add_user".equals(bussinessType)) {//备忘录添加用户
                            // Toggle by friend user id, storing a map built from the whole friend
                            // entity when adding.
                            if (PickUserListActivity.userNormalMap.containsKey(contactEntity.getFriendUserId())) {
                                PickUserListActivity.userNormalMap.remove(contactEntity.getFriendUserId());
                            } else {
                                PickUserListActivity.userNormalMap.put(contactEntity.getFriendUserId(), MapUtil.convertObjectToMap(contactEntity, true));
                            }
                        } else {
                            if (PickUserListActivity.userNormalMap.containsKey(contactEntity.getFriendUserId())) {
                                PickUserListActivity.userNormalMap.remove(contactEntity.getFriendUserId());
                            } else {
                                PickUserListActivity.userNormalMap.put(contactEntity.getFriendUserId(), MapUtil.convertObjectToMap(contactEntity, true));
                            }
                        }
                    }
                } else {
                    // Identity-mode tap: same disabled check, single-select clear and toggle,
                    // keyed by friend identity id.
                    if (PickUserListActivity.disableMap.containsKey(contactEntity.getFriendIdentityId())) {
                        return;
                    } else {
                        if (singleSelect) {
                            PickUserListActivity.userNormalMap.clear();
                        }
                        if (PickUserListActivity.userNormalMap.containsKey(contactEntity.getFriendIdentityId())) {
                            PickUserListActivity.userNormalMap.remove(contactEntity.getFriendIdentityId());
                        } else {
                            PickUserListActivity.userNormalMap.put(contactEntity.getFriendIdentityId(), MapUtil.convertObjectToMap(contactEntity, true));
                        }
                    }
                }

                // Sent after every accepted tap so listeners can update the selected count.
                EventBus.getDefault().post(new EventBusObject("notification_pick_user_select_count"));

                // A full redraw is needed because single-select may have cleared other rows'
                // selection.
                notifyDataSetChanged();
            }
        }, null));
        return convertView;
    }

    /**
     * Holds the item layout's child views for reuse when a row is recycled.
     */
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
