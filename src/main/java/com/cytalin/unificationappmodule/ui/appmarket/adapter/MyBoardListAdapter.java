/*
 * Binds board entries into RecyclerView cells that show a name and a fixed default icon, and opens
 * the board detail screen when a cell is tapped. The viewModel string passed at construction
 * chooses the layout for every holder: "2" gives a list row, and any other value gives a grid
 * cell. The tapped board id is handed over through ExtraDataUtil rather than as an Intent extra.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.ResourceUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;

/**
 * 我的-看板
 */

public class MyBoardListAdapter extends BaseRecyclerViewAdapter<BoardEntity> {
    private String viewModel;

    public MyBoardListAdapter(Context context, String viewModel) {
        super(context);
        this.viewModel = viewModel;
    }

    /**
     * Every view type gets the same holder and only viewModel picks the layout; the list row is
     * inflated against parent for its layout params, while the grid cell is inflated without a
     * parent.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if ("2".equals(viewModel)) {
            return new MyAppHolder(mInflater.inflate(R.layout.home_myapp_listview_item, parent, false));
        }

        return new MyAppHolder(mInflater.inflate(R.layout.home_myapp_item, null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyAppHolder myAppHolder = (MyAppHolder) holder;
        final BoardEntity boardEntity = getItem(position);
        // The name view is hidden for a blank name and shown again otherwise, which a recycled
        // holder needs.
        if (!StringUtils.isBlank(boardEntity.getBoardName())) {
            myAppHolder.appName.setText(boardEntity.getBoardName());
            myAppHolder.appName.setVisibility(View.VISIBLE);
        } else {
            myAppHolder.appName.setVisibility(View.GONE);
        }

        // The icon is always the default board drawable, looked up by its resource name in
        // R.drawable rather than taken from the entity.
        myAppHolder.appIcon.setImageResource(ResourceUtil.getResourceIdByName(R.drawable.class, "unification_xietong_module_board_default"));

        myAppHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(mContext, "BoardDetailActivity");
                // Both values are stored under the target activity's name and are put before
                // startActivity, so they are already in place when the detail screen opens.
                ExtraDataUtil.getInstance().put("BoardDetailActivity", "boardId", boardEntity.getBoardId());
                ExtraDataUtil.getInstance().put("BoardDetailActivity", "baseUrl", "");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Caches the icon and name views once, when the holder is created, so each call to
     * onBindViewHolder reuses them.
     */
    private static final class MyAppHolder extends RecyclerView.ViewHolder {

        RoundImageView appIcon;
        TextView appName;

        MyAppHolder(View view) {
            super(view);
            appIcon = (RoundImageView) view.findViewById(R.id.iv_app_icon);
            appName = (TextView) view.findViewById(R.id.tv_app_name);
        }
    }
}
