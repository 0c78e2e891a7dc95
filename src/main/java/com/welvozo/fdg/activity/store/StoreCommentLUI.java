/*
 * Shows the comment list for either a store or a single product, with a row of four filters (all,
 * good, general, poor) that each show a count. When the launching intent carries a non-empty
 * "store_id", that id picks the request code and the request parameter; otherwise the intent's
 * "id" is sent as "goods_id". Tapping a filter stores its value in `state`, highlights that filter
 * and refreshes the list. `setHttpParams` reads `state`, and `handleHttpData` both fills the four
 * counts and turns the "evaluate" array into `StoreComment` rows for `getView`.
 */
package com.welvozo.fdg.activity.store;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevan.frame.comn.model.StoreComment;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCommentLUI extends AbsListViewUI<StoreComment> implements View.OnClickListener{
	/**
	 * Filter value sent as "state": "" for all, "1" good, "0" general, "-1" poor; it starts as ""
	 * so the first load is unfiltered.
	 */
	private String state="";
	/**
	 * Four pairs: each count view (all, good, general, poor) has a matching label view
	 * (`...Name`), and the two are always recoloured together in `onClick`.
	 */
	private TextView all,allName,good,goodName,general,generalName,poor,poorName;
	
	@Override
	protected int setHttpPort() {
		// The request code and the parameter set in `setHttpParams` both hinge on the same
		// "store_id" test, so changing one branch means changing the other to match.
		if(!Util.isEmpty(getIntent().getStringExtra("store_id"))){
			return 3052;
		}else{
			return 3016;
		}
	}

	@Override
	protected int setLayoutView() {
		return R.layout.ui_store_comment_list;
	}

	@Override
	protected void bindView() {
		getTitleView().setContent("商品评论");
		allName = (TextView) findViewById(R.id.allName); 
		all = (TextView) findViewById(R.id.all); 
		goodName = (TextView) findViewById(R.id.goodName); 
		good = (TextView) findViewById(R.id.good); 
		generalName = (TextView) findViewById(R.id.generalName); 
		general = (TextView) findViewById(R.id.general); 
		poorName = (TextView) findViewById(R.id.poorName); 
		poor = (TextView) findViewById(R.id.poor); 
		findViewById(R.id.allLin).setOnClickListener(this);
		findViewById(R.id.goodLin).setOnClickListener(this);
		findViewById(R.id.generalLin).setOnClickListener(this);
		findViewById(R.id.poorLin).setOnClickListener(this);
	}

	@Override
	protected JSONObject setHttpParams() {
		JSONObject params = new JSONObject();
		try {
			// The request carries exactly one of "store_id" or "goods_id", never both.
			if(!Util.isEmpty(getIntent().getStringExtra("store_id"))){
				params.put("store_id", getIntent().getStringExtra("store_id"));
			}else{
				params.put("goods_id", getIntent().getStringExtra("id"));
			}
	        params.put("state", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected List<StoreComment> handleHttpData(JSONObject data) {
		List<StoreComment> list = new ArrayList<>();
		int result = data.optInt("result");
		// Rows and counts are filled only when both the outer "result" and the inner "code" equal
		// 1; any other reply yields an empty list and leaves the counts as they were.
		if(1==result){
			JSONObject jsonObject = data.optJSONObject("data");
			int code = jsonObject.optInt("code");
			if(1==code){
	  			// The counts are refreshed on every successful load, whichever filter is active.
	  			all.setText(jsonObject.optString("all"));  
	  			good.setText(jsonObject.optString("good"));  
	  			general.setText(jsonObject.optString("general"));  
	  			poor.setText(jsonObject.optString("poor"));  
				JSONArray jsonArray = jsonObject.optJSONArray("evaluate");
				// A missing "evaluate" array makes `jsonArray` null, and the null check in the
				// loop condition turns that into zero rows.
				for(int i=0;jsonArray!=null&&i<jsonArray.length();i++){
					JSONObject jo = jsonArray.optJSONObject(i);
					StoreComment model = new StoreComment();
					model.setName(jo.optString("userName"));
					model.setContent(jo.optString("evaluate_info"));
					// "addTime" is handed to `Util.long2Date` as a string and shown in the form
					// year.month.day, for example 2020.01.31.
					model.setAddTime(Util.long2Date(jo.optString("addTime"), "yyyy.MM.dd"));
					list.add(model);
				}
			}
		}
		return list;
	}

	@Override
	protected View getView(int position, View view, ViewGroup parent,LayoutInflater inflater, List<StoreComment> list) {
		// A fresh holder is made on each call but is only kept when a new row is inflated; a
		// recycled row reuses the holder stored in its tag.
		ViewCache cache = new ViewCache();
		if(view==null){
			view = inflater.inflate(R.layout.item_lv_store_comment, null);
			cache.name = (TextView) view.findViewById(R.id.name);
			cache.content = (TextView) view.findViewById(R.id.content);
			cache.addTime = (TextView) view.findViewById(R.id.addTime);
		    view.setTag(cache);
		}else{
			cache = (ViewCache) view.getTag();
		}
		StoreComment model = list.get(position);
		cache.name.setText(model.getName());  
		cache.content.setText(model.getContent());  
		cache.addTime.setText(model.getAddTime()); 
		return view;
	}

	private final class ViewCache{
		TextView name,content,addTime;
	}

	@Override
	public void onClick(View view) {
		// Every count and label is first reset to grey (#666666), so only the tapped filter ends
		// up orange (#ff9c00).
		all.setTextColor(Color.parseColor("#666666"));
		allName.setTextColor(Color.parseColor("#666666"));
		good.setTextColor(Color.parseColor("#666666"));
		goodName.setTextColor(Color.parseColor("#666666"));
		general.setTextColor(Color.parseColor("#666666"));
		generalName.setTextColor(Color.parseColor("#666666"));
		poor.setTextColor(Color.parseColor("#666666"));
		poorName.setTextColor(Color.parseColor("#666666"));
		switch(view.getId()){
			// These view ids are the clickable containers registered in `bindView`.
			case R.id.allLin:
				state="";
				all.setTextColor(Color.parseColor("#ff9c00"));
				allName.setTextColor(Color.parseColor("#ff9c00"));
				break;
			case R.id.goodLin:
				state="1";
				good.setTextColor(Color.parseColor("#ff9c00"));
				goodName.setTextColor(Color.parseColor("#ff9c00"));
				break;
			case R.id.generalLin:
				state="0";
				general.setTextColor(Color.parseColor("#ff9c00"));
				generalName.setTextColor(Color.parseColor("#ff9c00"));
				break;
			case R.id.poorLin:
				state="-1";
				poor.setTextColor(Color.parseColor("#ff9c00"));
				poorName.setTextColor(Color.parseColor("#ff9c00"));
				break;
		}
		// `state` is read only in `setHttpParams`, so the new filter takes effect only through
		// this refresh.
		getListView().startRefresh();
	}
}
