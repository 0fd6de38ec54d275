/*
 * Renders ImRecord conversations as rows with a name, an avatar and a selection indicator. Tapping
 * a row flips that record's selected flag and redraws the list, and getSelectRecordList collects
 * the records whose flag is set. Selection state lives on the ImRecord objects, not on the row
 * views, so it survives row recycling and redraws.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

public class SelectRecordListAdapter extends MyBaseAdapter<ImRecord> {

    private boolean show = false;

    public SelectRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated and its child views are cached in a ViewHolder stored as the
        // view's tag. A recycled row reuses the cached holder and skips the findViewById lookups.
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.select_record_item, viewGroup, false);
            holder.name = view.findViewById(R.id.name);
            holder.avatar = (RoundImageView) view.findViewById(R.id.avatar);
            holder.iv_select_record = view.findViewById(R.id.iv_select_record);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ImRecord conversation = getItem(i);

        holder.name.setText(conversation.getSessionName());

        // Session type "2" clears any background resource, and every other type gets a white
        // background. Both branches then load the photo the same way, or fall back to a local
        // drawable when the photo string is blank.
        if ("2".equals(conversation.getSessionType())) {
            holder.avatar.setBackgroundResource(0);
            if (!StringUtils.isBlank(conversation.getSessionPhoto())) {
                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(conversation.getSessionPhoto()), holder.avatar,
                        ImApplication.userLogoDisplayImgOption);
            } else {
                holder.avatar.setImageResource(R.drawable.unification_resource_module_signin_local_gallry);
            }

        } else {
            holder.avatar.setBackgroundColor(Color.WHITE);
            if (!StringUtils.isBlank(conversation.getSessionPhoto())) {
                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(conversation.getSessionPhoto()), holder.avatar,
                        ImApplication.userLogoDisplayImgOption);
            } else {
                holder.avatar.setImageResource(R.drawable.unification_resource_module_signin_local_gallry);
            }
        }

        // Rows are reused, so the indicator state is reapplied on every bind from the record
        // rather than left over from the view's previous item.
        holder.iv_select_record.setSelected(conversation.isSelected());
        // A new listener is attached on each bind so that it captures the record now shown in this
        // row. The listener goes through ClickProxy with a 500L argument.
        view.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conversation.setSelected(!conversation.isSelected());
                // Redrawing makes convertToView run again, which reads the flipped flag into the
                // indicator.
                notifyDataSetChanged();
            }
        }, null));
        return view;
    }

    /**
     * Hands the adapter's list to ObjectUtils.checkList with a predicate that is true only for
     * records whose selected flag is set.
     */
    public Collection<ImRecord> getSelectRecordList() {
        return ObjectUtils.checkList(list, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                return ((ImRecord) object).isSelected();
            }
        });
    }

    private static class ViewHolder {
        RoundImageView avatar;
        TextView name;
        ImageView iv_select_record;
    }
}
