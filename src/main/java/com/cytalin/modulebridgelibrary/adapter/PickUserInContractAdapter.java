/*
 * Renders each row of the contact picker list and records taps into a selection shared with
 * PickUserListActivity through its static userNormalMap and disableMap. When operType is "normal",
 * rows are keyed, displayed and selected by user id. Any other operType uses identity id and can
 * show a role label that is stored inside the selected entry's map. A row tap toggles the entry,
 * posts an EventBus event so listeners can refresh the selected count, then redraws the list. Rows
 * are drawn from the shared maps, so changes made by the activity appear on the next redraw.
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
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactEntity;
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
public class PickUserInContractAdapter extends MyBaseAdapter<ImContactEntity> {
    /**
     * Only "normal" has its own branches; any other value takes the identity-keyed path in both
     * drawing and click handling.
     */
    private String operType;//操作类型
    /**
     * Compared against fixed strings to decide icon visibility, whether the role row appears, and
     * whether a tap opens a profile instead of selecting.
     */
    private String bussinessType;//业务类型
    /**
     * When true, every accepted tap first empties the shared selection, so at most one entry
     * remains after the tap.
     */
    private boolean singleSelect = false;
    /**
     * Read once at construction; normal-mode drawing reads its current identity id for every row,
     * so the lookup must return a user before any row is bound in that mode.
     */
    private DbUser user;

    public PickUserInContractAdapter(Context context, String bussinessType, String operType, boolean singleSelect) {
        super(context);
        this.bussinessType = bussinessType;
        this.operType = operType;
        this.singleSelect = singleSelect;
        user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class)
                .getUser(ModuleBridgeAppImp.getAppImp().getLoginName(), ModuleBridgeAppImp.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // View holder pattern: the item layout is inflated only when no recycled view is passed,
        // and its child views are cached in the tag for reuse.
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

        // Recycled views keep the previous row's state, so each branch below sets visibility,
        // alpha and selection explicitly for this item.
        final ImContactEntity contactEntity = getItem(position);

        // In normal mode every map lookup uses getUserId; the else branch uses getIdentityId
        // instead.
        if ("normal".equals(operType)) {
            holder.linear_identity.setVisibility(View.GONE);
            //显示不能选择的用户
            if (PickUserListActivity.disableMap.containsKey(contactEntity.getUserId())) {
                // A user listed in disableMap gets a dimmed icon; the click handler below also
                // ignores taps on such rows.
                holder.iv_select_icon.setAlpha(0.5f);
            } else {
                holder.iv_select_icon.setAlpha(1f);
            }

            // The icon's selected state mirrors membership in the shared selection map, so it is
            // correct after each notifyDataSetChanged.
            holder.iv_select_icon.setSelected(PickUserListActivity.userNormalMap.containsKey(contactEntity.getUserId()));

            holder.tv_contract_name.setText(contactEntity.getUserName());
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(contactEntity.getUserPhoto()), holder.iv_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);

            String enterpriseId = contactEntity.getEnterpriseId();
            // The current identity is read from the database again for each bound row rather than
            // cached.
            DbIdentityEntity currentIdentity = DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
            // The enterprise name shows only for a contact from another enterprise: a contact with
            // enterpriseId "A" and a current identity in "A" hides it, "B" against "A" shows it. A
            // blank id or missing identity also hides it.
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

            // A single-chat pick has no selection state, since a tap opens the profile instead, so
            // the icon is hidden. Every other type shows it.
            if ("create_single_chat".equals(bussinessType)) {
                holder.iv_select_icon.setVisibility(View.GONE);
            } else if ("beiwanglu_add_user".equals(bussinessType)) {//备忘录添加用户
                holder.iv_select_icon.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select_icon.setVisibility(View.VISIBLE);
            }
        } else {
            // Identity mode never shows the enterprise name.
            holder.tv_enterprise_name.setVisibility(View.GONE);

            // These five business types never show the role row.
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
                // For the other types, the role row appears only while this identity is selected.
                if (PickUserListActivity.userNormalMap.containsKey(contactEntity.getIdentityId())) {
                    holder.linear_identity.setVisibility(View.VISIBLE);
                } else {
                    holder.linear_identity.setVisibility(View.GONE);
                }

                // Binding has a side effect: a selected entry without "user_type" is given the
                // default "2" / "执行者" here, so the stored selection carries a role even if the
                // dialog is never opened.
                Map<String, String> userItemMap = PickUserListActivity.userNormalMap.get(contactEntity.getIdentityId());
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
            if (PickUserListActivity.disableMap.containsKey(contactEntity.getIdentityId())) {
                holder.iv_select_icon.setAlpha(0.5f);
            } else {
                holder.iv_select_icon.setAlpha(1f);
            }

            // Identity mode reads selection and disabled state by identity id, matching the keys
            // the click handler writes.
            holder.iv_select_icon.setSelected(PickUserListActivity.userNormalMap.containsKey(contactEntity.getIdentityId()));

            holder.tv_contract_name.setText(contactEntity.getIdentityName());
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(contactEntity.getIdentityPhoto()), holder.iv_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);
        }

        // A final copy lets the dialog callback reach this row's views.
        final ViewHolder curHolder = holder;
        // The role row is hidden in normal mode, so in practice this listener acts only in
        // identity mode, where the row shows only for selected identities.
        holder.linear_identity.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PickUserListActivity.disableMap.containsKey(contactEntity.getIdentityId())) {
                    return;
                } else {
                    // The dialog starts with the default role, the same "2" / "执行者" pair that
                    // binding writes.
                    DictEntity dictEntity = new DictEntity();
                    dictEntity.setLabel("执行者");
                    dictEntity.setValue("2");

                    SetUserIdentityDialog setUserIdentityDialog = new SetUserIdentityDialog(mContext, dictEntity);
                    setUserIdentityDialog.tipShow(new BaseDialog.TipCallBack() {
                        @Override
                        public void tipCallBack(Object object) {
                            DictEntity dictEntity = (DictEntity) object;

                            curHolder.tv_user_identity.setText(dictEntity.getLabel());

                            // The result is written back into the stored selection entry, so the
                            // chosen role is sent with the selection.
                            Map<String, String> userItemMap = PickUserListActivity.userNormalMap.get(contactEntity.getIdentityId());
                            userItemMap.put("user_type", dictEntity.getValue());
                            userItemMap.put("user_type_name", dictEntity.getLabel());

                        }
                    });
                }
            }
        }, null));
        // Row tap: disabled entries are ignored; otherwise the entry is toggled in the shared map,
        // and listeners plus the list are refreshed.
        holder.linear_select_click.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("normal".equals(operType)) {
                    if (PickUserListActivity.disableMap.containsKey(contactEntity.getUserId())) {
                        return;
                    } else {
                        // Because the map is cleared first, the containsKey check below fails and
                        // the tapped entry is always added. In single-select mode, tapping the
                        // selected row keeps it selected rather than clearing it.
                        if (singleSelect) {
                            PickUserListActivity.userNormalMap.clear();
                        }

                        // For single chat the tap opens the user's profile and leaves the
                        // selection unchanged, apart from the clear above.
                        if ("create_single_chat".equals(bussinessType)) {
                            Intent intent = StartActivityTools.getActivityIntent(mContext, "UserProfileFromRegistryActivity");
                            intent.putExtra("userId", contactEntity.getUserId());
                            mContext.startActivity(intent);
                        } else if ("beiwanglu_add_user".equals(bussinessType)) {//备忘录添加用户
                            // Toggle: remove when present, otherwise store a map built from the
                            // whole contact entity under its user id.
                            if (PickUserListActivity.userNormalMap.containsKey(contactEntity.getUserId())) {
                                PickUserListActivity.userNormalMap.remove(contactEntity.getUserId());
                            } else {
                                PickUserListActivity.userNormalMap.put(contactEntity.getUserId(), MapUtil.convertObjectToMap(contactEntity, true));
                            }
                        } else {
                            if (PickUserListActivity.userNormalMap.containsKey(contactEntity.getUserId())) {
                                PickUserListActivity.userNormalMap.remove(contactEntity.getUserId());
                            } else {
                                PickUserListActivity.userNormalMap.put(contactEntity.getUserId(), MapUtil.convertObjectToMap(contactEntity, true));
                            }
                        }
                    }
                } else {
                    // Identity mode applies the same disabled check, single-select clear and
                    // toggle, keyed by identity id.
                    if (PickUserListActivity.disableMap.containsKey(contactEntity.getIdentityId())) {
                        return;
                    } else {
                        if (singleSelect) {
                            PickUserListActivity.userNormalMap.clear();
                        }
                        if (PickUserListActivity.userNormalMap.containsKey(contactEntity.getIdentityId())) {
                            PickUserListActivity.userNormalMap.remove(contactEntity.getIdentityId());
                        } else {
                            PickUserListActivity.userNormalMap.put(contactEntity.getIdentityId(), MapUtil.convertObjectToMap(contactEntity, true));
                        }
                    }
                }

                // Posted after every accepted tap, including the single-chat case, so subscribers
                // recount the selection.
                EventBus.getDefault().post(new EventBusObject("notification_pick_user_select_count"));

                // Redraws all rows so icons and role rows reflect the new selection, which may
                // have changed other rows when single-select cleared the map.
                notifyDataSetChanged();
            }
        }, null));
        return convertView;
    }

    /**
     * Caches the item layout's child views for a recycled row.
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
