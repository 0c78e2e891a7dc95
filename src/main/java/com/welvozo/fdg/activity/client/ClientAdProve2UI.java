/*
 * Collects a business or personal name, an ID number and a real name for an advertiser
 * application, then posts them. go checks that each field is filled and that the ID number passes
 * IDCard validation; only then does sendHttp send the user id and the three fields under code
 * 2005. The reply code decides the next screen: the payment screen after a UI-update broadcast, or
 * MainUI. The two picker buttons open XimageUploadActivity, and onActivityResult decodes the
 * chosen files into front and back previews.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.manager.MapUtilMgr;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.ui.ximageupload.XimageUploadActivity;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.IDCard;
import com.welvozo.fdg.util.UriUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告商申请
 * 
 * 
 */
@Route(path = "/ad/ClientAdProve2UI")
public class ClientAdProve2UI extends BaseUI {
	@SelectTable(table = User.class)
	User user;

	private EditText company;
	private EditText status;
	private EditText name;
	private ImageView statusPositive;
	private ImageView statusCounter;
	private Bitmap statusPositiveBitmap;
	private Bitmap statusCounterBitmap;
	private MapUtilMgr mum = new MapUtilMgr();
	private XSubmitDialog submitDialog;
	/**
	 * Defaults to "100"; onCreateBase replaces it with the configured value under a fixed key when
	 * one is present.
	 */
	private String alipyMoney = "100";

	@Override
	protected void onCreateBase() {
		// The default stays when the entry is missing or its value is null.
		if (mum != null && mum.get("ab71bf119f3a44ee8c3db03fcbe12f48") != null) {
			if (mum.get("ab71bf119f3a44ee8c3db03fcbe12f48").getVal() != null)
				alipyMoney = mum.get("ab71bf119f3a44ee8c3db03fcbe12f48").getVal();
		}
		submitDialog = new XSubmitDialog(this);
		setContentView(R.layout.ui_client_adprovead2);
		getTitleView().setContent("广告商申请");
		getTitleView().setRightContent("说明");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientAdProve2UI.this,
						XWebViewActivity.class);
				intent.putExtra("url",
						"http://www.mall-app.example/static/phoneweb/ader.html");
				startActivity(intent);
			}
		});
		company = (EditText) findViewById(R.id.ad_company);
		status = (EditText) findViewById(R.id.ad_status);
		name = (EditText) findViewById(R.id.ad_name);
		statusPositive = (ImageView) findViewById(R.id.ad_status_image_positive);
		statusCounter = (ImageView) findViewById(R.id.ad_status_image_counter);
	}

	/**
	 * 选择证件正面图片
	 * 
	 * @param view
	 */
	public void statusPositiveOnClick(View view) {
		Intent intent = new Intent(this, XimageUploadActivity.class);
		intent.putExtra("width", 255);
		intent.putExtra("height", 156);
		// Request code 1 sends the result to the front preview in onActivityResult; code 2 sends
		// it to the back preview.
		startActivityForResult(intent, 1);
	}

	/**
	 * 选择证件反面图片
	 * 
	 * @param view
	 */
	public void statusCounterOnClick(View view) {
		Intent intent = new Intent(this, XimageUploadActivity.class);
		intent.putExtra("width", 255);
		intent.putExtra("height", 156);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only result code 1 counts as a picked image; its Uri is resolved to a file path
			// before decoding.
			if (resultCode == 1) {
				statusPositiveBitmap = BitmapFactory.decodeFile(
						UriUtil.getRealFilePath(this, data.getData()),
						getBitmapOption(1));
				statusPositive.setImageBitmap(statusPositiveBitmap);
			}
			break;
		case 2:
			if (resultCode == 1) {
				statusCounterBitmap = BitmapFactory.decodeFile(
						UriUtil.getRealFilePath(this, data.getData()),
						getBitmapOption(1));
				statusCounter.setImageBitmap(statusCounterBitmap);
			}
			break;
		}

	}

	/**
	 * Called with 1 here, which decodes at full resolution; a larger inSampleSize would shrink
	 * each side by that factor.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/**
	 * 提交广告商申请按钮
	 * 
	 * @param view
	 */
	public void go(View view) {
		// Checks run in order, and the first empty field shows its message and stops the
		// submission.
		if ("".equals(company.getText().toString().trim())) {
			alert("请填写企业或个人信息");
			return;
		}
		if ("".equals(status.getText().toString().trim())) {
			alert("请填写身份证号码");
			return;
		}
		if ("".equals(name.getText().toString().trim())) {
			alert("请填写真实姓名");
			return;
		}
		// IDCardValidate returns an empty string for a valid number; any other string is the error
		// message shown.
		String isV = IDCard.IDCardValidate(status.getText().toString().trim());
		if (!"".equals(isV))
			alert(isV);
		else
			sendHttp();
	}

	public void sendHttp() {
		JSONObject data = new JSONObject();
		try {
			data.put("USERID", user.getUserid());
			data.put("BUSINESSNAME", company.getText().toString().trim());
			data.put("IDCARD", status.getText().toString().trim());
			data.put("NAME", name.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		submitDialog.show();
		BaseHttp.getInstance().write(this, 2005, data, new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject json) {
				submitDialog.dismiss();
				if ("1".equals(json.optString("result"))) {
					JSONObject data = json.optJSONObject("data");
					// Code 1 broadcasts a page change with pageName "client" and flag 1, then
					// opens ClientPaymentUI; code 2 returns to MainUI, clearing the activities
					// above it.
					if (data.optInt("code") == 1) {// 广告商 未付款
						// 广播更新UI
						Intent intent = new Intent(
								"com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
						intent.putExtra("pageName", "client");
						intent.putExtra("flag", 1);
						sendBroadcast(intent);
						Intent intent3 = new Intent(
								ClientAdProve2UI.this, ClientPaymentUI.class);
						startActivity(intent3);

					} else if (data.optInt("code") == 2) {
						// 广告商 已认证
						Intent intent = new Intent(
								ClientAdProve2UI.this, MainUI.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					// Runs for every reply whose result is "1", including codes other than 1 and
					// 2.
					alert(data.optString("msg"));
				}
			}

			@Override
			public void onFail() {
				// A failed request only closes the dialog; the form keeps its input for another
				// try.
				submitDialog.dismiss();
			}
		});
	}
}
