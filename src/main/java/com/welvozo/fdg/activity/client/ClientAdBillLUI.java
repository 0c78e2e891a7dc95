/*
 * Shows the signed-in advertiser's ads as a list, headed by four status buttons that each show a
 * count. bindView looks up the advertiser record for the user and attaches the header. The base
 * list class then sends the advertiser id and current state filter from setHttpParams and passes
 * the reply to handleHttpData, which fills the header counts and builds AdModel rows; getView
 * draws each row with a per-status background and label. Tapping a header button changes the
 * shared state field and restarts the refresh, so the next request and local query both use that
 * filter.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.model.AdModel;
import com.telnevan.frame.comn.model.Ader;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.AderMgr;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告主广告清单
 * 
 */
@Route(path = "/ad/ClientAdBillLUI")
public class ClientAdBillLUI extends AbsListViewUI<AdModel> implements
		View.OnClickListener {
	/**
	 * Filled from the local User table through the SelectTable annotation; bindView reads its
	 * userid, so it has to be set before bindView runs.
	 */
	@SelectTable(table = User.class)
	User user;
	/**
	 * Empty means no filter: setSqlParams adds no where clause and the request sends an empty
	 * STATIC. onClick sets it to one of four codes, and nothing shown sets it back to empty.
	 */
	private String state = "";// 状态
	private View headView;
	private XSubmitDialog submitDialog;
	private Ader ader;

	@Override
	protected int setLayoutView() {
		// Created here so the dialog exists before handleHttpData or handleHttpDataFailure dismiss
		// it.
		submitDialog = new XSubmitDialog(this, "加载中");
		return R.layout.ui_client_adbill;
	}

	@Override
	protected void bindView() {
		getTitleView().setContent("广告清单");
		// setHttpParams reads this record's aderid on every request.
		ader = new AderMgr().get(user.getUserid());
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 前两项是列表头部
				if (position > 1) {
					// The two header positions are skipped, so list position 2 maps to adapter
					// item 0.
					AdModel adModel = (AdModel) getAdapter().getItem(position - 2);
					Intent intent = new Intent(ClientAdBillLUI.this,
							ClientAdBillInfoUI.class);
					intent.putExtra("adid", adModel.getAdid());
					startActivity(intent);
				}
			}
		});
		// Inflated without a parent; its four buttons call onClick, and handleHttpData rewrites
		// its four count views on each successful reply.
		headView = getLayoutInflater().inflate(R.layout.head_lv_client_adbill,
				null);
		headView.findViewById(R.id.state1).setOnClickListener(this);
		headView.findViewById(R.id.state2).setOnClickListener(this);
		headView.findViewById(R.id.state3).setOnClickListener(this);
		headView.findViewById(R.id.state4).setOnClickListener(this);
		getListView().addHeaderView(headView);
	}

	@Override
	protected JSONObject setHttpParams() {
		JSONObject json = new JSONObject();
		try {
			json.put("ADVERTISERS_ID", ader.getAderid());
			json.put("STATIC", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected List<AdModel> handleHttpData(JSONObject json) {
		// Closed before the reply is checked, so the dialog goes away whatever the server
		// answered.
		submitDialog.dismiss();
		if ("1".equals(json.optString("result"))) {
			JSONObject data = json.optJSONObject("data");
			// Rows are built only when both result and code are "1"; any other reply returns null.
			if ("1".equals(data.optString("code"))) {
				((TextView) headView.findViewById(R.id.state1num)).setText(data
						.optInt("AD_USE") + "");
				((TextView) headView.findViewById(R.id.state2num)).setText(data
						.optInt("AD_INIT") + "");
				((TextView) headView.findViewById(R.id.state3num)).setText(data
						.optInt("AD_STOP") + "");
				((TextView) headView.findViewById(R.id.state4num)).setText(data
						.optInt("AD_NOT") + "");
				// An element that cannot be read is logged and skipped, so the returned list can
				// be shorter than the array.
				JSONArray array = data.optJSONArray("list");
				List<AdModel> datas = new ArrayList<AdModel>();
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject dataJson = (JSONObject) array.get(i);
						AdModel ad = new AdModel();
						ad.setAdid(dataJson.optString("AD_ID"));
						ad.setCreateTime(dataJson.optString("CREATETIME"));
						ad.setDescrite(dataJson.optString("AD_DESCRITE"));
						ad.setEndTime(dataJson.optString("ENDTIME"));
						ad.setLeftAction(dataJson.optString("LEFT_ACTION"));
						ad.setLeftValue(dataJson.optString("LEFT_VALUE"));
						ad.setLeftName(dataJson.optString("LEFT_NAME"));
						ad.setMoney(dataJson.optString("MONEY"));
						ad.setPicture(dataJson.optString("ADPICTURE"));
						ad.setStartTime(dataJson.optString("STARTTIME"));
						ad.setState(dataJson.optString("STATIC"));
						ad.setStaticName(dataJson.optString("STATICNAME"));
						// Replaces the MONEY value set above so an empty amount shows as "0.0";
						// for example "" becomes "0.0" and "12.5" stays "12.5".
						ad.setMoney("".equals(dataJson.optString("MONEY")) ? "0.0"
								: dataJson.optString("MONEY"));
						datas.add(ad);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return datas;
			}
		}
		return null;
	}

	@Override
	protected From setSqlParams(From sql) {
		// The local query is narrowed only while a status filter is active.
		if (!Util.isEmpty(state)) {
			sql.where("state='" + state + "'");
		}
		return sql;
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater, List<AdModel> datas) {
		ViewCache viewCache;
		// A new row view gets its children cached in a ViewCache tag; a recycled one reuses that
		// tag instead of looking them up again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_client_adbill, null);
			viewCache = new ViewCache();
			viewCache.name = (TextView) convertView.findViewById(R.id.ad_name);
			viewCache.state = (TextView) convertView.findViewById(R.id.ad_state);
			viewCache.image = (SimpleDraweeView) convertView
					.findViewById(R.id.ad_image);
			viewCache.leftAction = (TextView) convertView
					.findViewById(R.id.left_action);
			viewCache.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		AdModel data = datas.get(position);
		viewCache.name.setText(data.getDescrite());
		// A state outside these four codes sets no background or label, so a recycled view keeps
		// the values of the row it last showed.
		if ("AD_USE".equals(data.getState())) {
			convertView
					.setBackgroundResource(R.drawable.list_item_client_adbill_state1);
			viewCache.state.setText("投放中");
		} else if ("AD_INIT".equals(data.getState())) {
			convertView
					.setBackgroundResource(R.drawable.list_item_client_adbill_state2);
			viewCache.state.setText("审核中");
		} else if ("AD_STOP".equals(data.getState())) {
			convertView
					.setBackgroundResource(R.drawable.list_item_client_adbill_state3);
			viewCache.state.setText("已停用");
		} else if ("AD_NOT".equals(data.getState())) {
			convertView
					.setBackgroundResource(R.drawable.list_item_client_adbill_state4);
			viewCache.state.setText("未通过");
		}
		viewCache.leftAction.setText(data.getLeftName());
		viewCache.money.setText(data.getMoney());
		BaseImage.getInstance().load(data.getPicture(), viewCache.image);
		return convertView;
	}

	/**
	 * Holds one row's child views so getView can rebind a recycled row without findViewById.
	 */
	private final class ViewCache {
		public TextView name;
		public TextView state;
		public TextView money;
		public TextView leftAction;
		public SimpleDraweeView image;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// A click from any other view leaves state unchanged but still shows the dialog and
		// refreshes.
		if (id == R.id.state1) {
			state = "AD_USE";
		} else if (id == R.id.state2) {
			state = "AD_INIT";
		} else if (id == R.id.state3) {
			state = "AD_STOP";
		} else if (id == R.id.state4) {
			state = "AD_NOT";
		}
		submitDialog.show();
		getListView().startRefresh();
	}

	@Override
	protected void handleHttpDataFailure() {
		// The base failure handling runs first, then the loading dialog is closed.
		super.handleHttpDataFailure();
		submitDialog.dismiss();
	}

	@Override
	protected int setHttpPort() {
		return 1007;
	}
}
