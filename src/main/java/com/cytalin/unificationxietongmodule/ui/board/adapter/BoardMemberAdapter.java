/*
 * Binds board members plus one trailing "add" cell: getCount reports one more than the list size,
 * and getItem returns null for that last index. convertToView uses that null to choose between a
 * member cell and the add icon. Tapping add is allowed only when memberType is "0" or "2". In that
 * case the static PickUserListActivity.userNormalMap is cleared and refilled with the current
 * members keyed by identity id, and then the picker opens with operType "identity" and
 * bussinessType "board_detail_add_user". Any other value, including an empty one, shows a
 * no-permission toast.
 */
package com.cytalin.unificationxietongmodule.ui.board.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.modulebridgelibrary.activity.PickUserListActivity;
import com.cytalin.unificationapilibrary.board.entity.BoardMemberEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class BoardMemberAdapter extends MyBaseAdapter<BoardMemberEntity>{
	/*成员权限类型("0"或"2"时可以添加成员)*/
	private String memberType;

	public BoardMemberAdapter(Context context,String memberType) {
		super(context);
		this.memberType = memberType;
	}

	@Override
	//最后多出一个位置用于显示添加按钮
	public int getCount() {
		// Example: 3 members give 4 cells, with index 3 as the add cell; a null list gives just
		// the add cell.
		return (null != list ? list.size() +1 : 1);
	}

	@Override
	public BoardMemberEntity getItem(int i) {
		// Checked before list.get, so the extra index never reaches the list; callers must treat
		// null as the add cell.
		if(i == (getCount()-1)){
			return null;
		}
		return list.get(i);
	}

	@Override
	public View convertToView(int position, View contentView, ViewGroup viewGroup) {
		if (contentView == null) {
			// Inflating against the parent with attach false gives the cell the parent's layout
			// params without adding it twice.
			contentView = mInflater.inflate(R.layout.board_member_item, viewGroup,false);
		}
		LinearLayout linearLayout = ViewHolder.get(contentView, R.id.linear_board_mem);
		ImageView im_add = ViewHolder.get(contentView, R.id.im_add);
		RoundImageView usericon = ViewHolder.get(contentView, R.id.board_member_avatar);
		TextView boardMemberName = ViewHolder.get(contentView, R.id.board_member_name);
		BoardMemberEntity boardMemberEntity = getItem(position);
		// Both branches set both visibilities because a recycled view may have been bound as the
		// other kind of cell.
		if(boardMemberEntity != null){
			im_add.setVisibility(View.GONE);
			linearLayout.setVisibility(View.VISIBLE);
			boardMemberName.setText(boardMemberEntity.getBoardUserName());
			ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(boardMemberEntity.getBoardUserPhoto()), usericon, XietongApplication.userLogoDisplayImgOption);
		}else{
			im_add.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.GONE);
		}
		/*添加新的成员*/
		im_add.setOnClickListener(new ClickProxy(500L,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(memberType)){
					if("2".equals(memberType) || "0".equals(memberType)){
						/*跳转到联系人页面*/
						Intent contactIntent = StartActivityTools.getActivityIntent(mContext, "PickUserListActivity");
						contactIntent.putExtra("operType","identity");
						contactIntent.putExtra("bussinessType", "board_detail_add_user");
						// The map is static and shared with the picker, so clearing it drops
						// entries left by an earlier pick before the current members are written.
						PickUserListActivity.userNormalMap.clear();
						if (null != list) {
							for (BoardMemberEntity boardMemberEntity :list) {
								Map boardMemberFinalEntityMap = MapUtil.convertObjectToMap(boardMemberEntity);
								// Keyed by identity id, so two members with the same id leave only
								// the later one in the map.
								PickUserListActivity.userNormalMap.put(boardMemberEntity.getIdentityId(), boardMemberFinalEntityMap);
							}
						}
						mContext.startActivity(contactIntent);
					}else{
						ToastUtil.showToast(mContext, "您没有权限添加成员");
					}
				}else{
					ToastUtil.showToast(mContext, "您没有权限添加成员");
				}
			}
		},null));
		return contentView;
	}
}
