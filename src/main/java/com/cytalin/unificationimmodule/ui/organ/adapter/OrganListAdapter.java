/*
 * Draws an organization tree as nested lists. Each row holds its own child list, backed by a new
 * OrganListAdapter one level deeper and filled with that organization's children. An entity's
 * isExpand flag only toggles whether its child list is visible. Row clicks at any depth are passed
 * up through each child adapter's listener until they reach the listener set on the top adapter,
 * which receives the clicked entity. Person rows show an avatar and their parent path, and
 * organizations with a homepage URL get a button that opens it in a web view.
 */
package com.cytalin.unificationimmodule.ui.organ.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrganListAdapter extends MyBaseAdapter<OrganEntity> {
    private NodeItemClickListener nodeItemClickListener;
    /**
     * Depth of this adapter in the tree: 0 for the top list, and each nested adapter gets its
     * parent's level plus 1. It drives the name prefix and the left padding.
     */
    private int level = 0;

    public OrganListAdapter(Context context, int level) {
        super(context);
        this.level = level;
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.organ_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.linear_organ_root = (LinearLayout) convertView.findViewById(R.id.linear_organ_root);
            viewHolder.iv_rel_icon = (ImageView) convertView.findViewById(R.id.iv_rel_icon);
            viewHolder.iv_treenode_expand = (ImageView) convertView.findViewById(R.id.iv_treenode_expand);
            viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            viewHolder.id_treenode_all_path = (TextView) convertView.findViewById(R.id.id_treenode_all_path);
            viewHolder.iv_user_avator = (RoundImageView) convertView.findViewById(R.id.iv_user_avator);
            viewHolder.iv_organ_info = (ImageView) convertView.findViewById(R.id.iv_organ_info);
            viewHolder.listview_children = (ListViewForScrollView) convertView.findViewById(R.id.listview_children);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrganEntity organEntity = getItem(position);
        // A fresh child adapter is created on every bind, so a recycled row never keeps the
        // children of the entity it showed before. Person rows get one too but leave it empty and
        // hidden.
        final OrganListAdapter adapter = new OrganListAdapter(this.mContext, level + 1);
        viewHolder.listview_children.setAdapter(adapter);


        if ("2".equals(organEntity.getType())) {// 人员
            viewHolder.iv_treenode_expand.setVisibility(View.INVISIBLE);
            viewHolder.iv_rel_icon.setVisibility(View.GONE);
            viewHolder.iv_user_avator.setVisibility(View.VISIBLE);
            viewHolder.iv_organ_info.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(organEntity.getPhoto()),
                    viewHolder.iv_user_avator, ImApplication.userLogoDisplayImgOption);

            viewHolder.label.setText(organEntity.getName());
            // Shows the parent path in parentheses after the name. A blank path clears the text,
            // so a recycled row does not keep an old path.
            if (!StringUtils.isBlank(organEntity.getParentAllName())) {
                viewHolder.id_treenode_all_path.setText("(" + organEntity.getParentAllName() + ")");
            } else {
                viewHolder.id_treenode_all_path.setText("");
            }
            viewHolder.listview_children.setVisibility(View.GONE);
            convertView.setBackgroundColor(ColorUtil.convertToColorInt("#ecf2f5"));
        } else {//组织
            convertView.setBackgroundColor(ColorUtil.convertToColorInt("#f6f9fb"));
            viewHolder.iv_organ_info.setVisibility(View.VISIBLE);
            if (organEntity.isExpand()) {
                viewHolder.iv_treenode_expand.setImageResource(R.drawable.down);
                viewHolder.listview_children.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_treenode_expand.setImageResource(R.drawable.up);
                viewHolder.listview_children.setVisibility(View.GONE);
            }
            viewHolder.iv_treenode_expand.setVisibility(View.VISIBLE);
            // A non-root organization (non-blank parent id) gets a depth marker: level 0 gives an
            // empty prefix, 1 gives "•", 2 gives "••", and any level above 2 gives "――", followed
            // by two spaces. Root organizations keep the plain name and a white background in
            // place of the light color set above.
            if (!StringUtils.isBlank(organEntity.getParentId())) {
                viewHolder.iv_rel_icon.setVisibility(View.VISIBLE);
                viewHolder.iv_rel_icon.setImageResource(R.drawable.node_relation);
                StringBuffer sb = new StringBuffer();
                if (level <= 2) {
                    for (int i = 0; i < level; i++) {
                        sb.append("•");
                    }
                } else {
                    sb.append("――");
                }

                viewHolder.label.setText(sb.toString() + "  " + organEntity.getName());
            } else {
                viewHolder.iv_rel_icon.setVisibility(View.GONE);
                viewHolder.label.setText(organEntity.getName());
                convertView.setBackgroundColor(ColorUtil.getColorById(this.mContext, R.color.white));
            }

            viewHolder.id_treenode_all_path.setText("");
            viewHolder.iv_user_avator.setVisibility(View.GONE);
            adapter.clear();
            adapter.addData(organEntity.getChildren());
        }
        viewHolder.iv_rel_icon.setVisibility(View.GONE);
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nodeItemClickListener != null) {
                    nodeItemClickListener.itemClick(organEntity);
                }
            }
        }, null));

        // Passes clicks from the child list up to this adapter's listener, so a click two levels
        // down travels through each ancestor adapter to the top one. The relay reads
        // nodeItemClickListener at click time, so a top listener set after rows are bound still
        // receives clicks.
        adapter.setNodeItemClickListener(new NodeItemClickListener() {
            @Override
            public void itemClick(OrganEntity childOrganEntity) {
                if (nodeItemClickListener != null) {
                    nodeItemClickListener.itemClick(childOrganEntity);
                }
            }
        });

        // Runs after both branches, so the homepage URL alone decides the info button's final
        // visibility. INVISIBLE keeps its space in the row.
        if (!StringUtils.isBlank(organEntity.getHomepageH5Url())) {
            viewHolder.iv_organ_info.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_organ_info.setVisibility(View.INVISIBLE);
        }
        viewHolder.iv_organ_info.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the URL again at click time, then passes it to the web view screen
                // together with its title and flag extras.
                if (!StringUtils.isBlank(organEntity.getHomepageH5Url())) {
                    Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                    intent.putExtra("url", organEntity.getHomepageH5Url());
                    intent.putExtra("showNativeActionbar", "1");
                    intent.putExtra("nativeTitle", "公司介绍");
                    intent.putExtra("tokenFlag", "1");
                    mContext.startActivity(intent);
                }
            }
        }, null));

        // Indents by 30px per depth step, counting the top list as one step: level 0 gets 30 and
        // level 2 gets 90.
        viewHolder.linear_organ_root.setPadding(30 * (level + 1), 0, 0, 0);
        return convertView;
    }


    private final class ViewHolder {
        LinearLayout linear_organ_root;
        ImageView iv_rel_icon;
        ImageView iv_treenode_expand;
        TextView label;
        RoundImageView iv_user_avator;
        TextView id_treenode_all_path;
        ImageView iv_organ_info;
        ListViewForScrollView listview_children;
    }


    /**
     * Receives the entity of whichever row was tapped, at any depth of the tree.
     */
    public interface NodeItemClickListener {
        void itemClick(OrganEntity organEntity);
    }

    public void setNodeItemClickListener(NodeItemClickListener nodeItemClickListener) {
        this.nodeItemClickListener = nodeItemClickListener;
    }

}
