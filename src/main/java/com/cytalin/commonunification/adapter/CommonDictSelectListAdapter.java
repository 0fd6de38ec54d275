/*
 * Single-choice list adapter for DictEntity items, where each row shows a label and a selection
 * marker. The selection lives in the entities' own flags inside the adapter's list. A tap clears
 * every flag, sets the tapped item's flag and redraws. getSelectedCategory reads the selection
 * back, and setSelectedDict sets it from a value.
 */
package com.cytalin.commonunification.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

public class CommonDictSelectListAdapter extends MyBaseAdapter<DictEntity> {

    public CommonDictSelectListAdapter(Context context) {

        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {

        final DictEntity dict = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_dict_item, null);
        }

        TextView textView = (TextView) ViewHolder.get(convertView, R.id.tv_board_name);
        final ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.iv_top_status);
        LinearLayout linear = (LinearLayout) ViewHolder.get(convertView, R.id.linear_board);

        textView.setText(dict.getLabel());
        // The marker's selected state follows the entity flag and is refreshed on every bind.
        imageView.setSelected(dict.isSelected());

        // The click listener is wrapped in ClickProxy with 500L. It is set again on each bind so
        // it captures the dict at this position, even when the row was recycled.
        linear.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (DictEntity dictEntity : list) {
                    dictEntity.setSelected(false);
                }
                dict.setSelected(true);
                notifyDataSetChanged();
            }
        }, null));

        return convertView;
    }

    /**
     * Returns the first entry whose flag is set, or null when none is set; a row click leaves
     * exactly one entry set.
     */
    public DictEntity getSelectedCategory() {

        Collection list = ObjectUtils.checkList(this.list, new Predicate() {

            @Override
            public boolean evaluate(Object o) {

                if (((DictEntity) o).isSelected()) {
                    return true;
                }
                return false;
            }
        });
        if (list.size() > 0) {
            return ((DictEntity) list.iterator().next());
        }
        return null;
    }

    /**
     * Selects every entry whose value equals dictValue and clears the rest, so duplicate values
     * select several entries. A null dictValue clears all of them, and an entry with a null value
     * throws NullPointerException.
     */
    public void setSelectedDict(String dictValue) {

        for (DictEntity dict : this.list) {

            dict.setSelected(dict.getValue().equals(dictValue));
        }
        notifyDataSetChanged();
    }
}
