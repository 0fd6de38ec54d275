/*
 * Builds a swipeable emoji panel from the keys of FaceData.staticFaceInfo. The keys are split into
 * pages of 20, the last page is padded with "#null#" placeholders, and every page gets the "/删除/"
 * key as its 21st cell. Each page is a grid inflated from its own layout, and the ViewPager holds
 * all pages through ExpressionPagerAdapter. Grid taps forward the tapped key to the listener set
 * with setClickExpressionListener, ignoring placeholders.
 */
package com.cytalin.expressionlibrary.expresstextview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cytalin.expressionlibrary.R;
import com.cytalin.expressionlibrary.adapter.ExpressGridviewAdapter;
import com.cytalin.expressionlibrary.adapter.ExpressionPagerAdapter;
import com.cytalin.expressionlibrary.expressdata.FaceData;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ExpressView extends LinearLayout {
    private ViewPager express_pager;
    /**
     * Emoji cells per page, not counting the delete cell appended to each page.
     */
    private static final int PAGESIZE = 20;

    public ExpressView(Context context) {
        this(context, null);
    }

    public ExpressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.express_viewpager, this);
        express_pager = findViewById(R.id.express_pager);
        setExpressData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Height follows screen width; for widthPixels 1080: (1080 - 130) / 7 = 135 in integer
        // division, times 3 is 405, plus 10 gives 415 px.
        express_pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (DisplayUtil.widthPixels - 130) / 7 * 3 + 10));
    }

    /**
     * 设置表情
     */
    private void setExpressData() {
        List<String> listKeyStringArr = new ArrayList<>();
        for (String key : FaceData.staticFaceInfo.keySet()) {
            listKeyStringArr.add(key);
        }
        // The delete key is removed so it is not paged like an emoji; it is added back at the end
        // of each page.
        listKeyStringArr.remove("/删除/");

        /*一页 20个*/
        int lastSize = listKeyStringArr.size() % PAGESIZE;
        // Example: 57 keys give lastSize 17 and 3 pages; exactly 40 keys give lastSize 0 and 2
        // full pages; 0 keys give no pages.
        boolean isSameSize = listKeyStringArr.size() % PAGESIZE == 0;
        int pageCount = isSameSize ? listKeyStringArr.size() / PAGESIZE : listKeyStringArr.size() / PAGESIZE + 1;
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            List<String> arrStrings = new ArrayList<>();
            arrStrings.clear();
            int size = PAGESIZE;
            // Only the final page can be short, and only when the count is not a multiple of 20.
            if (i == pageCount - 1) {
                if (lastSize != 0)
                    size = lastSize;
            }
            arrStrings.addAll(listKeyStringArr.subList(i * PAGESIZE, i * PAGESIZE + size));
            // Only a short last page reaches this branch; with 17 keys it adds 3 "#null#" cells,
            // so each page has 20 cells plus the delete cell.
            if (arrStrings.size() != PAGESIZE) {
                for (int j = 0; j < PAGESIZE - lastSize; j++) {
                    arrStrings.add("#null#");
                }
            }
            arrStrings.add("/删除/");
            View view = getPageExpress(arrStrings);
            viewList.add(view);
        }

        ExpressionPagerAdapter pagerAdapter = new ExpressionPagerAdapter(viewList);
        express_pager.setAdapter(pagerAdapter);
    }


    private View getPageExpress(List<String> mList) {
        View gridView = View.inflate(getContext(), R.layout.expression_gridview, null);
        GridViewForScrollView express_gridView = gridView.findViewById(R.id.expressgridview);
        ExpressGridviewAdapter expressGridviewAdapter = new ExpressGridviewAdapter(getContext());
        express_gridView.setAdapter(expressGridviewAdapter);
        expressGridviewAdapter.clear();
        expressGridviewAdapter.addData(mList);
        express_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at click time, so it may be set after the pages are built;
                // with none set, taps do nothing.
                if (clickExpressionListener == null)
                    return;
                String expressKey = (String) parent.getAdapter().getItem(position);
                // Padding cells are ignored, while "/删除/" is passed on like any other key.
                if ("#null#".equals(expressKey)) {
                    return;
                }
                clickExpressionListener.onItemClickExpression(expressKey);
            }
        });
        return gridView;
    }

    private OnItemClickExpressionListener clickExpressionListener;


    public void setClickExpressionListener(OnItemClickExpressionListener clickExpressionListener) {
        this.clickExpressionListener = clickExpressionListener;
    }


    public interface OnItemClickExpressionListener {
        void onItemClickExpression(String expressKey);
    }
}
