/*
 * Pages through banner images, building each page as a rounded image view that loads its picture
 * from the registry server and opens the banner's H5 page when tapped. Callers fill the list with
 * addData and empty it with clearList. Both calls notify the pager, which then calls
 * instantiateItem for each page it needs and destroyItem for each page it drops. The view that
 * instantiateItem returns is also the key the pager holds, so isViewFromObject compares by
 * identity. The logged-in user is read once, at construction.
 */
package com.cytalin.unificationappmodule.ui.mycenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.AppHomeBannerEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.AbsPagerAdapter;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner
 */

public class MyCenterBannerAdapter extends AbsPagerAdapter {
    /**
     * Created empty in the constructor. addData appends to it and clearList empties it.
     */
    private List<AppHomeBannerEntity> bannerList;
    private Context mContext;
    /**
     * Fetched from the user store with the app's stored login name and password.
     */
    private DbUser user;

    public MyCenterBannerAdapter(Context context) {
        mContext = context;
        bannerList = new ArrayList<>();
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(
                UnificationAppModuleApplication.getAppImp().getLoginName(),
                UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public int getCount() {
        if (bannerList != null) {
            return bannerList.size();
        }
        return 0;
    }

    /**
     * Appends to what is already shown rather than replacing it. A null list adds nothing, but the
     * pager is notified either way.
     */
    public void addData(List<AppHomeBannerEntity> imgFileList) {
        if (imgFileList != null) {
            this.bannerList.addAll(imgFileList);
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        if (bannerList != null) {
            bannerList.clear();
        }
        notifyDataSetChanged();

    }

    /**
     * A position outside the list makes List.get throw IndexOutOfBoundsException. Null comes back
     * only when the list field itself is null.
     */
    public AppHomeBannerEntity getItem(int position) {
        if (bannerList != null) {
            return bannerList.get(position);
        }
        return null;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A new view is built for every page the pager asks for. Pages are not reused.
        RoundImageView imgView = new RoundImageView(container.getContext(), 10.0F);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);

        final AppHomeBannerEntity imgFile = this.getItem(position);
        // When no entity is available, the empty view is still added and sized so that the pager
        // gets a page.
        if (imgFile != null) {

            ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAdImgUrl(ApiApplication.getRegistryServerUrl(),imgFile.getEntryPicture()), imgView, UnificationAppModuleApplication.appHomeDisplayImgOption);

            imgView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner with a blank URL shows its image but does nothing when tapped.
                    if (!StringUtils.isBlank(imgFile.getEntryH5Url())) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                        intent.putExtra("showNativeActionbar", "1");
                        intent.putExtra("url", imgFile.getEntryH5Url());
                        intent.putExtra("tokenFlag","1");
                        intent.putExtra("thirdUrl", true);
                        mContext.startActivity(intent);
                    }
                }
            },null));
        }
        // 设置图片的宽高
        int width = DisplayUtil.widthPixels;
        // The height is derived from the screen width using integer division. With a width of
        // 1080, the height is (1080 - 10) * 100 / 117 = 107000 / 117 = 914.
        int height = (width - 10) * 100 / 117;
        container.addView(imgView, new ViewGroup.LayoutParams(width, height));
        // The returned view is the key object the pager later passes to destroyItem and
        // isViewFromObject.
        return imgView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so removing it from the container is the whole
        // teardown.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
