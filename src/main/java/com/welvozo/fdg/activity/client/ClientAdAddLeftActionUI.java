/*
 * Lets the user choose a swipe-left action and enter its value, then hands both back to the
 * calling screen. loadData fetches the option list from the server with query 1008 and replaces
 * the locally stored SysZd rows under LEFT_VALUE_ID. leftActionClick reads those rows into a radio
 * dialog, so options appear only after a load has succeeded. The chosen option's name goes into
 * leftAction's text and its value into its tag, and next reads both fields to build the result
 * returned with code 20.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.SysZd;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.telnevan.frame.view.xdialog.XDialogRadioGroup;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdAddLeftActionUI extends BaseUI {

	private EditText leftValue, leftAction;
	private XDialogRadioGroup radioDialog = new XDialogRadioGroup();
	private static final String LEFT_VALUE_ID = "fb715d7f855e4547b09b33aa8ca4b7ee";
	/**
	 * False only while the option valued "LT_5" is chosen, and then next does not ask for a value.
	 */
	private boolean isLeft = true;

	@Override
	protected void onCreateBase() {
		this.setContentView(R.layout.ui_client_adadd_left);
		this.getTitleView().setContent("左滑设置");
		this.getTitleView().setRightContent("说明");
		this.getTitleView().setRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ClientAdAddLeftActionUI.this, XWebViewActivity.class);
				it.putExtra("url", "http://www.adshop.example/static/phoneweb/admoney.html");
				startActivity(it);
			}
		});

		this.loadData();

		leftValue = (EditText) this.findViewById(R.id.leftValue);
		leftAction = (EditText) this.findViewById(R.id.leftAction);
	}

	public void loadData() {
		JSONObject object = new JSONObject();
		try {
			object.put("PARENT_ID", LEFT_VALUE_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(1008, object, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject map) {
				if ("1".equals(map.optString("result"))) {
					map = map.optJSONObject("data");
					if ("1".equals(map.optString("code"))) {
						JSONArray jsonArray = map.optJSONArray("list");
						// Rows for this parent are deleted before saving, so repeated loads
						// replace the list instead of adding duplicates.
						new Delete().from(SysZd.class).where("parentID=?", LEFT_VALUE_ID).execute();
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								JSONObject jo = (JSONObject) jsonArray.get(i);
								SysZd zd = new SysZd(jo.optString("NAME"), jo.optString("BIANMA"), LEFT_VALUE_ID, false);
								zd.save();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						alert(map.optString("msg"));
					}
				}
			}
		});
	}

	public void leftActionClick(View v) {
		// An empty result means no load has finished yet, so the user is told the data is
		// initialising and another load starts; the dialog appears only on a later tap.
		List<SysZd> zds = new Select().from(SysZd.class).where("parentID=?", LEFT_VALUE_ID).execute();
		if (zds.size() > 0) {
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < zds.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", zds.get(i).getName());
				map.put("value", zds.get(i).getValue());
				map.put("isSelected", zds.get(i).getIsSelected());
				data.add(map);
			}
			radioDialog.show(this, data, new XDialogRadioGroup.IRadioGroupDialogCallBack() {

				@Override
				public void confirm(HashMap<String, Object> map) {
					leftAction.setText(map.get("name").toString());
					leftAction.setTag(map.get("value").toString());
					// Choosing "LT_5" clears and hides the value field, and any other choice
					// clears and shows it, so a value typed for an earlier action is never carried
					// over.
					if ("LT_5".equals(map.get("value").toString())) {
						isLeft = false;
						leftValue.setText("");
						leftValue.setVisibility(View.GONE);
					} else {
						isLeft = true;
						leftValue.setText("");
						leftValue.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void cancel() {
					// Cancelling empties the tag, so next treats no action as chosen and skips the
					// value check.
					leftAction.setText("");
					leftAction.setTag("");
				}
			});
		} else {
			alert("左滑动作数据初始化中...");
			this.loadData();
		}
	}

	public void next(View v) {
		// A value is required only when an action is chosen and the value field is in use; with no
		// action the screen still returns, with leftAction as an empty string.
		if (!Util.isEmpty(leftAction.getTag()) && Util.isEmpty(leftValue.getText().toString()) && isLeft) {
			alert("请填写左滑内容");
		} else {
			Intent it = new Intent(this, ClientAdAddUI.class);
			if(Util.isEmpty(leftAction.getTag())){
				it.putExtra("leftAction", "");
			}else{
				it.putExtra("leftAction", leftAction.getTag().toString());
			}
			it.putExtra("leftValue", leftValue.getText().toString());
			// Result code 20 is what ClientAdAddUI.onActivityResult uses to store these extras as
			// bundle20.
			this.setResult(20, it);
			this.finish();
		}
	}
}
