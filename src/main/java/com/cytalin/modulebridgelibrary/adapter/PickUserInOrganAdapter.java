/*
 * Renders an organization tree as a selectable list of departments and people. Each department row
 * nests another instance of this adapter for its children, so the tree is drawn recursively.
 * Selection lives in the static PickUserListActivity.userNormalMap. It is keyed by user id when
 * operType is "normal" and by identity id otherwise. Each bind reads that map to set the checked
 * state, while taps on the select area write to it, post a count event and refresh.
 * PickUserListActivity.disableMap marks entries that are dimmed and ignore taps, and row clicks
 * travel up through each nested adapter's listener to the listener on the outermost one.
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
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.activity.PickUserListActivity;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.modulebridgelibrary.dialog.SetUserIdentityDialog;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.im.organ.ImOrganRequestApi;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationapilibrary.im.organ.response.ImOrganListResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.treeview.entity.Node;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * List adapter whose items are OrganEntity nodes; a department entity carries its subtree in
 * getChildrenList, which is handed to a child adapter rather than flattened into this list.
 */
public class PickUserInOrganAdapter extends MyBaseAdapter<OrganEntity> {
    private String bussinessType;
    /**
     * When "normal", selection and disabling are keyed by user id; any other value keys them by
     * identity id and enables the role (user_type) display.
     */
    private String operType;
    private NodeItemClickListener nodeItemClickListener;
    /**
     * Current login user; read only by getAllUserByOrgan to find the gateway of the user's current
     * identity.
     */
    private DbUser user;
    /**
     * When true, tapping a person first clears the whole shared selection, so at most that one
     * entry remains selected.
     */
    private boolean singleSelect = false;

    public PickUserInOrganAdapter(Context context, String bussinessType, String operType, boolean singleSelect) {
        super(context);
        this.bussinessType = bussinessType;
        this.operType = operType;
        this.singleSelect = singleSelect;
        // Looks the user up by the stored login name and password; because child adapters are
        // built on every bind, this lookup also runs once for each row bound.
        user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).getUser(ModuleBridgeAppImp.getAppImp().getLoginName(), ModuleBridgeAppImp.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        ViewHolder curHolder;
        // Holder reuse: a recycled view carries its ViewHolder in its tag, so findViewById runs
        // only when a row is first inflated.
        if (view == null) {
            view = mInflater.inflate(R.layout.pick_user_from_organ_item, parent, false);
            holder = new ViewHolder();

            holder.linear_select = (LinearLayout) view.findViewById(R.id.linear_select);
            holder.iv_select_icon = (ImageView) view.findViewById(R.id.iv_select_icon);
            holder.iv_user_avator = (ImageView) view.findViewById(R.id.iv_user_avator);
            holder.tv_treenode_label = (TextView) view.findViewById(R.id.tv_treenode_label);
            holder.iv_node_expend = (ImageView) view.findViewById(R.id.iv_node_expend);
            holder.linear_identity = (LinearLayout) view.findViewById(R.id.linear_identity);
            holder.tv_user_identity = (TextView) view.findViewById(R.id.tv_user_identity);
            holder.linear_organ_children = (LinearLayout) view.findViewById(R.id.linear_organ_children);
            holder.listview_children = (ListViewForScrollView) view.findViewById(R.id.listview_children);

            curHolder = holder;
            view.setTag(holder);
        } else {

            curHolder = (ViewHolder) view.getTag();
        }
        final OrganEntity organEntity = getItem(position);
        // A fresh child adapter with the same settings is created on each bind and attached to the
        // nested list; it is filled only for department rows and stays empty for person rows.
        final PickUserInOrganAdapter adapter = new PickUserInOrganAdapter(mContext, bussinessType, operType, singleSelect);
        curHolder.listview_children.setAdapter(adapter);
        // Type "1" marks a department: it shows a label and an expand arrow, hides the avatar,
        // checkbox and role, and has no selection of its own.
        if ("1".equals(organEntity.getType())) {//部门
            curHolder.linear_identity.setVisibility(View.GONE);
            curHolder.iv_node_expend.setVisibility(View.VISIBLE);
            curHolder.iv_user_avator.setVisibility(View.GONE);
            curHolder.iv_select_icon.setVisibility(View.GONE);
            curHolder.tv_treenode_label.setText(organEntity.getOrganName());
            // isExpand decides whether the nested children list is shown, and the arrow (down when
            // open, up when closed) mirrors it; the flag is not changed in this adapter, since the
            // row click only forwards the entity.
            if (organEntity.isExpand()) {
                curHolder.iv_node_expend.setImageResource(R.drawable.down);
                curHolder.linear_organ_children.setVisibility(View.VISIBLE);
            } else {
                curHolder.iv_node_expend.setImageResource(R.drawable.up);
                curHolder.linear_organ_children.setVisibility(View.GONE);
            }
            // Children are loaded into the nested adapter whether or not the node is expanded, so
            // expanding needs only the flag change and a refresh.
            adapter.clear();
            adapter.addData(organEntity.getChildrenList());
        } else {
            // Normal mode hides the role row and shows the checkbox, except when picking a person
            // for a single chat, where a tap opens the profile instead.
            if ("normal".equals(operType)) {//正常显示类型
                curHolder.linear_identity.setVisibility(View.GONE);
                if ("create_single_chat".equals(bussinessType)) {//创建单聊
                    curHolder.iv_select_icon.setVisibility(View.GONE);
                } else if ("beiwanglu_add_user".equals(bussinessType)) {
                    curHolder.iv_select_icon.setVisibility(View.VISIBLE);
                } else {
                    curHolder.iv_select_icon.setVisibility(View.VISIBLE);
                }

                // Disabled entries are drawn at half opacity but still listed; the select tap
                // handler below returns early for them.
                if (PickUserListActivity.disableMap.containsKey(organEntity.getUserId())) {//不可点击
                    curHolder.iv_select_icon.setAlpha(0.5f);
                } else {
                    curHolder.iv_select_icon.setAlpha(1f);
                }

                // The checked state is recomputed from the shared map on every bind, so the map
                // and not the entity holds the truth; e.g. if userNormalMap holds "u1", the row
                // for user "u1" shows as checked in every adapter of the tree.
                organEntity.setSelected(PickUserListActivity.userNormalMap.containsKey(organEntity.getUserId()));
            } else {//人员按岗位分配
                // Identity mode keys everything by identity id, so one person listed under two
                // identities forms two separate selectable entries.
                if (PickUserListActivity.disableMap.containsKey(organEntity.getIdentityId())) {//不可点击
                    curHolder.iv_select_icon.setAlpha(0.5f);
                } else {
                    curHolder.iv_select_icon.setAlpha(1f);
                }
                organEntity.setSelected(PickUserListActivity.userNormalMap.containsKey(organEntity.getIdentityId()));
                // Binding also fills in a default role: a selected entry without user_type gets
                // user_type "2" and the label shown, written back into the shared map so later
                // reads of it, such as in PickUserSelectListAdapter, see the same default.
                Map<String, String> entityMap = PickUserListActivity.userNormalMap.get(organEntity.getIdentityId());
                if (entityMap != null) {
                    if (entityMap.get("user_type") != null) {
                        curHolder.tv_user_identity.setText(entityMap.get("user_type_name"));
                    } else {
                        entityMap.put("user_type", "2");
                        entityMap.put("user_type_name", "执行者");
                        curHolder.tv_user_identity.setText("执行者");
                    }
                }


                curHolder.iv_select_icon.setVisibility(View.VISIBLE);
                // These business types never show the role row; for any other type it appears only
                // while the identity is selected.
                if ("board_detail_add_user".equals(bussinessType)) {//看板
                    curHolder.linear_identity.setVisibility(View.GONE);
                } else if ("business_add_user".equals(bussinessType)) {//业务表单
                    curHolder.linear_identity.setVisibility(View.GONE);
                } else if ("attend_group_add_join_user".equals(bussinessType)) {//出勤设置
                    curHolder.linear_identity.setVisibility(View.GONE);
                } else if ("attend_group_add_no_join_user".equals(bussinessType)) {//出勤设置
                    curHolder.linear_identity.setVisibility(View.GONE);
                } else if ("attend_group_add_fuzeren_user".equals(bussinessType)) {//出勤设置
                    curHolder.linear_identity.setVisibility(View.GONE);
                } else {
                    if (organEntity.isSelected()) {//选中的话  显示岗位类型
                        curHolder.linear_identity.setVisibility(View.VISIBLE);
                    } else {
                        curHolder.linear_identity.setVisibility(View.GONE);
                    }
                }
            }
            curHolder.iv_user_avator.setVisibility(View.VISIBLE);
            curHolder.iv_node_expend.setVisibility(View.GONE);
            curHolder.tv_treenode_label.setText(organEntity.getUserName());
            // Marks the checkbox view selected to match the shared map as read above.
            curHolder.iv_select_icon.setSelected(organEntity.isSelected());

            // The avatar URL is built from the entity's photo field by RegisterRequestApi and
            // loaded with the shared user-logo display options.
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(organEntity.getPhoto()), curHolder.iv_user_avator, ModuleBridgeAppImp.userLogoDisplayImgOption);
        }
        // Tapping anywhere on the row, department or person, forwards the entity through
        // ClickProxy to the listener; with no listener set the tap does nothing.
        view.setOnClickListener(new ClickProxy(500l, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nodeItemClickListener != null) {
                    nodeItemClickListener.itemClick(organEntity);
                }
            }
        }, null));
        // Each nested adapter forwards its clicks to this adapter's listener field, read at click
        // time, so a tap at any depth reaches the listener on the outermost adapter even if it was
        // set after binding.
        adapter.setNodeItemClickListener(new NodeItemClickListener() {
            @Override
            public void itemClick(OrganEntity organ) {
                if (nodeItemClickListener != null) {
                    nodeItemClickListener.itemClick(organ);
                }
            }
        });
        curHolder.linear_identity.setOnClickListener(new ClickProxy(500l, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled identities cannot have their role changed.
                if (PickUserListActivity.disableMap.containsKey(organEntity.getIdentityId())) {
                    return;
                }
                // The dialog starts from the default role, value "2" with the label shown, and its
                // callback returns the chosen DictEntity.
                DictEntity dictEntity = new DictEntity();
                dictEntity.setLabel("执行者");
                dictEntity.setValue("2");
                new SetUserIdentityDialog(mContext, dictEntity).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        DictEntity typeEntity = (DictEntity) obj;
                        curHolder.tv_user_identity.setText(typeEntity.getLabel());
                        // The role row is made visible for selected identities; an identity that
                        // has left the selection while its row still shows gets no role.
                        Map<String, String> entityMap = PickUserListActivity.userNormalMap.get(organEntity.getIdentityId());
                        if (entityMap != null) {
                            entityMap.put("user_type", typeEntity.getValue());
                            entityMap.put("user_type_name", typeEntity.getLabel());
                        }
                    }
                });
            }
        }, null));
        // Checkbox tap: it rejects disabled entries by user or identity id according to the mode,
        // clears the selection in single-select mode, then toggles the person in the shared map.
        curHolder.linear_select.setOnClickListener(new ClickProxy(500l, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("normal".equals(operType)) {
                    if (PickUserListActivity.disableMap.containsKey(organEntity.getUserId())) {
                        return;
                    }
                } else {
                    if (PickUserListActivity.disableMap.containsKey(organEntity.getIdentityId())) {
                        return;
                    }
                }
                // In single-select mode the shared selection is cleared when a person is tapped,
                // so the toggle below always adds; department rows leave it alone.
                if(singleSelect && !"1".equals(organEntity.getType())){
                    PickUserListActivity.userNormalMap.clear();
                }
                // Department rows take no selection, so for them the tap ends without an event or
                // refresh.
                if (!"1".equals(organEntity.getType())) {
                    if ("normal".equals(operType)) {
                        // For a single chat the tap opens the user's profile, passing the user id
                        // and the business gateway, and the entry is not toggled.
                        if ("create_single_chat".equals(bussinessType)) {//创建单聊
                            Intent intent = StartActivityTools.getActivityIntent(mContext, "UserProfileActivity");
                            intent.putExtra("userId", organEntity.getUserId());
                            intent.putExtra("serverUrl", organEntity.getBusinessDomainGateway());
                            mContext.startActivity(intent);
                        } else if ("beiwanglu_add_user".equals(bussinessType)) {//备忘录
                            // Toggle: an existing key is removed, otherwise the entity is stored
                            // as a map of its fields; e.g. tapping "u1" twice adds and then
                            // removes it.
                            if (PickUserListActivity.userNormalMap.containsKey(organEntity.getUserId())) {
                                PickUserListActivity.userNormalMap.remove(organEntity.getUserId());
                            } else {
                                PickUserListActivity.userNormalMap.put(organEntity.getUserId(), MapUtil.convertObjectToMap(organEntity, true));
                            }
                        } else {
                            if (PickUserListActivity.userNormalMap.containsKey(organEntity.getUserId())) {
                                PickUserListActivity.userNormalMap.remove(organEntity.getUserId());
                            } else {
                                PickUserListActivity.userNormalMap.put(organEntity.getUserId(), MapUtil.convertObjectToMap(organEntity, true));
                            }
                        }
                    } else {
                        // Identity mode toggles by identity id; the stored map later receives
                        // user_type and user_type_name from binding or from the role dialog.
                        if (PickUserListActivity.userNormalMap.containsKey(organEntity.getIdentityId())) {
                            PickUserListActivity.userNormalMap.remove(organEntity.getIdentityId());
                        } else {
                            PickUserListActivity.userNormalMap.put(organEntity.getIdentityId(), MapUtil.convertObjectToMap(organEntity, true));
                        }
                    }
                    // The event carries only a tag string, so receivers read the count from the
                    // map themselves; the refresh then rebinds this level's rows against the
                    // updated map.
                    EventBus.getDefault().post(new EventBusObject("notification_pick_user_select_count"));
                    notifyDataSetChanged();
                }
            }
        }, null));
        return view;
    }

    private final class ViewHolder {
        LinearLayout linear_select;
        ImageView iv_select_icon;
        ImageView iv_user_avator;
        TextView tv_treenode_label;
        ImageView iv_node_expend;
        LinearLayout linear_identity;
        TextView tv_user_identity;
        LinearLayout linear_organ_children;
        ListViewForScrollView listview_children;
    }

    /**
     * Requests every user of the given organ node and adds each one to the shared selection, keyed
     * by user id or identity id per operType, so it only adds and never removes entries.
     */
    private void getAllUserByOrgan(final Node node) {
        Map<String, String> headerParamsMap = ModuleBridgeAppImp.getAppImp().getHeader();
        Map<String, String> paramsMap = new LinkedMap();
        paramsMap.put("organId", node.getId());
        ImOrganRequestApi.getOrganAllUserByOrgan(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The request goes to the message gateway of the login user's current identity; if
                // that identity is not in the local database, the URL returned is null.
                DbIdentityEntity entity = DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if (entity != null) {
                    return entity.getMessageGatewayUrl();
                }
                return null;
            }
        }, headerParamsMap, paramsMap, new RequestListener<ImOrganListResponse>() {
            @Override
            public void requestCallBack(ImOrganListResponse response) {
                // Only a valid response with non-null data adds entries; the list is refreshed
                // afterwards whether or not the request succeeded.
                if (response != null && response.isVaild() && response.getData() != null) {
                    for (OrganEntity organEntity : response.getData()) {
                        if ("normal".equals(operType)) {
                            PickUserListActivity.userNormalMap.put(organEntity.getUserId(), MapUtil.convertObjectToMap(organEntity, true));
                        } else {
                            PickUserListActivity.userNormalMap.put(organEntity.getIdentityId(), MapUtil.convertObjectToMap(organEntity, true));
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Callback for a row tap, receiving the tapped entity at whatever depth of the tree it sits.
     */
    public interface NodeItemClickListener {
        void itemClick(OrganEntity entity);
    }

    /**
     * A null listener makes row taps do nothing; nested adapters always get a forwarding listener
     * during bind.
     */
    public void setNodeItemClickListener(NodeItemClickListener nodeItemClickListener) {
        this.nodeItemClickListener = nodeItemClickListener;
    }
}
