/*
 * Sends the same goods query as the detail page, request 3004 with goods_id taken from the host's
 * "id" extra, but only loads the detail web page and passes the share url, name and icon to the
 * host StoreGoodsInfoUI. The loading view stays until the response. It is dismissed on success, or
 * replaced by the failure view when result or code is not 1, when goods is missing, or on onFail.
 */
package com.welvozo.fdg.activity.store;

import android.view.View;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.view.xwebview.XEmbedWebView;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文详情
 */
public class StoreGoodsInfo2FM extends BaseFM{
	
	private XEmbedWebView  content;
	private View mBaseView;

	@Override
	protected void onCreateBase() {
		mBaseView = setContentView(R.layout.item_vp_store_goods_info_2);
		showLoding();
		
        // Bound before loadDate so that the callback can load the detail URL into it.
        content        = (XEmbedWebView)mBaseView.findViewById(R.id.content2);
		loadDate();
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}
	
	private void loadDate(){
		JSONObject json = new JSONObject();
        try {
            json.put("goods_id", getActivity().getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
		// Both "result" and data's "code" must be 1; any other value shows the load-failure view.
		BaseHttp.getInstance().query(3004,json, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				int code = result.optInt("result");
				if(1 == code){
					JSONObject data = result.optJSONObject("data");
					code = data.optInt("code");
					if(1 == code){

                        // The share url is set before the goods null check, so it is passed on
                        // even when the failure view follows.
                        if(Util.isEmpty(data.optString("shareGoodsUrl"))){
                            ((StoreGoodsInfoUI)getActivity()).setShareUrl("http://www.goods-share.example");
                        }else {
                            ((StoreGoodsInfoUI)getActivity()).setShareUrl(data.optString("shareGoodsUrl"));
                        }

                        // A response without "goods" makes this null, and the load-failure view is shown.
                        JSONObject goods      = data.optJSONObject("goods");
                        if(goods == null){
                            showLodingFail();
                            return;
                        }
                        ((StoreGoodsInfoUI)getActivity()).setShareContent(goods.optString("goods_name"));

                        ((StoreGoodsInfoUI)getActivity()).setShareImageUrl(goods.optString("icon"));
                        // Loads the goods "detailURL" into the embedded web view; dismissLoding
                        // then removes the loading view.
                        content.loadUrl(goods.optString("detailURL"));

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
	
}
