/*
 * Bottom dialog for choosing a user role from the server's "user_type" dictionary, with the role
 * passed in preselected. The constructor installs the list adapter and loads the stored user.
 * initView wires Cancel, lets the base dialog build its view, then requests the dictionary. A
 * valid reply refills the adapter without two excluded values and selects the entry that matches
 * the passed-in role.
 */
package com.cytalin.modulebridgelibrary.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.adapter.SetUserTypeListAdapter;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.commonapi.response.DictResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.OneColumnSelectDialog;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.LinkedMap;

public class SetUserIdentityDialog extends OneColumnSelectDialog<DictEntity> {

	/**
	 * The role to preselect. It may be null, in which case nothing is preselected.
	 */
	private DictEntity selectType;
	private DbUser user;

	public SetUserIdentityDialog(Context mContext, DictEntity selectType) {
		super(mContext, R.layout.select_user_type_dialog, "选择角色", Gravity.BOTTOM);
		this.selectType = selectType;
		adapter = new SetUserTypeListAdapter(mContext);
		user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class)
				.getUser(ModuleBridgeAppImp.getAppImp().getLoginName(),
						ModuleBridgeAppImp.getAppImp().getLoginPassword());
	}

	@Override
	public void initView(View mContentView) {
		TextView tv_cancel = mContentView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tipClose();
			}
		}, null));
		// The dictionary request is made only after the base dialog has set up its view, so the
		// callback can fill and select in it.
		super.initView(mContentView);
		getuserTypeList();
	}

	private void getuserTypeList() {
		Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
		Map params = new LinkedMap();
		params.put("dictType", "user_type");
		// Only a valid response reaches userTypeListSuccess. Any other reply leaves the list
		// unchanged.
		RegisterRequestApi.getDictListByType(header, params, new RequestListener<DictResponse>() {

			@Override
			public void requestCallBack(DictResponse response) {
				if (response != null && response.isVaild()) {
					userTypeListSuccess(response);
				}
			}
		});
	}

	private void userTypeListSuccess(DictResponse response) {
		// Cleared before refilling, so a response with no data leaves an empty list.
		adapter.clear();
		if (response != null && response.isVaild() && response.getData() != null) {
			// Entries whose value is "1" or "6" are dropped and all others are kept. Example:
			// values 1, 2, 3, 6 leave 2 and 3.
			Collection<DictEntity> checkList = ObjectUtils.checkList(response.getData(), new Predicate() {

				@Override
				public boolean evaluate(Object object) {
					DictEntity org = (DictEntity) object;
					if ("1".equals(org.getValue()) || "6".equals(org.getValue())) {
						return false;
					} else {
						return true;
					}
				}
			});
			adapter.addData(checkList);
		}
		// Finds the first row whose value equals selectType's value. Example: with rows [2, 3] and
		// selectType value 3, index becomes 1. With no match, index stays -1 and no row is
		// selected.
		int index = -1;
		if (selectType != null) {
			for (int i = 0; i < adapter.getList().size(); i++) {
				DictEntity e = adapter.getItem(i);
				if (selectType.getValue().equals(e.getValue())) {
					index = i;
					break;
				}
			}
		}
		if (index != -1) {
			setSelectItem(index);
		}
	}

	@Override
	public WindowManager.LayoutParams getParams() {
		// Reuses the window's current attributes, setting the width to the screen width from
		// DisplayUtil and the height to fit the content.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = DisplayUtil.widthPixels;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return params;
	}
}
