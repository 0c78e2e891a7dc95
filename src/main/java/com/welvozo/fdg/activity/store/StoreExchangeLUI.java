/*
 * Lists points-exchange products in one of two layouts and opens the detail screen for a tapped
 * product. setHttpPort, setHttpParams and setLayoutView supply the request code, the parameters
 * and the layout to the AbsListViewUI base. handleHttpData turns the response into
 * StoreExchangeList models, which getView renders. itemShowFlag, toggled by the title's right
 * icon, chooses between two layouts: one product per row, or two columns where even positions draw
 * a pair and odd positions draw an empty row. Tapping the title opens StoreSearchUI.
 */
package com.welvozo.fdg.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.model.StoreExchangeList;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换列表
 */
@Route(path="/score/StoreExchangeLUI")
public class StoreExchangeLUI extends AbsListViewUI<StoreExchangeList> implements OnClickListener {
	/**
	 * false selects the two-column layout and true the one-per-row layout; getView reads it on
	 * every call.
	 */
	private boolean itemShowFlag = false;
	
	@SuppressLint("NewApi")
	@Override
	protected void bindView() {
		showLoding();
		getTitleView().setContent("搜索商品名称");
		getTitleView().setRightIcon(R.mipmap.base_title_right_white_icon2);
		getTitleView().setRightOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemShowFlag){
					getTitleView().setRightIcon(R.mipmap.base_title_right_white_icon1);
					// Invalidating makes every row rebuild through getView with the new layout,
					// and reselecting the first visible position keeps the list near where it was.
					getAdapter().notifyDataSetInvalidated();
					getListView().setSelection(getListView().getFirstVisiblePosition());
					itemShowFlag = false;
				}else{
					getTitleView().setRightIcon(R.mipmap.base_title_right_white_icon2);
					getAdapter().notifyDataSetInvalidated();
					getListView().setSelection(getListView().getFirstVisiblePosition());
					itemShowFlag = true;
				}
			}
		});
		getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		//点击标题，所以findViewById需要调用父类的titleView变量来查找
		titleView.findViewById(R.id.comn_title).setOnClickListener(this);
	}
	
	@Override
	protected JSONObject setHttpParams() {
		JSONObject object = new JSONObject();
		try {
			object.put("startJf", "");
			object.put("endJf", "");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return object;
	}
	
	@Override
	protected List<StoreExchangeList> handleHttpData(JSONObject data) {
		List<StoreExchangeList> lists = new ArrayList<StoreExchangeList>();
		// Any positive result is accepted here, while the inner code must be exactly 1; in every
		// other case an empty list is returned.
		if(data.optInt("result")>0){
			JSONObject info = data.optJSONObject("data");
			if(1 == info.optInt("code")){
				// The products sit under data.data.list; a missing or empty array yields an empty
				// list.
				JSONArray array = info.optJSONObject("data").optJSONArray("list");
				if(null != array && array.length()>0){
					for(int i=0;i<array.length();i++){
						JSONObject iobject = array.optJSONObject(i);
						StoreExchangeList model = new StoreExchangeList();
						model.setName(iobject.optString("ig_goods_name"));
						model.setPrice1(iobject.optString("ig_goods_integral"));
						model.setPrice2(iobject.optString("ig_goods_price"));
						model.setNumber(iobject.optString("ig_exchange_count"));
						// The product id is kept as nid and later passed as the "id" extra to
						// StoreExchangeInfo.
						model.setNid(iobject.optString("id"));
						model.setPath(iobject.optString("img"));
						lists.add(model);
					}
				}
			}
		}
		// Runs whether or not any product was parsed, so the loading view also closes for empty or
		// rejected responses.
		dismissLoding();
		return lists;
	}
	
	@Override 
	protected View getView(int position, View convertView, ViewGroup arg2, LayoutInflater inflater,List<StoreExchangeList> lists) {
		// Each call inflates a new row and does not reuse convertView, so a recycled row from the
		// other layout never shows up; ViewCache only groups the view lookups for this call.
		ViewCache viewCache;
		if(itemShowFlag){	//显示方式 1 的效果
			viewCache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_lv_exchange_small_list, null);
			viewCache.item = (LinearLayout)convertView.findViewById(R.id.item);
			viewCache.name = (TextView)convertView.findViewById(R.id.name);
			viewCache.price1 = (TextView)convertView.findViewById(R.id.price1);
			viewCache.price2 = (TextView)convertView.findViewById(R.id.price2);
			viewCache.number = (TextView)convertView.findViewById(R.id.number);
			viewCache.image = (SimpleDraweeView)convertView.findViewById(R.id.image);
			final StoreExchangeList modell = lists.get(position);
			viewCache.name.setText(modell.getName());
			viewCache.price1.setText(modell.getPrice1());
			viewCache.price2.setText("¥"+modell.getPrice2());
			viewCache.price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			viewCache.number.setText(modell.getNumber());
			BaseImage.getInstance().load(modell.getPath(), viewCache.image);
			viewCache.item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(StoreExchangeLUI.this, StoreExchangeInfo.class);
					it.putExtra("id", modell.getNid());
					startActivity(it);
				}
			}); 
		}else{	//默认显示方式
			// In the two-column layout, positions i and i+1 share one row drawn at even i, and odd
			// positions show item_lv_store_main_null. E.g. with 5 products, position 0 shows
			// products 0 and 1, position 2 shows 2 and 3, position 4 shows 4 alone, and positions
			// 1 and 3 are empty rows.
			if(position%2==0){
				viewCache = new ViewCache();
				convertView = inflater.inflate(R.layout.item_lv_exchange_big_list, null);
				viewCache.item1 = (LinearLayout)convertView.findViewById(R.id.item1);
				viewCache.goodsImage1 = (SimpleDraweeView)convertView.findViewById(R.id.item1Image);
				viewCache.goodsName1 = (TextView)convertView.findViewById(R.id.item1Name);
				viewCache.goodsPrice1= (TextView)convertView.findViewById(R.id.item1Price2);
				viewCache.goodsSalenum1 = (TextView)convertView.findViewById(R.id.item1Number);
				viewCache.storePrice1 = (TextView)convertView.findViewById(R.id.item1Price1);
				viewCache.item2 = (LinearLayout)convertView.findViewById(R.id.item2);
				viewCache.goodsImage2 = (SimpleDraweeView)convertView.findViewById(R.id.item2Image);
				viewCache.goodsName2 = (TextView)convertView.findViewById(R.id.item2Name);
				viewCache.goodsPrice2= (TextView)convertView.findViewById(R.id.item2Price2);
				viewCache.goodsSalenum2 = (TextView)convertView.findViewById(R.id.item2Number);
				viewCache.storePrice2 = (TextView)convertView.findViewById(R.id.item2Price1);
			
				// The square image side is half the getWindowWith value less Util.dip2px(this,
				// 20); e.g. 1080 with dip2px giving 60 yields 480. Both images of the pair share
				// this one params object.
				LinearLayout.LayoutParams itemIamgeLayout = new LinearLayout.LayoutParams(AndroidUtil.getWindowWith(this)/2-Util.dip2px(this, 20), AndroidUtil.getWindowWith(this)/2-Util.dip2px(this, 20));
				final StoreExchangeList goods1 = lists.get(position);
				viewCache.goodsImage1.setLayoutParams(itemIamgeLayout);
				BaseImage.getInstance().loadRounded(goods1.getPath(), viewCache.goodsImage1);
				viewCache.goodsName1.setText(goods1.getName());
				viewCache.goodsPrice1.setText("¥"+goods1.getPrice2());
				viewCache.goodsPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
				viewCache.goodsSalenum1.setText(goods1.getNumber());
				// The points price gets the 分 suffix only in this layout; the one-per-row layout
				// shows the bare value.
				viewCache.storePrice1.setText(goods1.getPrice1()+"分");
				viewCache.item1.setVisibility(View.VISIBLE);
				viewCache.item1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(StoreExchangeLUI.this, StoreExchangeInfo.class);
						it.putExtra("id", goods1.getNid());
						startActivity(it);
					}
				});
				final int item2 = position+1;
				// When the product count is odd, the last pair has no right-hand product.
				if(item2<lists.size()){	//判断当前下标的下一个数据存在不
					final StoreExchangeList goods2 = lists.get(item2);
					viewCache.goodsImage2.setLayoutParams(itemIamgeLayout);
					BaseImage.getInstance().loadRounded(goods2.getPath(), viewCache.goodsImage2);
					viewCache.goodsName2.setText(goods2.getName());
					viewCache.goodsPrice2.setText("¥"+goods2.getPrice2());
					viewCache.goodsPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
					viewCache.goodsSalenum2.setText(goods2.getNumber());
					viewCache.storePrice2.setText(goods2.getPrice1()+"分");
					viewCache.item2.setVisibility(View.VISIBLE);
					viewCache.item2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(StoreExchangeLUI.this, StoreExchangeInfo.class);
							it.putExtra("id", goods2.getNid());
							startActivity(it);
						}
					});
				}else{
					// INVISIBLE rather than GONE keeps the right cell's space, so a lone left
					// product keeps its half width.
					viewCache.item2.setVisibility(View.INVISIBLE);
				}
			}else{
				convertView = inflater.inflate(R.layout.item_lv_store_main_null, null);
			}
		}
		return convertView;
	}
	/**
	 * 搜索框点击事件/更改标题点击事件
	 */
	@Override
	public void onClick(View v) {
		// bindView registers only the title view with this listener.
		switch (v.getId()) {
		case R.id.comn_title:
			startActivity(new Intent(StoreExchangeLUI.this, StoreSearchUI.class));
			break;
		}
	}
	
	@Override
	protected int setHttpPort() {
		// Request code for the list query; the detail screen queries with 3018.
		return 3017;
	}

	@Override
	protected int setLayoutView() {
		return R.layout.ui_store_exchange_list;
	}
 
	@Override
	public int setTitleLayout() {
		return R.layout.comn_title_store;
	}
	
	/**
	 * Holds the views of one row: the first group serves the one-per-row layout, and the second
	 * serves the two products of a two-column row.
	 */
	private final class ViewCache {
		//LIST项模式1
		LinearLayout item;
		TextView name;
		TextView price1;
		TextView price2;
		TextView number;
		SimpleDraweeView image;
		//LIST项模式2
		LinearLayout item1;
		SimpleDraweeView goodsImage1;
		TextView goodsName1;
		TextView goodsPrice1;
		TextView goodsSalenum1;
		TextView storePrice1;
		LinearLayout item2;
		SimpleDraweeView goodsImage2;
		TextView goodsName2;
		TextView goodsPrice2;
		TextView goodsSalenum2;
		TextView storePrice2;
	}
}
