/*
 * Lists the user's contact groups, lets the user create a group or edit one through
 * CreateSectionDialog, and reorders rows locally by dragging. getContactGroupList() fetches the
 * groups from the registry server and replaces the adapter's rows, putting a built default row
 * first. Each valid create or edit response calls it again. Dragging relies on the static
 * SectionalizationAdapter.curDragGroup: each location event swaps the dragged group with the row
 * under the pointer, and a drop or drag end clears that field.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactGroupEntity;
import com.cytalin.unificationapilibrary.im.contact.response.ImContactGroupResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.contact.adapter.SectionalizationAdapter;
import com.cytalin.unificationimmodule.ui.contact.dialog.CreateSectionDialog;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 分组管理
 */
public class SectionalizationActivity extends BaseActivity {

    private DbUser user;
    //分组列表
    private ListView dragListView;
    /**
     * Owns the rows. getContactGroupList() replaces them, and selectPosition() swaps elements of
     * its list in place.
     */
    private SectionalizationAdapter sectionalizationAdapter;
    //创建分组的按钮
    private LinearLayout linear_add_section;

    /**
     * initView() must run before getContactGroupList() and setListener(), because both use dragListView
     * and sectionalizationAdapter, which initView() assigns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sectionalization);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(ImApplication.getAppImp()
                .getApplication(), DbUser.class).getUser(
                ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());
        initView();
        getContactGroupList();
        setListener();
    }

    private void initView() {
        setActionBarTitle("分组管理", R.id.title);
        dragListView = (ListView) findViewById(R.id.drag_list);
        sectionalizationAdapter = new SectionalizationAdapter(this);
        dragListView.setAdapter(sectionalizationAdapter);
        linear_add_section = (LinearLayout) findViewById(R.id.linear_add_section);
    }

    private void setListener() {

        /*分组修改*/
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped group is handed to the dialog, whereas the create path passes null.
                final ImContactGroupEntity imContactGroupEntity = (ImContactGroupEntity) adapterView.getAdapter().getItem(i);

                // Rows without a friendGroupId cannot be edited. The default "我的好友" row built in
                // getContactGroupList() never has one set.
                if(StringUtils.isEmpty(imContactGroupEntity.getFriendGroupId())){

                    return;
                }
                CreateSectionDialog createSectionDialog = new CreateSectionDialog(SectionalizationActivity.this,imContactGroupEntity);
                createSectionDialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object object) {
                        // The cast expects the dialog to return a BaseResponse or null. A null
                        // response gives the 修改失败 toast, an invalid one shows the server's
                        // message, and a valid one reloads the whole list from the server.
                        BaseResponse response = (BaseResponse) object;
                        if(response != null){
                            if(response.isVaild()){
                                getContactGroupList();
                            }else {
                                ToastUtil.showToast(SectionalizationActivity.this,response.getMessage());
                            }
                        }else {
                            ToastUtil.showToast(SectionalizationActivity.this,"修改失败");
                        }
                    }
                });

            }
        });

        /*拖拽分组*/
        dragListView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                // These coordinates are relative to the list view, which is what pointToPosition()
                // in selectPosition() expects.
                double dragX = event.getX();
                double dragY = event.getY();

                switch (event.getAction()) {
                    // 托拽释放事件
                    case DragEvent.ACTION_DROP:
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Drop and drag end share this branch. Clearing the dragged group means
                        // later location events find no current group to move, and notifying
                        // redraws the rows once the drag state is cleared.
                        SectionalizationAdapter.curDragGroup = null;
                        sectionalizationAdapter.notifyDataSetChanged();
                        break;

                    // 托拽定位事件
                    case DragEvent.ACTION_DRAG_LOCATION:
                        selectPosition(dragX, dragY);
                        break;
                    default:
                        break;
                }
                // Returning true for every action, including ACTION_DRAG_STARTED, keeps the list
                // receiving the later location, drop and end events.
                return true;
            }
        });

        setActionbarIcon(R.drawable.back, R.id.left_icon,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        /*创建分组*/
        linear_add_section.setOnClickListener(onclickListener);
    }

    private View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.right_text) {
                dragGroup();
            } else if (viewId == R.id.linear_add_section) {
                //创建分组
                CreateSectionDialog createSectionDialog = new CreateSectionDialog(SectionalizationActivity.this,null);
                // A valid response reloads the list from the server, an invalid one shows the
                // server's message, and a null one gives the 创建失败 toast.
                createSectionDialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object object) {
                        BaseResponse response = (BaseResponse) object;
                        if(response != null){
                            if(response.isVaild()){
                                getContactGroupList();
                            }else {
                                ToastUtil.showToast(SectionalizationActivity.this,response.getMessage());
                            }
                        }else {
                            ToastUtil.showToast(SectionalizationActivity.this,"创建失败");
                        }
                    }
                });
            }
        }
    };

    private void dragGroup() {

    }

    /**
     * 判断当前拖拽的所处的位置,然后交换位置
     */
    private void selectPosition(double dragX, double dragY) {
        // pointToPosition() returns -1 when the point is over no row, and getPosition() is checked
        // for -1 as well, so a swap happens only when both indexes are known. For example, a
        // dragged group at index 1 moved over row 3 swaps elements 1 and 3, and the next location
        // event then finds it at 3. Only the local list changes here; this method sends nothing to
        // the server.
        int position = dragListView.pointToPosition((int) dragX, (int) dragY);
        int currenPosition = sectionalizationAdapter.getPosition(SectionalizationAdapter.curDragGroup);
        if (position != -1 && currenPosition != -1) {
            Collections.swap(sectionalizationAdapter.getList(), currenPosition, position);
            sectionalizationAdapter.notifyDataSetChanged();
        }
    }

    /*
    * 获取联系人分组列表
    * */
    private void getContactGroupList() {

        // Only the header map is sent, with no body and no paging.
        Map<String, String> httpHeaderParams = ImApplication.getAppImp().getHeader();

        ImContactRequestApi.getContactListByGroup(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, httpHeaderParams, new RequestListener<ImContactGroupResponse>() {
            @Override
            public void requestCallBack(ImContactGroupResponse result) {
                // A new list is built on every callback, so a null, invalid or data-less response
                // still clears the adapter and leaves no rows.
                List<ImContactGroupEntity> list = new ArrayList<>();

                if(result != null && result.isVaild() && result.getData() != null){

                    if(result.getData().getDefaultfriendList() != null){

                        // The default row goes first and is added only when the default friend
                        // list is present; it carries a name and the default flag but none of that
                        // list's entries. For example, a default list plus two server groups gives
                        // three rows, with the default row at index 0.
                        ImContactGroupEntity imContactGroupEntity = new ImContactGroupEntity();
                        imContactGroupEntity.setFriendGroupName("我的好友");//默认分组名称
                        imContactGroupEntity.setDefault(true);

                        list.add(imContactGroupEntity);
                    }

                    if(result.getData().getFriendGroupList() != null){

                        list.addAll(result.getData().getFriendGroupList());
                    }
                }

                // Clearing before adding makes each fetch replace the rows rather than append to
                // them, so any local drag reordering is lost on reload.
                sectionalizationAdapter.clear();
                sectionalizationAdapter.addData(list);

            }
        });

    }

}
