/*
 * Binds a list of CompanyEntity items to rows that show the enterprise name and offer two actions.
 * Tapping the name builds an OrganEntity from the item and opens OrganListActivity with it.
 * Tapping the enclosing layout sends a guest identity switch request for the item's enterprise. A
 * valid response is written to shared preferences and to the stored user and identity records, and
 * then CompanyMainActivity is opened. Both listeners are re-attached on every bind, so each one
 * acts on the item the row currently shows.
 */
package com.cytalin.unificationimmodule.ui.organ.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 公司列表
 */

public class CompanyListAdapter extends MyBaseAdapter<CompanyEntity> {

    /**
     * mContext and mInflater are used below but not declared here, so they come from the base
     * adapter that receives this context.
     */
    public CompanyListAdapter(Context context){
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {

        // Holder pattern: a new row is inflated and its two child views are cached in its tag. A
        // recycled row reuses the cached views, which assumes every convertView passed in was
        // created by this method.
        ViewHolder holder = null;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.company_item_layout,null);
            holder = new ViewHolder();
            holder.tv_company_name = convertView.findViewById(R.id.tv_company_name);
            holder.linear_show_company = convertView.findViewById(R.id.linear_show_company);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is looked up on every bind, so the listeners set next capture the item shown
        // now, even when the row view was recycled from another position.
        CompanyEntity companyEntity = getItem(position);
        holder.tv_company_name.setText(companyEntity.getEnterpriseName());

        // The listener must be replaced on each bind, or a recycled row would keep acting on the
        // item it showed before. A tap on the enclosing layout runs the identity switch.
        holder.linear_show_company.setOnClickListener(new ClickProxy(1000,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switchUserIdentity(companyEntity);
            }
        },null));

        // Setting a listener makes the label itself clickable, so a tap on the text opens the
        // organisation list instead of switching identity.
        holder.tv_company_name.setOnClickListener(new ClickProxy(1000,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The company's enterpriseId becomes the OrganEntity id, and the gateway, name and
                // identityId are copied across unchanged.
                OrganEntity organEntity = new OrganEntity();
                organEntity.setBusinessDomainGateway(companyEntity.getBusinessDomainGateway());
                organEntity.setId(companyEntity.getEnterpriseId());
                organEntity.setName(companyEntity.getEnterpriseName());
                organEntity.setIdentityId(companyEntity.getIdentityId());

                // The target activity is resolved from its name through StartActivityTools.
                // putExtra accepts the OrganEntity, so it is Parcelable or Serializable, and the
                // receiving screen must read it under the same "organ" key.
                Intent intent = StartActivityTools.getActivityIntent(mContext,"OrganListActivity");
                intent.putExtra("organ",organEntity);
                mContext.startActivity(intent);
            }
        },null));
        return convertView;
    }

    /**
     * 切换用户身份
     */
    private void switchUserIdentity(final CompanyEntity entity) {
        // The guest switch names the target by enterprise: the body is an insertion-ordered map
        // holding only the item's enterpriseId, sent with the app's common headers.
        Map<String,String> headMap = ImApplication.getAppImp().getHeader();
        LinkedMap map = new LinkedMap();
        map.put("enterpriseId", entity.getEnterpriseId());

        RegisterRequestApi.switchUserIdentityForGuest(headMap, map, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> data) {
                // On a null or invalid response, nothing is stored or opened and the user gets no
                // feedback.
                if (data != null && data.isVaild()){
                    Map<String,String> dataMap = data.getData();

                    //保存当前业务身份的token值
                    ShareInfo.newInstance(mContext).put("token", dataMap.get("token"));

                    // The stored user is fetched by the current login name and password,
                    // overwritten with fields from the response, and written back by the single
                    // insert call below once every field is set.
                    DbUser dbUser = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(
                            ImApplication.getAppImp().getLoginName(),
                            ImApplication.getAppImp().getLoginPassword());
                    dbUser.setUserRealName(dataMap.get("realName"));
                    dbUser.setUserId(dataMap.get("userId"));
                    dbUser.setUserAvator(dataMap.get("userPhoto"));

                    //个人身份ID，个人身份token，个人网关地址信息
                    dbUser.setPersonalIdentityId(dataMap.get("personalIdentityId"));
                    dbUser.setPersonalToken(dataMap.get("personalToken"));
                    dbUser.setPersonalBusinessGatewayUrl(dataMap.get("personalBusinessGatewayUrl"));

                    //当前业务身份
                    dbUser.setUserIdentityType("1");

                    //判断有没有企业身份信息
                    boolean joinCompanyFlag = !StringUtils.isBlank(dataMap.get("identityId"));

                    // Whether the user counts as joined depends on the app key. Under MBXX01 the
                    // flag stays true only when the returned identityId is exactly 0000000001;
                    // under any other key it stays true only for a non-blank id other than
                    // 0000000001. For example, identityId 0000000001 gives true under MBXX01 and
                    // false elsewhere, and a blank id gives false in both cases.
                    if ("MBXX01".equals(ImApplication.getAppImp().getCurrentAppKey())){
                        joinCompanyFlag = joinCompanyFlag && "0000000001".equals(dataMap.get("identityId"));
                    }else {
                        joinCompanyFlag = joinCompanyFlag && !"0000000001".equals(dataMap.get("identityId"));
                    }
                    dbUser.setJoinCompanyFlag(joinCompanyFlag);

                    // The returned identityId is kept only as the temporary identity id. The
                    // joined-company view's switch does the opposite: it clears this field and
                    // sets the current identity id instead.
                    dbUser.setTmpIdentityId(dataMap.get("identityId"));
                    dbUser.setUserType(dataMap.get("userType"));
                    dbUser.setUserMobile(dataMap.get("mobile"));
                    dbUser.setAccountId(dataMap.get("imAccountId"));
                    DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).insert(dbUser);

                    // A separate identity record is built from the same response, including the
                    // token also saved to preferences, and persisted through DbIdentityService.
                    DbIdentityEntity dbIdentityEntity = new DbIdentityEntity();
                    dbIdentityEntity.setIdentityId(dataMap.get("identityId"));
                    dbIdentityEntity.setEnterpriseId(dataMap.get("enterpriseId"));
                    dbIdentityEntity.setPostName(dataMap.get("postName"));
                    dbIdentityEntity.setOrganName(dataMap.get("organName"));
                    dbIdentityEntity.setUserToken(dataMap.get("token"));
                    dbIdentityEntity.setMessageGatewayUrl(dataMap.get("messageGatewayUrl"));
                    dbIdentityEntity.setBusinessGatewayUrl(dataMap.get("businessGatewayUrl"));
                    dbIdentityEntity.setPublicGatewayUrl(dataMap.get("publicGatewayUrl"));
                    dbIdentityEntity.setUserId(dataMap.get("userId"));
                    dbIdentityEntity.setHomepageH5Url(dataMap.get("homepageH5Url"));
                    dbIdentityEntity.setDomainId(dataMap.get("businessDomainId"));
                    DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(),DbIdentityEntity.class).insert(dbIdentityEntity);
                    // CompanyMainActivity receives the identity record under "identityEntity". It
                    // also receives a DictEntity under "company", whose enterprise name comes from
                    // the tapped item rather than from the response.
                    Intent intent = StartActivityTools.getActivityIntent(mContext,"CompanyMainActivity");
                    intent.putExtra("identityEntity",dbIdentityEntity);
                    DictEntity dictEntity = new DictEntity();
                    dictEntity.setEnterpriseName(entity.getEnterpriseName());
                    intent.putExtra("company",dictEntity);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches the two child views, which are looked up once per inflated row.
     */
    private final class ViewHolder {
        LinearLayout linear_show_company;
        TextView tv_company_name;
    }
}
