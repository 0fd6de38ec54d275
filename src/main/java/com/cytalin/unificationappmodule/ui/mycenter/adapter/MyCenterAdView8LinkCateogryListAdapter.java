/*
 * Lays out link categories. Each item is a JSONObject whose "rowtitle" becomes the heading and
 * whose "rowArray" holds link objects. For every bound row, those link objects are collected into
 * a list and handed to a new MyCenterAdView8LinkListAdapter, which fills that row's grid.
 */
package com.cytalin.unificationappmodule.ui.mycenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告条
 */
public class MyCenterAdView8LinkCateogryListAdapter extends MyBaseAdapter<JSONObject> {
    /**
     * 当前登录的用户信息
     */
    private DbUser user;

    public MyCenterAdView8LinkCateogryListAdapter(Context context) {
        super(context);
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                        UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        AdHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mycenter_adview8_linkcategory_item, parent, false);
            holder = new AdHolder();
            holder.tv_category_name = (TextView) convertView.findViewById(R.id.tv_category_name);
            holder.gridview_link = (GridViewForScrollView) convertView.findViewById(R.id.gridview_link);
            convertView.setTag(holder);
        } else {
            holder = (AdHolder) convertView.getTag();
        }

        JSONObject rowJson = getItem(position);
        holder.tv_category_name.setText(rowJson.optString("rowtitle"));
        // optJSONArray returns null when the key is missing or not an array. The loop condition
        // then ends at once, giving an empty grid.
        JSONArray rowArray = rowJson.optJSONArray("rowArray");
        List<JSONObject> rowList = new ArrayList<>();
        for (int i = 0; rowArray != null && i < rowArray.length(); i++) {

            // An element that is not a JSON object makes getJSONObject throw, and that element is
            // skipped.
            try {
                JSONObject itemJson = rowArray.getJSONObject(i);
                rowList.add(itemJson);
            } catch (JSONException e) {
            }
        }

        // A fresh adapter is built on each bind, so a recycled row's grid always shows the current
        // row's links.
        MyCenterAdView8LinkListAdapter linkListAdapter = new MyCenterAdView8LinkListAdapter(mContext);
        linkListAdapter.clear();
        linkListAdapter.addData(rowList);
        holder.gridview_link.setAdapter(linkListAdapter);
        return convertView;
    }

    private final static class AdHolder {
        TextView tv_category_name;
        GridViewForScrollView gridview_link;
    }
}
