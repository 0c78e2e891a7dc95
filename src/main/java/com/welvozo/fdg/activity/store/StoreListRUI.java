/*
 * Shows goods from the server in a two-column grid, with a sort row and up to four filter chips
 * above it. bindView reads the intent extras and wires the clicks. setHttpParams builds each
 * request from the fields orderType, sort, minPrice, maxPrice, goodsName and ifItems, and
 * handleHttpData turns the reply into StoreList rows. The first successful reply also caches the
 * "goodstypeproperty" array. Two views read that cached array: the drop-down popup for one chip
 * (initAndShowPopWindow) and the full screen page (initAndShowScreen), whose result comes back
 * through onActivityResult. Sort clicks and screen results change the fields and then call
 * onRefresh.
 */
package com.welvozo.fdg.activity.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.model.StoreList;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.ui.activity.AbsRecyclerViewUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.ItemDecoration.ShopListItemDecoration;
import com.welvozo.fdg.activity.store.index.imageview.ExpandImageView;
import com.welvozo.fdg.ui.xpopupwindow.XStoreListPW;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListRUI extends AbsRecyclerViewUI<StoreList> implements View.OnClickListener{

	@ViewInject(R.id.head1)
	LinearLayout mainHead1;
	@ViewInject(R.id.screen)
	LinearLayout mainHead1Screen;
	@ViewInject(R.id.synthetical)
	TextView mainHead1Synthetical;
	@ViewInject(R.id.sale)
	LinearLayout mainHead1sale;
	@ViewInject(R.id.saleIcon)
	ImageView mainHead1SaleIcon;
	@ViewInject(R.id.price)
	LinearLayout mainHead1price;
	@ViewInject(R.id.priceIcon)
	ImageView mainHead1PriceIcon;

	@ViewInject(R.id.head2)
	LinearLayout mainHead2;
	@ViewInject(R.id.if1)
	LinearLayout mainHeadIf1;
    @ViewInject(R.id.if1Icon)
	ImageView mainHeadIf1Icon;
	@ViewInject(R.id.if1Content)
	TextView mainHeadIf1Content;
	@ViewInject(R.id.if2)
	LinearLayout mainHeadIf2;
    @ViewInject(R.id.if2Icon)
	ImageView mainHeadIf2Icon;
	@ViewInject(R.id.if2Content)
	TextView mainHeadIf2Content;
	@ViewInject(R.id.if3)
	LinearLayout mainHeadIf3;
    @ViewInject(R.id.if3Icon)
	ImageView mainHeadIf3Icon;
	@ViewInject(R.id.if3Content)
	TextView mainHeadIf3Content;
	@ViewInject(R.id.if4)
	LinearLayout mainHeadIf4;
    @ViewInject(R.id.if4Icon)
	ImageView mainHeadIf4Icon;
	@ViewInject(R.id.if4Content)
	TextView mainHeadIf4Content;

	/**
	 * Property array from the first successful reply; each element has a "name" and a comma-joined
	 * "value" string, and it stays null until then.
	 */
	private JSONArray dataListJsonArray;

	private XStoreListPW sPw;
	@SelectTable(table= User.class)
	User user;
	/**
	 * Sort state sent with each request: orderType is "", "salenum" or "price", and sort is 0 when
	 * unsorted, otherwise 1 or 2 as toggled in onClick.
	 */
	private String orderType="";
	private int sort = 0;
	/**
	 * Price bounds as strings, filled only from the screen page result and passed back to that
	 * page when it opens again.
	 */
	private String minPrice = "";
	private String maxPrice = "";
	/**
	 * Holds the property name from the latest initAndShowPopWindow call; the popup callbacks read
	 * this field when they run, not a copy.
	 */
	private String ifName;
	/**
	 * True until the first successful reply has built the filter chips, so later refreshes keep
	 * the chip labels as they are.
	 */
	private boolean isRefreshHead = true;
	/**
	 * Saved selections, one map per property with keys "name" and "values" (comma-joined),
	 * replaced wholesale by the screen page result.
	 */
	private List<HashMap<String,String>> ifItems = new ArrayList<>();
    private String  goodsName = "";
    /**
     * Picks the request shape in setHttpParams and whether the header rows may appear; bindView
     * overwrites it from the "httpPort" extra.
     */
    private int port = 3003;

	/**
	 * Two columns, scrolling vertically.
	 */
	protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
		return new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
	}

	@Override
	protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
		// Spacing of 3dp between grid cells.
		return new ShopListItemDecoration(Util.dip2px(this, 3));
	}

	@Override
	protected void bindView() {
		// Read before any request is built, because setHttpPort and setHttpParams both depend on
		// it.
		port = getIntent().getIntExtra("httpPort", 3003);
		showLoding();
		setLoadPattern(2);
        // Keeps the empty default when the extra is absent, so "goodsName" is never sent as null
        // on the 3003 request.
        if(getIntent().getStringExtra("goodsName")!=null)
            goodsName = getIntent().getStringExtra("goodsName");
		// Tapping the title opens the search page and closes this list, so going back skips it.
		titleView.findViewById(R.id.comn_title).setOnClickListener(this);
        getTitleView().setRightIcon(R.mipmap.base_title_right_white_icon2);
		mainHead1Synthetical.setOnClickListener(this);
		mainHead1sale.setOnClickListener(this);
		mainHead1price.setOnClickListener(this);
		mainHead1Screen.setOnClickListener(this);
		mainHeadIf1.setOnClickListener(this);
		mainHeadIf2.setOnClickListener(this);
		mainHeadIf3.setOnClickListener(this);
		mainHeadIf4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Sort clicks change the sort fields and reload, chip clicks open a one-property popup,
		// and the screen click opens the full filter page.
		switch (v.getId()){
			case R.id.comn_title:
                    Intent intent = new Intent(StoreListRUI.this,StoreSearchUI.class);
                    startActivity(intent);
                	finish();
				break;
			case R.id.if1:
				initAndShowPopWindow(mainHeadIf1,mainHeadIf1Content,mainHeadIf1Icon,0);
				break;
			case R.id.if2:
				initAndShowPopWindow(mainHeadIf2,mainHeadIf2Content,mainHeadIf2Icon,1);
				break;
			case R.id.if3:
				initAndShowPopWindow(mainHeadIf3,mainHeadIf3Content,mainHeadIf3Icon,2);
				break;
			case R.id.if4:
				initAndShowPopWindow(mainHeadIf4,mainHeadIf4Content,mainHeadIf4Icon,3);
				break;
			case R.id.synthetical:
				// Clears the sort, so the request carries order "" and sort 0, and both arrows go
				// back to the neutral icon.
				orderType="";
				sort = 0;
				mainHead1SaleIcon.setImageResource(R.mipmap.comn_triangle_2);
				mainHead1PriceIcon.setImageResource(R.mipmap.comn_triangle_2);
                // Posted instead of called directly, so the spinner is switched on from the UI
                // thread's queue after this click returns.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
				onRefresh();
				break;
			case R.id.sale:
				// Sale toggles sort 0 or 1 to 2, and 2 to 1. sort is shared with price, so
				// pressing price once (sort 1) and then sale gives sort 2 at once.
				orderType="salenum";
				switch (sort){
					case 0:
						sort = 2;
						mainHead1SaleIcon.setImageResource(R.mipmap.comn_triangle_4);
						break;
					case 1:
						sort = 2;
						mainHead1SaleIcon.setImageResource(R.mipmap.comn_triangle_4);
						break;
					case 2:
						sort = 1;
						mainHead1SaleIcon.setImageResource(R.mipmap.comn_triangle_3);
						break;
				}
				mainHead1PriceIcon.setImageResource(R.mipmap.comn_triangle_2);
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
				onRefresh();
				break;
			case R.id.price:
				// Price toggles sort 0 to 1, 1 to 2, and 2 to 1. Coming from sale with sort 2, the
				// first price press gives 1.
				orderType="price";
				switch (sort){
					case 0:
						sort = 1;
						mainHead1PriceIcon.setImageResource(R.mipmap.comn_triangle_3);
						break;
					case 1:
						sort = 2;
						mainHead1PriceIcon.setImageResource(R.mipmap.comn_triangle_4);
						break;
					case 2:
						sort = 1;
						mainHead1PriceIcon.setImageResource(R.mipmap.comn_triangle_3);
						break;
				}
				mainHead1SaleIcon.setImageResource(R.mipmap.comn_triangle_2);
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
				onRefresh();
				break;
			case R.id.screen:
				initAndShowScreen();
				break;
		}
	}

	/**
	 * Builds the popup rows for chip number index (0 to 3) from the cached property at that
	 * position. If the array is null or shorter than index+1, the list stays empty and no popup
	 * appears.
	 */
	public void initAndShowPopWindow(final LinearLayout view, final TextView contentView, final ImageView iconView, int index){
		List<HashMap<String,String>> list = new ArrayList<>();
		if(dataListJsonArray!=null&& dataListJsonArray.length()>index) {
			JSONObject tempJsonObject = dataListJsonArray.optJSONObject(index);
				ifName = tempJsonObject.optString("name");
				// A missing "value" gives "" from optString, and "".split(",") yields one empty
				// string, which the loop below skips, so no rows come out.
				String[] temps = tempJsonObject.optString("value").split(",");
				String[] tempSelectedItems = null;
                // Looks up earlier picks for this property by name; only the first matching map is
                // used.
                if(ifItems!=null && ifItems.size()>0) {
                    for (int j = 0; j < ifItems.size(); j++) {
                        if (ifName.equals(ifItems.get(j).get("name"))) {
                            tempSelectedItems = ifItems.get(j).get("values").split(",");
                            break;
                        }
                    }
                }
				// 每行放两个条件值
				for (int k = 0; k < temps.length; k+=2) {
					HashMap<String, String> map = new HashMap<>();
					if (!Util.isEmpty(temps[k])){
						map.put("ifName", ifName);
						map.put("name1", temps[k]);
						// A value gets "1" only when it appears verbatim in the saved list; with
						// no saved list every value gets "0".
						if (tempSelectedItems != null && tempSelectedItems.length > 0) {
							map.put("selected1", "0");
							for (int i = 0; i < tempSelectedItems.length; i++) {
								if (temps[k].equals(tempSelectedItems[i])) {
									map.put("selected1", "1");
									break;
								}
							}
						} else {
							map.put("selected1", "0");
						}
						// Checks the bound because an odd number of values leaves the last row
						// without a second cell.
						if ((k + 1) < temps.length && !Util.isEmpty(temps[k + 1])) {
							map.put("name2", temps[k + 1]);
							if (tempSelectedItems!=null && tempSelectedItems.length > 0) {
								map.put("selected2", "0");
								for (int i = 0; i < tempSelectedItems.length; i++) {
									if (temps[k + 1].equals(tempSelectedItems[i])) {
										map.put("selected2", "1");
										break;
									}
								}
							} else {
								map.put("selected2", "0");
							}
						} else {
							map.put("name2", "");
						}
						list.add(map);
					}
				}
			}

		// The popup is built only when there is at least one row.
		if(list.size()>0){
			sPw = new XStoreListPW(this, list, ifItems, new XStoreListPW.CallBack() {
				@Override
				public void confirm(List<HashMap<String, String>> selectedItems, String values) {
					// A non-empty selection replaces the chip label with the picked values and
					// hides the arrow; an empty one restores the property name from ifName and the
					// plain background.
					if(!Util.isEmpty(values)) {
						contentView.setTextColor(Color.parseColor("#ff9c00"));
						iconView.setVisibility(View.GONE);
						contentView.setText(values);
						view.setBackgroundResource(R.drawable.public_bg_circle_app_color);
					}else{
						contentView.setTextColor(Color.parseColor("#666666"));
						iconView.setVisibility(View.VISIBLE);
						iconView.setImageResource(R.mipmap.comn_triangle_1);
						contentView.setText(ifName);
						view.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
					}
				}

				@Override
				public void reset(List<HashMap<String, String>> selectedItems) {
					contentView.setTextColor(Color.parseColor("#666666"));
					iconView.setVisibility(View.VISIBLE);
					iconView.setImageResource(R.mipmap.comn_triangle_1);
					contentView.setText(ifName);
					view.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
				}
			});
			sPw.setFocusable(true);
			try {
				// The popup is anchored under the chip row and shown only while that row is
				// visible. Any exception from showing it is caught and reported with a short
				// alert.
				if (mainHead2.getVisibility() == View.VISIBLE)
					sPw.showAsDropDown(mainHead2);
			}
			catch (Exception e){
				alert("加载失败");
			}
		}
	}

	/**
	 * Gathers every cached property, not just the first four, as {name, items}. Each item carries
	 * parentIndex (the property position), name and a "0"/"1" selected flag built the same way as
	 * in the popup. The filter page opens even when the array is null, with an empty list.
	 */
	public void initAndShowScreen(){
		List<HashMap<String,Object>> list = new ArrayList<>();
		if(dataListJsonArray!=null&& dataListJsonArray.length()>0) {
			for(int i=0;i<dataListJsonArray.length();i++){
				HashMap<String,Object> tempMap = new HashMap<>();
				JSONObject tempJsonObject = dataListJsonArray.optJSONObject(i);
				String tempName = tempJsonObject.optString("name");
				String[] temps = tempJsonObject.optString("value").split(",");
				String[] tempSelectedItems = null;
				if(ifItems!=null && ifItems.size()>0) {
					for (int j = 0; j < ifItems.size(); j++) {
						if (tempName.equals(ifItems.get(j).get("name"))) {
							tempSelectedItems = ifItems.get(j).get("values").split(",");
							break;
						}
					}
				}
                // Unlike the popup, every value gets its own entry here; empty values are skipped
                // one by one, so ",b" still yields b.
                List<HashMap<String,String>> tempList = new ArrayList<>();
				for (int k = 0; k < temps.length; k++) {
					HashMap<String, String> map = new HashMap<>();
					if (!Util.isEmpty(temps[k])) {
						map.put("parentIndex",""+i);
						map.put("name", temps[k]);
						if (tempSelectedItems != null && tempSelectedItems.length > 0) {
							map.put("selected", "0");
							for (int l = 0; l < tempSelectedItems.length; l++) {
								if (temps[k].equals(tempSelectedItems[l])) {
									map.put("selected", "1");
									break;
								}
							}
						} else {
							map.put("selected", "0");
						}
						tempList.add(map);
					}
				}
				tempMap.put("name",tempName);
				tempMap.put("items",tempList);
				list.add(tempMap);
			}
		}
		Intent intent = new Intent(this,StoreListScreenUI.class);
		intent.putParcelableArrayListExtra("dataList", (ArrayList) list);
		intent.putExtra("minPrice",minPrice);
		intent.putExtra("maxPrice",maxPrice);
		// Request code 1; onActivityResult reads the result without checking that code.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled page leaves the prices, chips and selections unchanged.
		if(resultCode == RESULT_OK){
			minPrice = data.getStringExtra("minPrice");
			maxPrice = data.getStringExtra("maxPrice");
			ArrayList names = data.getParcelableArrayListExtra("names");
			ArrayList items = data.getParcelableArrayListExtra("items");
			// Entry i of names updates chip i, showing its "values" when set or its "name"
			// otherwise; entries past the fourth have no chip and are ignored.
			for(int i=0;i<names.size();i++){
				HashMap<String,String> map = (HashMap<String,String>) names.get(i);
				switch (i){
					case 0:
						if(!Util.isEmpty(map.get("values"))) {
							mainHeadIf1Content.setTextColor(Color.parseColor("#ff9c00"));
							mainHeadIf1Icon.setVisibility(View.GONE);
							mainHeadIf1Content.setText(map.get("values"));
							mainHeadIf1.setBackgroundResource(R.drawable.public_bg_circle_app_color);
						}else{
							mainHeadIf1Content.setTextColor(Color.parseColor("#666666"));
							mainHeadIf1Icon.setVisibility(View.VISIBLE);
							mainHeadIf1Icon.setImageResource(R.mipmap.comn_triangle_1);
							mainHeadIf1Content.setText(map.get("name"));
							mainHeadIf1.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
						}
						break;
					case 1:
						if(!Util.isEmpty(map.get("values"))) {
							mainHeadIf2Content.setTextColor(Color.parseColor("#ff9c00"));
							mainHeadIf2Icon.setVisibility(View.GONE);
							mainHeadIf2Content.setText(map.get("values"));
							mainHeadIf2.setBackgroundResource(R.drawable.public_bg_circle_app_color);
						}else{
							mainHeadIf2Content.setTextColor(Color.parseColor("#666666"));
							mainHeadIf2Icon.setVisibility(View.VISIBLE);
							mainHeadIf2Icon.setImageResource(R.mipmap.comn_triangle_1);
							mainHeadIf2Content.setText(map.get("name"));
							mainHeadIf2.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
						}
						break;
					case 2:
						if(!Util.isEmpty(map.get("values"))) {
							mainHeadIf3Content.setTextColor(Color.parseColor("#ff9c00"));
							mainHeadIf3Icon.setVisibility(View.GONE);
							mainHeadIf3Content.setText(map.get("values"));
							mainHeadIf3.setBackgroundResource(R.drawable.public_bg_circle_app_color);
						}else{
							mainHeadIf3Content.setTextColor(Color.parseColor("#666666"));
							mainHeadIf3Icon.setVisibility(View.VISIBLE);
							mainHeadIf3Icon.setImageResource(R.mipmap.comn_triangle_1);
							mainHeadIf3Content.setText(map.get("name"));
							mainHeadIf3.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
						}
						break;
					case 3:
						if(!Util.isEmpty(map.get("values"))) {
							mainHeadIf4Content.setTextColor(Color.parseColor("#ff9c00"));
							mainHeadIf4Icon.setVisibility(View.GONE);
							mainHeadIf4Content.setText(map.get("values"));
							mainHeadIf4.setBackgroundResource(R.drawable.public_bg_circle_app_color);
						}else{
							mainHeadIf4Content.setTextColor(Color.parseColor("#666666"));
							mainHeadIf4Icon.setVisibility(View.VISIBLE);
							mainHeadIf4Icon.setImageResource(R.mipmap.comn_triangle_1);
							mainHeadIf4Content.setText(map.get("name"));
							mainHeadIf4.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
						}
						break;
				}
			}
			// A missing items list keeps the previous selections; otherwise they are replaced, not
			// merged.
			if(items!=null) {
				ifItems = new ArrayList<>();
				for (int i = 0; i < items.size(); i++) {
					ifItems.add((HashMap<String, String>) items.get(i));
				}
			}
			// Reloads with the new price bounds and selections.
			onRefresh();
		}
	}

	@Override
	protected int setHttpPort() {
		return port;
	}

	@Override
	protected JSONObject setHttpParams() {
		JSONObject params = new JSONObject();
		try {
			// 3003 sends the full filter and sort set; 3005 hides both header rows and asks only
			// for the goods of one store; any other port sends an empty object.
			switch (port){
				case 3003:
					// user comes from onStart and is null when nothing is stored locally, in which
					// case "userId" is left out.
					if (user!=null)
						params.put("userId", user.getUserid());
					params.put("goodsType_id", getIntent().getStringExtra("id"));
					params.put("goods_brand_id", getIntent().getStringExtra("goodsBrandId"));
					params.put("goodActivity", getIntent().getStringExtra("goodActivity"));
					// A null or empty "goodArea" extra is sent as "" rather than omitted.
					params.put("good_area", Util.isEmpty(getIntent().getStringExtra("goodArea")) ? "" : getIntent().getStringExtra("goodArea"));
					params.put("goodsName", goodsName);
					params.put("order", orderType);
					params.put("sort", sort);
					params.put("priceStart", minPrice);
					params.put("priceEnd", maxPrice);
					break;
				case 3005:
					mainHead1.setVisibility(View.GONE);
					mainHead2.setVisibility(View.GONE);
					params.put("goods_store_id", getIntent().getStringExtra("storeId"));
					params.put("goodsName", "");
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected void handleHttpDataFailure() {
		super.handleHttpDataFailure();
		showLodingFail();
		// Hides both header rows so no filters show over an empty failed list.
		mainHead1.setVisibility(View.GONE);
		mainHead2.setVisibility(View.GONE);
	}

	@Override
	protected List<StoreList> handleHttpData(JSONObject jsonObject) {
		dismissLoding();
		List<StoreList> list = new ArrayList<>();
		// Goods are parsed only when "result" is positive and data.code is 1; any other reply
		// returns an empty list and hides both header rows.
		if(jsonObject.optInt("result")>0) {
			JSONObject jsonObject2 = jsonObject.optJSONObject("data");
			if (1 == jsonObject2.optInt("code")) {
				//商品
				JSONArray jsonArray = jsonObject2.optJSONArray("goodsList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tempJson = jsonArray.optJSONObject(i);
						StoreList list1 = new StoreList();
						list1.setName(tempJson.optString("goods_name"));
						list1.setPrice1(tempJson.optString("store_price"));
						list1.setPrice2(tempJson.optString("goods_price"));
						list1.setNumber(tempJson.optString("goods_salenum"));
						list1.setNid(tempJson.optString("goods_id"));
						list1.setPath(tempJson.optString("path"));
						list1.setdBi(tempJson.optDouble("gift_d_coins"));
                        // A missing inventory counts as 0, which keeps the stock badge hidden in
                        // bindItemData.
                        list1.setStock(tempJson.optInt("goods_inventory", 0));
						list.add(list1);
					}
				}
				//条件
				if (port != 3005)
					mainHead1.setVisibility(View.VISIBLE);
				// The chips are set up once, from the first successful reply; later replies only
				// show the chip row again, and only when the cached array has entries and the port
				// is not 3005.
				if (isRefreshHead) {
					isRefreshHead = false;
					dataListJsonArray = jsonObject2.optJSONArray("goodstypeproperty");
					if(dataListJsonArray!=null&& dataListJsonArray.length()>0) {
						mainHead2.setVisibility(View.VISIBLE);
						// Only the first four properties get a chip; the rest are reachable from
						// the screen page alone.
						for (int i = 0; i < dataListJsonArray.length(); i++) {
							JSONObject tempJsonObject = dataListJsonArray.optJSONObject(i);
							switch (i) {
								case 0:
									mainHeadIf1Content.setText(tempJsonObject.optString("name"));
									mainHeadIf1Content.setTextColor(Color.parseColor("#666666"));
									mainHeadIf1Icon.setVisibility(View.VISIBLE);
									mainHeadIf1.setVisibility(View.VISIBLE);
									mainHeadIf1.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
									break;
								case 1:
									mainHeadIf2Content.setText(tempJsonObject.optString("name"));
									mainHeadIf2Content.setTextColor(Color.parseColor("#666666"));
									mainHeadIf2Icon.setVisibility(View.VISIBLE);
									mainHeadIf2.setVisibility(View.VISIBLE);
									mainHeadIf2.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
									break;
								case 2:
									mainHeadIf3Content.setText(tempJsonObject.optString("name"));
									mainHeadIf3Content.setTextColor(Color.parseColor("#666666"));
									mainHeadIf3Icon.setVisibility(View.VISIBLE);
									mainHeadIf3.setVisibility(View.VISIBLE);
									mainHeadIf3.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
									break;
								case 3:
									mainHeadIf4Content.setText(tempJsonObject.optString("name"));
									mainHeadIf4Content.setTextColor(Color.parseColor("#666666"));
									mainHeadIf4Icon.setVisibility(View.VISIBLE);
									mainHeadIf4.setVisibility(View.VISIBLE);
									mainHeadIf4.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
									break;
							}
						}
					}else{
						mainHead2.setVisibility(View.GONE);
					}
				} else if (port != 3005 && dataListJsonArray!=null&& dataListJsonArray.length()>0) {
					mainHead2.setVisibility(View.VISIBLE);
				}
			}else{
				mainHead1.setVisibility(View.GONE);
				mainHead2.setVisibility(View.GONE);
			}
		}else{
			mainHead1.setVisibility(View.GONE);
			mainHead2.setVisibility(View.GONE);
		}
		// dismissLoding runs again here, so the loader is dismissed on both the parse and the
		// return path.
		dismissLoding();
		return list;
	}

	@Override
	protected void bindItemData(RecyclerViewHolder holder, final int position, final StoreList storeList) {
		((TextView)holder.getView(R.id.name)).setText(storeList.getName());
		((TextView)holder.getView(R.id.priceX)).setText("¥"+ Util.doubleFormat(storeList.getPrice1()));
		((TextView)holder.getView(R.id.priceY)).setText("¥"+Util.doubleFormat(storeList.getPrice2()));
		((TextView)holder.getView(R.id.priceY)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除线
		((TextView)holder.getView(R.id.number)).setText(storeList.getNumber());
		// Image height is half the window width minus twice 10dp; with a 1080px window and 10dp as
		// 30px that is 540 - 60 = 480px.
		FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) ((ExpandImageView)holder.getView(R.id.image)).getLayoutParams();
		layoutParams.height = (AndroidUtil.getWindowWith()/2)-(Util.dip2px(this,10)*2);
		((ExpandImageView) holder.getView(R.id.image)).setImageURI(storeList.getPath());
		// The badge shows only for stock from 1 to 10 inclusive, e.g. 7 gives the remaining-count
		// text; 0 or 11 hides it.
		if(storeList.getStock()<=10&&storeList.getStock()>=1){
			( holder.getView(R.id.stock)).setVisibility(View.VISIBLE);
            ((TextView)(holder.getView(R.id.stock))).setText("仅剩"+storeList.getStock()+"件");
            (holder.getView(R.id.stock)).setBackgroundDrawable(getBadgeDrawable(this));
		}else{
			(holder.getView(R.id.stock)).setVisibility(View.GONE);
		}
		// The extra amount line shows only for a positive value; otherwise it is hidden and its
		// text cleared, so a recycled cell keeps no old value.
		if(storeList.getdBi()>0) {
			(holder.getView(R.id.dbMoney)).setVisibility(View.VISIBLE);
			((TextView) (holder.getView(R.id.dbMoney))).setText("(可报销¥" + Util.doubleFormat(storeList.getdBi()) + ")");
        }else{
			(holder.getView(R.id.dbMoney)).setVisibility(View.GONE);
			((TextView) (holder.getView(R.id.dbMoney))).setText("");
		}
		// A new listener per bind holds this row's goods id, so a recycled cell opens the goods it
		// now shows.
		holder.setOnItemClickListener(new ItemOnclickListener(storeList.getNid()));
	}
	/**
	 * Opens the goods detail page with the id captured at bind time under the "id" extra.
	 */
	public class ItemOnclickListener implements View.OnClickListener{
		String goodsId="";
		public ItemOnclickListener(String goodsId){
			this.goodsId = goodsId;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(StoreListRUI.this,StoreGoodsInfoUI.class);
			intent.putExtra("id",goodsId);
			startActivity(intent);
		}
	}

	/**
	 * 获取库存角标的背景，用于设置到控件上
	 *
	 * @param context
	 * @return 圆角矩形背景
	 */
	public GradientDrawable getBadgeDrawable(Context context) {
		// A new drawable is made on each call, so badges on different cells do not share one
		// instance.
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
		gradientDrawable.setColor(ContextCompat.getColor(context, R.color.title_c_7f_black));
		// A stroke width of 0 means no visible border, whatever its colour.
		gradientDrawable.setStroke(0, ContextCompat.getColor(context, R.color.white));
		return gradientDrawable;
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the stored user on each start, so the next request uses the latest local user;
        // this is null when no row exists.
        user = new Select().from(User.class).executeSingle();
    }

	@Override
	protected int setLayoutId() {
		return R.layout.ui_store_list_rv;
	}

	@Override
	public int setTitleLayout() {
		return R.layout.comn_title_store;
	}

	@Override
	protected int setItemLayoutId() {
		return R.layout.item_rv_store_main;
	}
}
