/*
 * Shows one points-exchange product and lets the user pick a quantity before ordering it. The
 * product is fetched using the "id" extra, and the response fills a square image pager, the name,
 * the points price, a struck-through cash price, the exchange count, the stock and an HTML
 * description. onCreateBase binds the views and then calls loadDate. loadDate's success callback
 * is the only place that sets storePrice, stock and goodsIcon and that can enable the order entry.
 * onClick moves numbern within the range the loaded stock allows, and the attrSelect handler
 * passes numbern, storePrice and their product to the order confirmation route.
 */
package com.welvozo.fdg.activity.store;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.adapter.ShopImageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换列表商品详情
 */
public class StoreExchangeInfo extends BaseUI implements OnClickListener {
	private ViewPager viewPager;
	private List<ImageView> imageViews;
	private TextView name,price1,price2,number,stockTv;
	private WebView content; 
	/**
	 * Image URLs for the pager; loadDate fills it with the single "img" value, so the pager holds
	 * one page.
	 */
	private String[] blist;
	/**
	 * Points cost per unit, parsed from ig_goods_integral; it stays 0 until the detail request
	 * succeeds.
	 */
	private int storePrice = 0;
	private String goodsSerial = "";
	private TextView numbers;
	/**
	 * Chosen quantity: starts at 1, drops to 0 when the loaded stock is 0 or less, and otherwise
	 * moves between 1 and stock through onClick.
	 */
	private int numbern = 1;
	/**
	 * Starts at 1, so the plus button cannot raise the quantity before loading; replaced by
	 * ig_goods_count, which defaults to 0.
	 */
	private int stock = 1;
	private String goodsIcon = "";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_store_exchange_info);
		getTitleView().setContent("兑换详情");
		showLoding();
		name = (TextView)findViewById(R.id.name);
		price1 = (TextView)findViewById(R.id.price1);
		price2 = (TextView)findViewById(R.id.price2);
		number = (TextView)findViewById(R.id.number);
		stockTv = (TextView)findViewById(R.id.stock);
		findViewById(R.id.numberPlus).setOnClickListener(this);
		findViewById(R.id.numberReduce).setOnClickListener(this);
		numbers = (TextView)findViewById(R.id.numbers);
		if(stock == 0){
			numbers.setText("0");
			numbern = 0;
		}
		content = (WebView)findViewById(R.id.content);
		content.setScrollContainer(false);
		content.setScrollbarFadingEnabled(false);
		content.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = content.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		viewPager = (ViewPager)findViewById(R.id.viewPager);		
		// Width and height both come from AndroidUtil.getWindowWith, giving a square pager;
		// initBanner sizes each image the same way.
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(this),AndroidUtil.getWindowWith(this)));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		findViewById(R.id.attrSelect).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("goodsId", getIntent().getStringExtra("id"));
				b.putString("name", name.getText().toString());
				b.putInt("number", numbern);
				b.putInt("priceAlone", storePrice);
				// Total points sent on, e.g. quantity 3 at 200 points gives 600; it is computed at
				// click time, so it reflects the current quantity.
				b.putInt("priceSum", numbern*storePrice);
				b.putString("icon", goodsIcon);
				ARouter.getInstance().build("/store/StoreExchangeOrderInfoUI").with(b).navigation();
			}
		});
		// setOnClickListener makes the view clickable, so this call must come after it; the entry
		// stays disabled until loadDate finds stock above 0.
		findViewById(R.id.attrSelect).setClickable(false);
		loadDate();
	}
	
	/**
	 * 加载数据
	 */
	private void loadDate(){
		JSONObject object = new JSONObject();
		try {
			object.put("goods_id", getIntent().getStringExtra("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		BaseHttp.getInstance().query(3018, object, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject data) {
				// The response needs result 1 and an inner data object with code 1; any other
				// value shows the load failure state.
				if(1 == data.optInt("result")){
					JSONObject info = data.optJSONObject("data");
					if(1 == info.optInt("code")){
						JSONObject body = info.optJSONObject("data");
						blist = new String[]{body.optString("img")};
						// blist always has exactly one element here, so goodsIcon is the img value
						// that is later passed on as the order icon.
						goodsIcon = blist.length>=0?blist[0]:"";
						initBanner();
						name.setText(body.optString("ig_goods_name"));
						price1.setText(body.optString("ig_goods_integral"));
						price2.setText("¥"+body.optString("ig_goods_price"));
						price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						number.setText("已兑换"+body.optString("ig_exchange_count")+"件");
						goodsSerial = body.optString("ig_goods_sn");
						// optInt returns 0 when the field is absent or not numeric, so a missing
						// price gives a unit and total of 0.
						storePrice = body.optInt("ig_goods_integral");
						stock = body.optInt("ig_goods_count", 0);
						// The description is HTML markup, loaded straight into the WebView with an
						// empty base URL.
						content.loadDataWithBaseURL("", body.optString("ig_content"), "text/html", "UTF-8","");
						stockTv.setText("库存"+stock);
						// With no stock, the quantity shown and sent becomes 0, and both buttons
						// in onClick then do nothing, since 0 is neither above 1 nor below 0.
						if(stock <= 0){
							numbers.setText("0");
							numbern = 0;
						}
						findViewById(R.id.attrSelect).setClickable(stock > 0);
						dismissLoding();
					}else{
						showLodingFail();
					}
				}else{
					showLodingFail();
				}
			}
			@Override
			public void onFail() {
				showLodingFail();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.numberReduce:	//减
			// This button never takes the quantity below 1.
			if(numbern>1){numbern--;numbers.setText(""+numbern);}
			break;
		case R.id.numberPlus://加
			// Capped at the loaded stock, e.g. stock 5 lets the quantity reach 5 and no further.
			if(numbern<stock){numbern++;numbers.setText(""+numbern);}
			break;
		}
	}
	/**
	 * 填充满图片片轮播
	 */
	private void initBanner(){
		imageViews = new ArrayList<ImageView>();
		if(null != blist && blist.length>0){
			for(int i=0;i<blist.length;i++){
				SimpleDraweeView image = new SimpleDraweeView(this);
				image.setLayoutParams(new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(this),AndroidUtil.getWindowWith(this)));
				BaseImage.getInstance().load(blist[i], image);
				imageViews.add(image);
			}
			viewPager.setAdapter(new ShopImageAdapter(imageViews));
		}
	}
	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int position) {oldPosition = position;}
	}
}
