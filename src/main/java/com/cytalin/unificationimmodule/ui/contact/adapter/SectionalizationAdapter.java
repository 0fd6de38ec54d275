/*
 * Binds friend groups to rows with a name, a delete button and a drag handle. Delete asks for
 * confirmation, calls the server, and on a valid reply hands the group to the inherited deleteObj.
 * A long press on the handle stores the group in the static curDragGroup, draws the row into a
 * bitmap shadow and starts a system drag. While curDragGroup is set, that group's row is bound
 * invisible.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactGroupEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.draggridview.BottomDragTabView;
import com.cytalin.unificationmanagement.library.customview.draggridview.DragDrawable;
import com.cytalin.unificationmanagement.library.customview.draggridview.LJDragShadowBuilder;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class SectionalizationAdapter extends MyBaseAdapter<ImContactGroupEntity> {

    /**
     * Static and public, so it is shared by all instances. Each bind compares it with the row by
     * group id, and the long-press handler below sets it.
     */
    public static ImContactGroupEntity curDragGroup;

    public SectionalizationAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View convertToView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.drag_list_item, null);
        }
        final ImContactGroupEntity group = getItem(position);

        TextView groupNameTv = ViewHolder.get(convertView, R.id.drag_list_item_text);
        TextView tv_delete = ViewHolder.get(convertView, R.id.tv_delete);
        ImageView drag_view = ViewHolder.get(convertView, R.id.iv_section_drag);

        groupNameTv.setText(group.getFriendGroupName());

        //未分组的分组id是空的,所以不能删除
        if (StringUtils.isEmpty(group.getFriendGroupId())) {
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_delete.setVisibility(View.VISIBLE);
        }

        drag_view.setVisibility(View.GONE);

        // Visibility is set in every branch because a recycled row may still be INVISIBLE from an
        // earlier dragged group. INVISIBLE rather than GONE keeps the row's space in the list.
        if (curDragGroup != null) {
            if (curDragGroup.getFriendGroupId().equals(group.getFriendGroupId())) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        //删除分组
        tv_delete.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //未分组的分组id是空的,所以不能删除
                if (StringUtils.isEmpty(group.getFriendGroupId())) {
                    return;
                }
                // deleteGroup runs from the dialog's tipCallBack, not directly from the click.
                HintDialog tipDialog = new HintDialog(mContext, "确定要删除分组吗?", true);
                tipDialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object data) {
                        deleteGroup(group);
                    }
                });
            }
        }, null));

        // The row is copied into a final local so the anonymous long-press listener can draw and
        // drag it.
        final View itemView = convertView;
        drag_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Set before the drag starts, so the next bind of this group's row makes it
                // invisible.
                curDragGroup = group;
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);  //震动50ms
                Drawable drawable = new DragDrawable(itemView);
                BottomDragTabView.drawable_2 = drawable;
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // The bitmap takes the drawable's intrinsic size. A non-opaque drawable needs
                // ARGB_8888 for its alpha, while an opaque one uses RGB_565 at two bytes per
                // pixel, so a 400 by 100 row takes 80,000 bytes instead of 160,000.
                // Bitmap.createBitmap throws if either size is zero.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // The bounds must match the bitmap before draw, or the drawable paints into wrong
                // bounds.
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
                LJDragShadowBuilder shadowBuilder = new LJDragShadowBuilder(bitmap);
                // No clip data, local state or flags are passed; the shadow builder supplies the
                // image. Returning true consumes the long press.
                itemView.startDrag(null, shadowBuilder, null, 0);
                return true;
            }
        });
        return convertView;
    }

    /**
     * 删除分组
     */
    private void deleteGroup(final ImContactGroupEntity group) {

        // The group id is sent as "groupId" with the app's shared headers. The server URL comes
        // from ApiApplication through ConfigServer.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("groupId", group.getFriendGroupId());

        ImContactRequestApi.deleteContactGroup(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {

                // The group leaves the adapter only after a non-null, valid reply, so a failed
                // request keeps the row.
                if (response != null && response.isVaild()) {
                    deleteObj(group);
                }
            }
        });
    }
}
