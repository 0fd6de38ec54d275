/*
 * Shows a horizontal strip of ad categories with a list of link entries for the selected category
 * below it. setAdViewData fills the strip and selects the first entry. Tapping another entry moves
 * the single selection flag and refills the lower list. setLinkCategoryData rebuilds the lower
 * list each time from the selected entry's JSON string.
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.utils.JsonValidator;
import com.cytalin.unificationapilibrary.commonapi.entity.AdCategoryEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.HomeAdEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.MyCenterAdView8CategoryListAdapter;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.MyCenterAdView8LinkCateogryListAdapter;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.RecycleViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterAdView8 extends LinearLayout {
	private RecycleViewForScrollView recyclerview_category;
	private MyCenterAdView8CategoryListAdapter categoryListAdapter;
	private ListViewForScrollView listview_small_category;
	private MyCenterAdView8LinkCateogryListAdapter linkCateogryListAdapter;

	public MyCenterAdView8(Context context) {
		super(context);
		initView();
	}

	public MyCenterAdView8(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Both constructors end here, so the adapters and the click listener exist before
	 * setAdViewData can be called.
	 */
	private void initView() {
		inflate(getContext(), R.layout.mycenter_adview8, this);

		recyclerview_category = (RecycleViewForScrollView) findViewById(R.id.recyclerview_category);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerview_category.setLayoutManager(layoutManager);

		categoryListAdapter = new MyCenterAdView8CategoryListAdapter(getContext());
		recyclerview_category.setAdapter(categoryListAdapter);

		listview_small_category = (ListViewForScrollView) findViewById(R.id.listview_small_category);

		linkCateogryListAdapter = new MyCenterAdView8LinkCateogryListAdapter(getContext());
		listview_small_category.setAdapter(linkCateogryListAdapter);

		setListener();
	}

	private void setListener() {
		categoryListAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// Every flag is cleared first so only one entry stays selected;
				// notifyDataSetChanged then redraws the strip with the new highlight.
				for (HomeAdEntity dataEntity : categoryListAdapter.getList()) {
					dataEntity.setCategorySelected(false);
				}
				HomeAdEntity selectedEntity = categoryListAdapter.getItem(position);
				selectedEntity.setCategorySelected(true);
				categoryListAdapter.notifyDataSetChanged();

				setLinkCategoryData(selectedEntity);
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		});
	}

	/**
	 * Old strip items are cleared. The first entry is flagged and its links loaded before the list
	 * goes to the adapter, so the strip appears with entry 0 selected. With a null or empty list
	 * setLinkCategoryData is not called, so the lower list keeps whatever it held.
	 */
	public void setAdViewData(AdCategoryEntity adViewData) {
		categoryListAdapter.clear();
		List<HomeAdEntity> ldspHomePageBottomEntryList = adViewData.getLdspHomePageBottomEntryList();
		if (ldspHomePageBottomEntryList != null && ldspHomePageBottomEntryList.size() > 0) {
			ldspHomePageBottomEntryList.get(0).setCategorySelected(true);
			setLinkCategoryData(ldspHomePageBottomEntryList.get(0));
		}
		categoryListAdapter.addData(ldspHomePageBottomEntryList);
	}

	/**
	 * The list is cleared first, so it stays empty when the string is not a JSON object or parsing
	 * fails. The expected shape is an object whose "modeljson" object holds a "modelarray" array;
	 * for {"modeljson":{"modelarray":[{..},{..}]}} two JSONObject items are added. A
	 * JSONException, such as a missing key or a non-object element, drops the whole batch, because
	 * addData runs only after the loop finishes.
	 */
	private void setLinkCategoryData(HomeAdEntity dataEntity) {
		linkCateogryListAdapter.clear();
		String entityJsonArray = dataEntity.getEntityJsonArray();
		if (new JsonValidator().isJsonObject(entityJsonArray)) {
			try {
				JSONArray jsonArray = new JSONObject(entityJsonArray).getJSONObject("modeljson").getJSONArray("modelarray");
				List<Object> showList = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					showList.add(jsonArray.getJSONObject(i));
				}
				linkCateogryListAdapter.addData(showList);
			} catch (JSONException e) {
			}
		}
	}
}
