/*
 * Adapter for the sectioned bottom-app list: row 0 (已添加) and the row named 未添加 render as section
 * titles, and every other row renders as an app with icon, name and a move button. Tapping the
 * move button flips the app's showInBottom flag between show and hide. It then reinserts the app
 * at the boundary between the two sections, refusing to go beyond five shown apps. Icons are
 * loaded asynchronously from the user's business gateway.
 */
package com.cytalin.unification.usermanagement.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.collections.Predicate;

public class BottomAppListAdapter extends MyBaseAdapter<AppEntity> {
    /**
     * Logged-in user, looked up the same way as in the activity; only its gateway URL is used, to
     * build the icon URLs.
     */
    private DbUser user;

    public BottomAppListAdapter(Context context) {
        super(context);
        user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationUserManagementApp.getAppImp().getLoginName(),
                        UnificationUserManagementApp.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        BottomAppHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bottom_app_item, parent, false);
            holder = new BottomAppHolder();
            holder.appIcon = ViewHolder.get(convertView, R.id.iv_app_photo);
            holder.appName = ViewHolder.get(convertView, R.id.tv_app_name);
            holder.iv_add_app = ViewHolder.get(convertView, R.id.iv_add_app);
            holder.tv_sort_name = ViewHolder.get(convertView, R.id.tv_sort_name);
            holder.linear_data = ViewHolder.get(convertView, R.id.linear_data);
            convertView.setTag(holder);
        } else {
            holder = (BottomAppHolder) convertView.getTag();
        }

        AppEntity appEntity = getItem(position);
        // The 已添加 header is recognised by position alone, while the 未添加 header is recognised by
        // name, because its index changes as apps move between sections.
        if (position == 0) {
            holder.tv_sort_name.setVisibility(View.VISIBLE);
            holder.linear_data.setVisibility(View.GONE);
        } else if ("未添加".equals(appEntity.getApplicationName())) {
            holder.tv_sort_name.setVisibility(View.VISIBLE);
            holder.linear_data.setVisibility(View.GONE);
        } else {
            holder.tv_sort_name.setVisibility(View.GONE);
            holder.linear_data.setVisibility(View.VISIBLE);

            // xiaoxi and myinfo get no move button, so they cannot be switched between sections
            // from here.
            if ("xiaoxi".equals(appEntity.getApplicationRouteName())) {
                holder.iv_add_app.setVisibility(View.GONE);
            } else if ("myinfo".equals(appEntity.getApplicationRouteName())) {
                holder.iv_add_app.setVisibility(View.GONE);
            } else {
                holder.iv_add_app.setVisibility(View.VISIBLE);
            }
        }

        // Shown apps get the down_blue image and all other rows get up_blue.
        if ("show".equals(appEntity.getShowInBottom())) {
            holder.iv_add_app.setImageResource(R.drawable.down_blue);
        } else {
            holder.iv_add_app.setImageResource(R.drawable.up_blue);
        }

        holder.appName.setText(appEntity.getApplicationName());
        holder.tv_sort_name.setText(appEntity.getApplicationName());

        // Clears the icon so a recycled row does not keep the previous app's image while the new
        // one loads.
        holder.appIcon.setImageResource(-1);

        ImageLoader.getInstance().displayImage(
                ApplicationRequestApi.getAppIconUrl(user.getBusinessGatewayUrl(), appEntity.getApplicationIcon()),
                holder.appIcon,
                UnificationUserManagementApp.appLogoDisplayImgOption);

        holder.iv_add_app.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header index is read before the row is removed, and removing an app from
                // above the header shifts the header up by one. For example, tapping A in [已添加, A,
                // B, 未添加, C] reads index 3, and after removal and reinsertion the list is [已添加, B,
                // 未添加, A, C], with A first in the hidden section.
                int appPosition = getPosition("applicationName", "未添加");

                if ("show".equals(appEntity.getShowInBottom())) {
                    deleteObj(appEntity);
                    appEntity.setShowInBottom("hide");
                } else {
                    List<AppEntity> entityList = ObjectUtils.checkList(list, new Predicate() {
                        @Override
                        public boolean evaluate(Object object) {
                            return "show".equals(((AppEntity) object).getShowInBottom());
                        }
                    });
                    // The limit counts the rows flagged show across the whole list, so a sixth app
                    // is refused with a toast and the row stays where it is.
                    if (entityList.size() >= 5) {
                        ToastUtil.showToast(mContext, "最多只能有5个快捷应用");
                        return;
                    }
                    // Removing an app from below the header leaves the header's index unchanged,
                    // so the app is reinserted just before it. For example, tapping C in [已添加, A,
                    // 未添加, C] reads index 2 and gives [已添加, A, C, 未添加], with C last among the
                    // shown apps.
                    appEntity.setShowInBottom("show");
                    deleteObj(appEntity);
                }

                addData(appPosition, appEntity);
            }
        }, null));

        return convertView;
    }

    private static final class BottomAppHolder {
        ImageView appIcon;
        TextView appName;
        ImageView iv_add_app;
        TextView tv_sort_name;
        LinearLayout linear_data;
    }
}
