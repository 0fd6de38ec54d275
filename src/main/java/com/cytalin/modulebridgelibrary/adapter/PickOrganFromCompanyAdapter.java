/*
 * Renders one level of an organization tree for picking, with each row showing a label, an expand
 * arrow and a select icon. An expanded node shows its children in a nested list backed by a new
 * instance of this adapter, so deeper levels are drawn recursively. Picked and disabled organs
 * live in the static selectOrganMap and disableMap of PickOrganFromCompanyActivity, keyed by organ
 * id and shared by every level. Row clicks at any depth are passed up through the chain of nested
 * adapters to the top adapter's listener. Expansion is only read from isExpand here, so whoever
 * handles the click must change it and refresh.
 */
package com.cytalin.modulebridgelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.activity.PickOrganFromCompanyActivity;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;

public class PickOrganFromCompanyAdapter extends MyBaseAdapter<OrganEntity> {
    /**
     * In single-select mode a click empties the shared map before toggling. Clicking an organ that
     * is already picked therefore clears the map and adds that organ back, so it stays picked.
     */
    private boolean singleSelect = false;
    public PickOrganFromCompanyAdapter(Context context, boolean singleSelect) {
        super(context);
        this.singleSelect = singleSelect;
    }
    @Override
    public View convertToView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pick_organ_from_company_item, parent, false);
            holder = new PickOrganFromCompanyAdapter.ViewHolder();
            holder.iv_select_icon = (ImageView) convertView.findViewById(R.id.iv_select_icon);
            holder.tv_treenode_label = (TextView) convertView.findViewById(R.id.tv_treenode_label);
            holder.iv_node_expend = (ImageView) convertView.findViewById(R.id.iv_node_expend);
            holder.linear_organ_children = (LinearLayout) convertView.findViewById(R.id.linear_organ_children);
            holder.listview_children = (ListViewForScrollView) convertView.findViewById(R.id.listview_children);
            convertView.setTag(holder);
        } else {
            holder = (PickOrganFromCompanyAdapter.ViewHolder) convertView.getTag();
        }
        final OrganEntity organEntity = getItem(position);//组织机构
        // A new child adapter is built on every bind and handed the same singleSelect value, so
        // every nested level follows the same mode.
        PickOrganFromCompanyAdapter adapter = new PickOrganFromCompanyAdapter(mContext, singleSelect);
        holder.listview_children.setAdapter(adapter);
        holder.tv_treenode_label.setText(organEntity.getOrganName());
        // Child rows are loaded only when the node is expanded. A collapsed node hides the
        // container, and its child adapter stays empty.
        if (organEntity.isExpand()) {
            holder.iv_node_expend.setImageResource(R.drawable.down);
            holder.linear_organ_children.setVisibility(View.VISIBLE);
            adapter.clear();
            adapter.addData(organEntity.getChildrenList());
        } else {
            holder.iv_node_expend.setImageResource(R.drawable.up);
            holder.linear_organ_children.setVisibility(View.GONE);
        }
        // Disabled organs are drawn at half alpha. Full alpha is set otherwise, because a recycled
        // row may have been dimmed before.
        if(PickOrganFromCompanyActivity.disableMap.containsKey(organEntity.getId())){
            holder.iv_select_icon.setAlpha(0.5f);
        }else{
            holder.iv_select_icon.setAlpha(1.0f);
        }
        // The entity's selected flag is overwritten from the shared map on each bind, so the map
        // decides what the icon shows.
        organEntity.setSelected(PickOrganFromCompanyActivity.selectOrganMap.containsKey(organEntity.getId()));
        holder.iv_select_icon.setSelected(organEntity.isSelected());
        holder.iv_select_icon.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled organs ignore clicks, and their selection is left unchanged.
                if(PickOrganFromCompanyActivity.disableMap.containsKey(organEntity.getId())){
                    return;
                }
                if(singleSelect){
                    PickOrganFromCompanyActivity.selectOrganMap.clear();
                }
                if(PickOrganFromCompanyActivity.selectOrganMap.containsKey(organEntity.getId())){
                    PickOrganFromCompanyActivity.selectOrganMap.remove(organEntity.getId());
                }else {
                    PickOrganFromCompanyActivity.selectOrganMap.put(organEntity.getId(), MapUtil.convertObjectToMap(organEntity,true));
                }
                // This redraws the current level, which also rebuilds its child adapters so that
                // descendants reflect the map. Ancestor levels are not refreshed here.
                notifyDataSetChanged();
            }
        },null));
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nodeItemClickListener != null) {
                    nodeItemClickListener.itemClick(organEntity);
                }
            }
        },null));
        // Clicks from the nested list are forwarded to this adapter's own listener, so a click
        // three levels down passes through each parent in turn.
        adapter.setNodeItemClickListener(new NodeItemClickListener() {
            @Override
            public void itemClick(OrganEntity organEntity) {
                if (nodeItemClickListener != null) {
                    nodeItemClickListener.itemClick(organEntity);
                }
            }
        });

        return convertView;
    }
    /**
     * While this is null, row clicks at this level, and those forwarded from below, are dropped.
     */
    private NodeItemClickListener nodeItemClickListener;

    public void setNodeItemClickListener(NodeItemClickListener nodeItemClickListener) {
        this.nodeItemClickListener = nodeItemClickListener;
    }

    public interface NodeItemClickListener {
        void itemClick(OrganEntity organEntity);
    }

    private final class ViewHolder {
        ImageView iv_select_icon;
        TextView tv_treenode_label;
        ImageView iv_node_expend;
        LinearLayout linear_organ_children;
        ListViewForScrollView listview_children;
    }
}
