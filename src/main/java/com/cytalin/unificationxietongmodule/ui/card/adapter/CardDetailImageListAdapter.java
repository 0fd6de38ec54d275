/*
 * Shows card image attachments as thumbnails in a RecyclerView. Each image loads through
 * BitmapUtil from a URL built from the current user's business gateway and the file's id, and taps
 * go to the item click listener held by BaseRecyclerViewAdapter.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.utils.BitmapUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

public class CardDetailImageListAdapter extends BaseRecyclerViewAdapter<FileEntity> {

    /**
     * Supplies the gateway URL for every thumbnail request; it is looked up once, when the adapter
     * is created.
     */
    private DbUser user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());


    public CardDetailImageListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyCardImgViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.img_item, viewGroup, false);
        return new MyCardImgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final MyCardImgViewHolder currentHolder = (MyCardImgViewHolder) viewHolder;
        FileEntity item = getItem(position);
        // Sized for four thumbnails per row: screen width minus four times the DIMEN_10DP value
        // and a 50 dp margin, both converted to pixels, then divided by 4 with integer division.
        // For example, if that dimen gives 10 and dip2px triples values on a 1080-pixel screen,
        // (1080 - 120 - 150) / 4 = 202.
        int width = (DisplayUtil.widthPixels - DisplayUtil.dip2px(mContext, (DisplayUtil.getDimen(mContext, R.dimen.DIMEN_10DP) * 4)) - DisplayUtil.dip2px(mContext, 50)) / 4;
        BitmapUtil.showImgage(CardRequestApi.getCardAttachmentImg(user.getBusinessGatewayUrl(), item.getFileId()), XietongApplication.cardImgDisplayImgOption, currentHolder.iv_card_img, currentHolder.iv_card_img, width, true);
        // The position captured at bind time is passed unchanged to the listener, and the tap is
        // ignored when no listener is set.
        currentHolder.iv_card_img.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(currentHolder.iv_card_img, position);
                }
            }
        }, null));
    }

    private class MyCardImgViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_card_img;

        MyCardImgViewHolder(View view) {
            super(view);
            iv_card_img = (ImageView) view.findViewById(R.id.iv_card_img);
        }
    }
}
