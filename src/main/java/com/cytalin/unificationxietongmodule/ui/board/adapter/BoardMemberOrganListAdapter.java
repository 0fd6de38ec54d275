/*
 * Adapter that lists the organisations a member belongs to, one row per ImUserOrganEntity, with
 * the enterprise name on one line and the department and post joined on the next.
 */
package com.cytalin.unificationxietongmodule.ui.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.im.contact.entity.ImUserOrganEntity;
import com.cytalin.unificationxietongmodule.R;

/**
 * 成员所在的企业、部门和岗位
 */
public class BoardMemberOrganListAdapter extends MyBaseAdapter<ImUserOrganEntity> {

    public BoardMemberOrganListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.board_member_organ_item, parent, false);
        }
        // Each row is rebuilt from its entity on every call, so recycled rows carry nothing over.
        ImUserOrganEntity organ = getItem(position);
        TextView tv_enterprise_name = ViewHolder.get(convertView, R.id.tv_enterprise_name);
        TextView tv_organ_name = ViewHolder.get(convertView, R.id.tv_organ_name);
        tv_enterprise_name.setText(organ.getEnterpriseName());
        // 部门和岗位之间以“/”分隔，缺一项时只显示另一项
        StringBuilder organ_post = new StringBuilder(organ.getOrganName() == null ? "" : organ.getOrganName());
        if (!StringUtils.isBlank(organ.getPostName())) {
            // The separator is added only when an organ name is already in the builder, so the
            // text never starts with " / ".
            organ_post.append(organ_post.length() > 0 ? " / " : "").append(organ.getPostName());
        }
        tv_organ_name.setText(organ_post.toString());
        return convertView;
    }
}
