/*
 * Two-level industry picker: the left list holds top-level categories fetched by dictionary type,
 * and tapping one fetches its children into the right list. The shared industryList records the
 * path picked so far, with the first-level entry at index 0 and at most one second-level entry
 * after it. Confirm posts that list on the default EventBus under
 * "regist_company_show_picked_industry" and closes the screen, while back closes without posting.
 */
package com.cytalin.commonunification.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.adapter.PickIndustry1Adapter;
import com.cytalin.commonunification.adapter.PickIndustry2Adapter;
import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.commonapi.response.DictResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class PickIndustryActivity extends BaseActivity{

    private ListView listview_industry1, listview_industry2;

    private PickIndustry1Adapter pickIndustryAdapter1;
    private PickIndustry2Adapter pickIndustryAdapter2;

    private DbUser user;

    /**
     * Picked path: index 0 is the first-level entry and index 1, when present, the second-level
     * one; a new first-level tap empties it first.
     */
    private List<DictEntity> industryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_industry_layout);
        setImmergeState(R.color.white, R.id.linear_bar);

        user = DbUserService.getInstance(CommonApplication.getAppImp().getApplication(), DbUser.class).getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());

        // initView must run before setListener, which attaches listeners to the list views created
        // there; the first-level fetch comes last and fills the left adapter when its callback
        // arrives.
        initView();
        setListener();
        getIndustryList();
    }

    private void initView(){
        listview_industry1 = (ListView)findViewById(R.id.listview_industry1);
        listview_industry2 = (ListView)findViewById(R.id.listview_industry2);

        pickIndustryAdapter1 = new PickIndustry1Adapter(this);
        pickIndustryAdapter2 = new PickIndustry2Adapter(this);

        listview_industry1.setAdapter(pickIndustryAdapter1);
        listview_industry2.setAdapter(pickIndustryAdapter2);
    }

    private void setListener(){
        findViewById(R.id.linear_back).setOnClickListener(new ClickProxy(500, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        findViewById(R.id.right_text).setOnClickListener(new ClickProxy(500, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The list may be empty when nothing was tapped, or hold only a first-level entry
                // when no child was picked.
                EventBus.getDefault().post(new EventBusObject("regist_company_show_picked_industry", industryList));
                finish();
            }
        }, null));

        // Keeps single selection: every flag in the left adapter is cleared, then only the tapped
        // item is flagged.
        listview_industry1.setOnItemClickListener(new AdapterView.OnItemClickListener() { public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
                List<DictEntity> itemList = pickIndustryAdapter1.getList();
                DictEntity dictEntity;
                for(Iterator<DictEntity> iterator = itemList.iterator(); iterator.hasNext();){
                    dictEntity = iterator.next();
                    dictEntity.setSelected(false);
                }

                dictEntity = (DictEntity)arg0.getAdapter().getItem(arg2);
                // Cleared before the null check, so picking a new top-level item also drops any
                // previously picked child.
                industryList.clear();
                if(dictEntity != null){
                    dictEntity.setSelected(true);
                    industryList.add(dictEntity);

                    // The right list keeps its previous children until a valid response for the
                    // new parent replaces them.
                    getIndustryListByParent();
                }
                // Redraws the left rows so the changed selection flags show.
                pickIndustryAdapter1.notifyDataSetChanged();
            }
        });

        listview_industry2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
                List<DictEntity> itemList = pickIndustryAdapter2.getList();
                DictEntity dictEntity;
                for(Iterator<DictEntity> iterator = itemList.iterator(); iterator.hasNext();){
                    dictEntity = iterator.next();
                    dictEntity.setSelected(false);
                }


                dictEntity = (DictEntity)arg0.getAdapter().getItem(arg2);
                if(dictEntity != null){
                    dictEntity.setSelected(true);
                    // only one second-level industry is kept after the first-level one
                    while(industryList.size() > 1){
                        industryList.remove(industryList.size() - 1);
                    }
                    industryList.add(dictEntity);
                }
                // Redraws the right rows with the new selection flag.
                pickIndustryAdapter2.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取行业列表
     */
    private void getIndustryList(){
        Map<String, String> head = CommonApplication.getAppImp().getHeader();
        // Request parameters go in an insertion-ordered map; only the dictionary type is sent.
        Map<String, String> params = new LinkedMap();
        params.put("dictType", "industry_category");
        RegisterRequestApi.getDictListByType(head, params, new RequestListener<DictResponse>() {
            @Override
            public void requestCallBack(DictResponse data) {
                // A null or invalid response leaves the left list as it was, and nothing is shown
                // to the user.
                if(null != data && data.isVaild()){
                    pickIndustryAdapter1.clear();
                    pickIndustryAdapter1.addData(data.getData());
                }
            }
        });
    }

    private void getIndustryListByParent(){
        Map<String, String> head = CommonApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // Sends the first-level entry's value, not its position, as the parent key; this is only
        // called right after that entry is added, so index 0 exists.
        params.put("parentId", industryList.get(0).getValue());
        RegisterRequestApi.getDictListByParent(head, params, new RequestListener<DictResponse>() {
            @Override
            public void requestCallBack(DictResponse data) {
                // Replaces the children only on a valid response; otherwise the right list is left
                // unchanged.
                if(null != data && data.isVaild()){
                    pickIndustryAdapter2.clear();
                    pickIndustryAdapter2.addData(data.getData());
                }
            }
        });
    }
}
