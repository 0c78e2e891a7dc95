/*
 * Lets the user edit an ad's description and submits it with write request 2019. The text arrives
 * in the "description" extra and the ad id in the "adid" extra. A submit dialog stays on screen
 * until the request succeeds or fails. The title's right button opens a web page with
 * instructions.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdBillInfoDescUI extends BaseUI {

	private EditText description;
	private XSubmitDialog submitDialog;
	
	@Override
	protected void onCreateBase() {
		
		submitDialog = new XSubmitDialog(this);
		
		setContentView(R.layout.ui_client_adbill_info_desc);
		
		getTitleView().setContent("基本资料");
		getTitleView().setRightContent("说明");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientAdBillInfoDescUI.this, XWebViewActivity.class);
				intent.putExtra("url", "http://www.shop.example/static/phoneweb/admoney.html");
				startActivity(intent);
			}
		});
		
		description = (EditText) findViewById(R.id.ad_description);
		description.setText(this.getIntent().getStringExtra("description"));
	}
	
	public void next(View v){
		// Only non-empty trimmed text longer than ten characters is rejected. Empty text passes,
		// and so does text of exactly ten characters.
		if(!"".equals(description.getText().toString().trim()) && description.getText().toString().trim().length()>10) {
			alert("广告语必须在10字以内");
			return;
		}
		
		Intent intent = new Intent(ClientAdBillInfoDescUI.this, ClientAdAddUI.class);
		intent.putExtra("description", description.getText().toString().trim());
		
		
		JSONObject json = new JSONObject();
		try {
			json.put("AD_DESCRITE", description.getText().toString());
			json.put("AD_ID", this.getIntent().getExtras().getString("adid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		submitDialog.show();
		
		BaseHttp.getInstance().write(this, 2019, json, new HttpCallBack(){
			@Override
			public void onSuccess(JSONObject json) {
				
				// The dialog is dismissed in both onSuccess and onFail, so it never stays open
				// after a reply.
				submitDialog.dismiss();
				
				if("1".equals(json.optString("result"))){
					JSONObject data = json.optJSONObject("data");
					// Only result "1" gives feedback, by showing the server's msg text. Other
					// results close the dialog without a message.
					alert(data.optString("msg"));
				}
			}
			
			@Override
			public void onFail() {
				submitDialog.dismiss();
			}
		});
	}

}
