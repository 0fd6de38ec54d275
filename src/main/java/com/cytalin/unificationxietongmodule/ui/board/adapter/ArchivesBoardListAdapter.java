/*
 * Binds archived boards to rows. Each row shows the board name, an avatar image and a button that
 * asks the server to cancel that board's archive. The button's listener is wrapped in ClickProxy
 * with 500L and calls cancelBoardArchive. That method takes the row's entity before sending the
 * request and, on a valid response, deletes that same object from the list. An invalid response
 * shows the server's message, and a null response shows a fixed failure toast. The gateway URL
 * comes from the DbUser loaded in the constructor.
 */
package com.cytalin.unificationxietongmodule.ui.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 已归档工作板列表的adapter
 */
public class ArchivesBoardListAdapter extends MyBaseAdapter<BoardEntity>{
	/**
	 * Read lazily by getServerUrl when a cancel request is sent.
	 */
	private DbUser user;
	public ArchivesBoardListAdapter(Context context) {
		super(context);
		user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
	}

	@Override
	public View convertToView(final int position, View convertView,ViewGroup parent) {
		final BoardEntity boardEntity = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.unification_xietong_module_archivesboardlist_item, null);
		}
		TextView tv_board_name = ViewHolder.get(convertView, R.id.tv_board_name);
		TextView tv_board_archives = ViewHolder.get(convertView, R.id.tv_board_archives);
		RoundImageView iv_board_avator = ViewHolder.get(convertView, R.id.iv_board_avator);
		tv_board_name.setText(boardEntity.getBoardName());
		ImageLoader.getInstance().displayImage("",iv_board_avator,XietongApplication.boardImgDisplayImgOption);
		tv_board_archives.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the row is bound and identifies the board whose row is
				// removed once the server accepts the request.
				cancelBoardArchive(boardEntity.getBoardId(),position);
			}
		}, null));
		return convertView;
	}
	
	private void cancelBoardArchive(String boardId, final int pos){
		Map<String, String> header = XietongApplication.getAppImp().getHeader();
		Map params = new LinkedMap();
		params.put("boardId", boardId);
		// Captured before the request so the callback can find the board by object identity; if
		// the list has shifted while the request was in flight, the index alone could point at
		// another board.
		final BoardEntity entity = getItem(pos);
		BoardRequestApi.cancelBoardArchived(new ConfigServer() {
			
			@Override
			public String getServerUrl() {
				return user.getBusinessGatewayUrl();
			}
		}, header, params, new RequestListener<BaseResponse>() {

			@Override
			public void requestCallBack(BaseResponse result) {
				if(result != null){
					if(result.isVaild()){
						// Example: rows [A, B, C]; cancelling B (pos 1) and then A (pos 0) before
						// either reply arrives; A's reply deletes index 0, giving [B, C], and B's
						// reply then finds B at index 0, not 1. If the entity is no longer
						// present, nothing is deleted.
						for (int i = 0; i < getCount(); i++) {
							if (getItem(i) == entity) {
								delete(i);
								break;
							}
						}
					}else{
						// mContext and the toast come from the base adapter; the server's message
						// is shown as it is.
						ToastUtil.showToast(mContext, result.getMessage());
					}
				}else{
					ToastUtil.showToast(mContext, "取消归档失败");
				}
				
			}
		});
	}

}
