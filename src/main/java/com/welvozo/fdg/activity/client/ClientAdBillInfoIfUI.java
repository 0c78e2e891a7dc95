/*
 * Builds the targeting screen for one ad: city or map radius, sex, age, job, interest field and
 * whether to reach only the user's own fans. onCreateBase restores earlier choices from intent
 * extras and fetches the reachable-user count plus four option lists; those lists are cached as
 * SysZd rows that showDialog later reads. Each view's tag holds the code sent to the server and
 * its text holds the label shown. Any change calls loadAdUser, which refreshes the count and
 * animates the dashboard through the Handler. commit posts the final targeting for the "adid"
 * extra.
 */
package com.welvozo.fdg.activity.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.SysZd;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.dashboardview.DashboardView;
import com.telnevan.frame.view.xdialog.XDialogRadioGroup;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.Util;
import com.welvozo.fdg.util.baidu.BaiduAreaSelectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdBillInfoIfUI extends BaseUI {

	@SelectTable(table = User.class)
	User user;

	private EditText city, sex, job, age, like, isMyFans; // 精准投放
	private DashboardView dbView;// 仪表盘
	private TextView adUser, adUserUnit;// 仪表盘数据
	private LinearLayout sumcontainer;
	private XDialogRadioGroup radioDialog = new XDialogRadioGroup();
	/**
	 * Milliseconds between dashboard animation steps, set by onRestartDraw so each run lasts about
	 * 500 ms.
	 */
	private int dashboarDdelayMillis;// 卡盘画图延迟
	/**
	 * Highest reachable-user count seen so far; the dashboard fill is scaled against it.
	 */
	private int dashboarDSumNum = 0;// 当前画图上限
	private static final String SEX_ID = "35d9c71426a641eeaf2d0c5dac40e138";// 行为属性性别parentID
	private static final String AGE_ID = "8cef58499c464c35abba6d337a5e65d3";// 年龄parentID
	private static final String JOB_ID = "999921a120194a6cad59c665080acdc9";// 职业parentID
	private static final String LIKE_ID = "d967dd015ec849359c574f5b77299734";// 关心领域parentID

	private XSubmitDialog submitDialog;// 投放提交

	/**
	 * Map targeting sent with every count query and with commit; "0" means no map area was chosen.
	 */
	private String areaMapLng = "0";
	private String areaMapLat = "0";
	private String areaMapDistance = "0";

	@Override
	protected void onCreateBase() {
		submitDialog = new XSubmitDialog(this);
		setContentView(R.layout.ui_client_adbill_info_if);
		getTitleView().setContent("精准投放");
		getTitleView().setRightContent("说明");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentWeb = new Intent(ClientAdBillInfoIfUI.this, XWebViewActivity.class);
				intentWeb.putExtra("url", "http://www.adshop.example/static/phoneweb/admoney.html");
				startActivity(intentWeb);
			}
		});

		// Gives the dashboard 40% of the window height left after the status bar and a 48dp bar,
		// dividing before multiplying: 1920 - 72 - 144 = 1704, 1704 / 10 = 170, 170 * 4 = 680 px.
		int dbHW = (AndroidUtil.getWindowHeight() - AndroidUtil.getStatusBarHeight() - Util.dip2px(this, 48)) / 10 * 4;
		FrameLayout.LayoutParams dbParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dbHW);
		dbView = (DashboardView) findViewById(R.id.dashboardView);
		dbView.setLayoutParams(dbParams);

		adUser = (TextView) findViewById(R.id.ad_user);
		sumcontainer = (LinearLayout) findViewById(R.id.sumcontainer);
		adUserUnit = (TextView) findViewById(R.id.ad_user_unit);
		city = (EditText) findViewById(R.id.ad_city);
		sex = (EditText) findViewById(R.id.ad_sex);
		job = (EditText) findViewById(R.id.ad_job);
		age = (EditText) findViewById(R.id.ad_age);
		like = (EditText) findViewById(R.id.ad_like);
		isMyFans = (EditText) findViewById(R.id.is_my_fans);
		// init must run before loadAdUser, because the query is built from the tags init sets.
		this.init();
		this.loadAdUser();
		// Caches the four option lists so showDialog can open without waiting on the network.
		this.loadData(SEX_ID);
		this.loadData(AGE_ID);
		this.loadData(JOB_ID);
		this.loadData(LIKE_ID);
	}

	/**
	 * Copies earlier targeting from intent extras into the views: each code extra goes to a tag
	 * and its matching NAME extra to the text. An empty code clears both.
	 */
	public void init() {

		if (Util.isEmpty(getIntent().getStringExtra("CITY"))) {
			city.setTag(null);
			city.setText("");
		} else {
			city.setTag(getIntent().getStringExtra("CITY"));
			city.setText(getIntent().getStringExtra("CITYNAME"));
		}
		if (Util.isEmpty(getIntent().getStringExtra("SEX"))) {
			sex.setTag(null);
			sex.setText("");
		} else {
			sex.setTag(getIntent().getStringExtra("SEX"));
			sex.setText(getIntent().getStringExtra("SEXNAME"));
		}
		if (Util.isEmpty(getIntent().getStringExtra("PROFESSION"))) {
			job.setTag(null);
			job.setText("");
		} else {
			job.setTag(getIntent().getStringExtra("PROFESSION"));
			job.setText(getIntent().getStringExtra("PROFESSIONNAME"));
		}
		if (Util.isEmpty(getIntent().getStringExtra("AGE"))) {
			age.setTag(null);
			age.setText("");
		} else {
			age.setTag(getIntent().getStringExtra("AGE"));
			age.setText(getIntent().getStringExtra("AGENAME"));
		}
		if (Util.isEmpty(getIntent().getStringExtra("CARE_FIELD"))) {
			like.setTag(null);
			like.setText("");
		} else {
			like.setTag(getIntent().getStringExtra("CARE_FIELD"));
			like.setText(getIntent().getStringExtra("CAREFIELDNAME"));
		}
		if (Util.isEmpty(getIntent().getStringExtra("ISMY"))) {
			isMyFans.setTag(null);
			isMyFans.setText("");
		} else {
			// The fans flag stores "no" or some other value; any value other than "no" is shown as
			// "是".
			if ("no".equals(getIntent().getStringExtra("ISMY"))) {
				isMyFans.setTag(getIntent().getStringExtra("ISMY"));
				isMyFans.setText("否");
			} else {
				isMyFans.setTag(getIntent().getStringExtra("ISMY"));
				isMyFans.setText("是");
			}
		}
		
		if (Util.isEmpty(getIntent().getStringExtra("LNG"))) {
			areaMapLng ="0";
		} else {
			areaMapLng =getIntent().getStringExtra("LNG");
		}
		if (Util.isEmpty(getIntent().getStringExtra("LAT"))) {
			areaMapLat ="0";
		} else {
			areaMapLat =getIntent().getStringExtra("LAT");
		}
		// A non-empty DISTANCE replaces the city label with the radius, e.g. "5" shows "5公里". The
		// CITY tag set above is kept.
		if (Util.isEmpty(getIntent().getStringExtra("DISTANCE"))) {
			areaMapDistance ="0";
		} else {
			areaMapDistance =getIntent().getStringExtra("DISTANCE");
			city.setText(areaMapDistance+"公里");
		}
	}

	/**
	 * 加载粉丝数
	 */
	public void loadAdUser() {
		// Sends only the tags that Util.isEmpty accepts, so cleared choices widen the count. The
		// map fields are always sent.
		JSONObject object = new JSONObject();
		try {
			if (!Util.isEmpty(city.getTag()))
				object.put("CITY", city.getTag().toString());
			if (!Util.isEmpty(sex.getTag()))
				object.put("SEX", sex.getTag().toString());
			if (!Util.isEmpty(job.getTag()))
				object.put("PROFESSION", job.getTag().toString());
			if (!Util.isEmpty(age.getTag()))
				object.put("AGE", age.getTag().toString());
			if (!Util.isEmpty(like.getTag()))
				object.put("CARE_FIELD", like.getTag().toString());
			// "no" is left out, so choosing "否" queries the same as no fans filter.
			if (!Util.isEmpty(isMyFans.getTag()) && !"no".equals(isMyFans.getTag().toString()))
				object.put("ISMY", isMyFans.getTag().toString());
			object.put("LNG", areaMapLng);
			object.put("LAT", areaMapLat);
			object.put("DISTANCE", areaMapDistance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(1051, object, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if ("1".equals(jsonObject.optString("result"))) {
					JSONObject obj = jsonObject.optJSONObject("data");
					if ("1".equals(obj.optString("code"))) {
						int sumNum = obj.optInt("SUMUSER");
						adUser.setText(formatDashboarDNum(sumNum + ""));
						adUserUnit.setText("人");
						// The maximum only grows, so the first result fills the whole dial and
						// later ones are relative to it. With 50 dial items, a best of 2000 and a
						// new count of 1000, the target is 1000 * 50 / 2000 = 25.
						if (dashboarDSumNum <= sumNum) {
							dashboarDSumNum = sumNum;
						}
						// Guards the division: with no users seen yet the dial drops to zero.
						if (dashboarDSumNum == 0) {
							onRestartDraw(0);
						} else {
							onRestartDraw(sumNum * dbView.getItemNum() / dashboarDSumNum);
						}
					}
				}
			}
		});
	}

	/**
	 * Fetches the options under one parent ID with query 1008. On success it deletes that parent's
	 * cached SysZd rows before saving the new ones, so repeated loads replace the list rather than
	 * add to it.
	 */
	public void loadData(final String parentID) {
		JSONObject object = new JSONObject();
		try {
			object.put("PARENT_ID", parentID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(1008, object, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if ("1".equals(jsonObject.optString("result"))) {
					JSONObject obj = jsonObject.optJSONObject("data");
					if ("1".equals(obj.optString("code"))) {
						JSONArray array = obj.optJSONArray("list");
						new Delete().from(SysZd.class).where("parentID=?", parentID).execute();
						for (int i = 0; i < array.length(); i++) {
							try {
								JSONObject item = (JSONObject) array.get(i);
								// Each row stores NAME as the label and BIANMA as the code, with
								// isSelected false.
								SysZd hzhObj = new SysZd(item.optString("NAME"), item.optString("BIANMA"), parentID, false);
								hzhObj.save();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						alert(obj.optString("msg"));
					}
				}
			}
		});
	}

	/**
	 * Request code 1; the result is handled under RESULT_OK in onActivityResult.
	 */
	public void areaClick(View v) {
		startActivityForResult(new Intent(ClientAdBillInfoIfUI.this, BaiduAreaSelectActivity.class), 1);
	}
	/**
	 * Request code 2; onActivityResult reads this screen's reply when its result code is 2.
	 */
	public void areaMapClick(View v) {
		startActivityForResult(new Intent(ClientAdBillInfoIfUI.this, ClientAdAddIfAreaMapUI.class), 2);
	}

	public void sexClick(View v) {
		showDialog(SEX_ID, "性别", sex);
	}

	public void jobClick(View v) {
		showDialog(JOB_ID, "职业", job);
	}

	public void ageClick(View v) {
		showDialog(AGE_ID, "年龄", age);
	}

	public void likeClick(View v) {
		showDialog(LIKE_ID, "关心领域", like);
	}

	/**
	 * Offers "是", whose value is the current user's phone, and "否", whose value is "no"; either
	 * choice re-queries the count.
	 */
	public void isMyFans(View v) {
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> item = new HashMap<String, Object>();
		HashMap<String, Object> item1 = new HashMap<String, Object>();
		item.put("name", "是");
		item.put("value", user.getPhone());
		item1.put("name", "否");
		item1.put("value", "no");
		items.add(item);
		items.add(item1);
		radioDialog.show(ClientAdBillInfoIfUI.this, items, new XDialogRadioGroup.IRadioGroupDialogCallBack() {
			@Override
			public void confirm(HashMap<String, Object> selected) {
				isMyFans.setText(selected.get("name").toString());
				isMyFans.setTag(selected.get("value").toString());
				// "否" reloads the wider count too; loadAdUser leaves its tag out of the query.
				loadAdUser();
			}
			@Override
			public void cancel() {
				// Cancel sets an empty tag rather than null, so commit still sends an empty ISMY.
				isMyFans.setText("");
				isMyFans.setTag("");
				loadAdUser();
			}
		});
	}

	/**
	 * Shows the cached options for parentId and writes the choice into editText as label and code.
	 * If the cache is still empty it alerts and starts loadData instead, so the user must tap
	 * again once the data arrives.
	 */
	public void showDialog(final String parentId, final String title, final EditText editText) {
		List<SysZd> zd = new Select().from(SysZd.class).where("parentID=?", parentId).execute();
		if (zd.size() > 0) {
			List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < zd.size(); i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("name", zd.get(i).getName());
				item.put("value", zd.get(i).getValue());
				item.put("isSelected", zd.get(i).getIsSelected());
				items.add(item);
			}
			radioDialog.show(ClientAdBillInfoIfUI.this, items, new XDialogRadioGroup.IRadioGroupDialogCallBack() {
				@Override
				public void confirm(HashMap<String, Object> selected) {
					editText.setText(selected.get("name").toString());
					editText.setTag(selected.get("value").toString());
					loadAdUser();
				}

				@Override
				public void cancel() {
					editText.setText("");
					// Cancel clears the choice with an empty tag, which loadAdUser skips and
					// commit sends as "".
					editText.setTag("");
					loadAdUser();
				}
			});

		} else {
			alert(title + "数据初始化中...");
			loadData(parentId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode: RESULT_OK carries a city and clears the map
		// area, while 2 carries map coordinates and clears the city.
		switch (resultCode) {
		case Activity.RESULT_OK:
			city.setText(data.getStringExtra("selectCityName"));
			city.setTag(data.getStringExtra("selectCityId"));
			areaMapLng ="0";
			areaMapLat ="0";
			areaMapDistance="0";
			loadAdUser();
			break;
		case 2:
			// The map screen returns doubles and an int; they are kept as strings to match the
			// intent-restored values.
			areaMapLng =data.getDoubleExtra("LNG", 0)+"";
			areaMapLat =data.getDoubleExtra("LAT", 0)+"";
			areaMapDistance =data.getIntExtra("DISTANCE", 0)+"";
			city.setText(areaMapDistance+"公里");
			// A null tag keeps CITY out of the count query, and commit falls back to "-1".
			city.setTag(null);
			loadAdUser();
			break;
		}
	}

	/**
	 * Posts the targeting with write 2022. The dialog is shown before the request and dismissed in
	 * both onSuccess and onFail.
	 */
	public void commit(View v) {
		JSONObject object = new JSONObject();
		try {
			object.put("ADID", getIntent().getExtras().getString("adid"));

			// Defaults first: CITY "-1", the rest empty or "0". Each is then overwritten by any
			// non-null tag, so an empty tag still replaces the default with "".
			object.put("CITY", "-1");
			object.put("SEX", "");
			object.put("PROFESSION", "");
			object.put("AGE", "");
			object.put("CARE_FIELD", "");
			object.put("ISMY", "");
			object.put("LNG", "0");
			object.put("LAT", "0");
			object.put("DISTANCE", "0");

			if (city.getTag() != null)
				object.put("CITY", city.getTag().toString().trim());
			if (sex.getTag() != null)
				object.put("SEX", sex.getTag().toString().trim());
			if (job.getTag() != null)
				object.put("PROFESSION", job.getTag().toString().trim());
			if (age.getTag() != null)
				object.put("AGE", age.getTag().toString().trim());
			if (like.getTag() != null)
				object.put("CARE_FIELD", like.getTag().toString().trim());
			if (isMyFans.getTag() != null)
				object.put("ISMY", isMyFans.getTag().toString().trim());

			object.put("LNG", areaMapLng);
			object.put("LAT", areaMapLat);
			object.put("DISTANCE", areaMapDistance);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		submitDialog.show();
		BaseHttp.getInstance().write(ClientAdBillInfoIfUI.this, 2022, object, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				submitDialog.dismiss();
				if ("1".equals(jsonObject.optString("result"))) {
					JSONObject obj = jsonObject.optJSONObject("data");
					alert(obj.optString("msg"));
				}
			}

			@Override
			public void onFail() {
				submitDialog.dismiss();
			}
		});
	}

	/**
	 * Animates the dashboard one item per message: arg1 is the current item count and arg2 the
	 * target. Each step moves arg1 one item toward arg2, redraws and posts the next step after
	 * dashboarDdelayMillis, stopping once they match.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (msg.arg1 > msg.arg2) {
					dbView.setItemNumYes((msg.arg1 - 1));
					dbView.invalidate();
					Message msg1 = new Message();
					msg1.what = 1;
					msg1.arg1 = msg.arg1 - 1;
					msg1.arg2 = msg.arg2;
					hander.sendMessageDelayed(msg1, dashboarDdelayMillis);
				} else if (msg.arg1 < msg.arg2) {
					dbView.setItemNumYes((msg.arg1 + 1));
					dbView.invalidate();
					Message msg1 = new Message();
					msg1.what = 1;
					msg1.arg1 = msg.arg1 + 1;
					msg1.arg2 = msg.arg2;
					hander.sendMessageDelayed(msg1, dashboarDdelayMillis);
				}
			}
		}
	};

	/**
	 * Starts an animation only when the target differs from what is drawn. Going from 0 to 25
	 * gives 500 / 25 = 20 ms per step, and a non-zero difference keeps the divisor from being
	 * zero.
	 */
	public void onRestartDraw(int numYes) {
		if (dbView.getItemNumYes() != numYes) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = dbView.getItemNumYes();
			msg.arg2 = numYes;
			dashboarDdelayMillis = 500 / Math.abs(dbView.getItemNumYes() - numYes);
			hander.sendMessage(msg);
		}
	}

	/**
	 * 格式化每千位逗号数值
	 */
	public String formatDashboarDNum(String value) {
		value = value.trim();
		int num = value.length() / 3;
		int num1 = value.length() % 3;
		if (num > 0 && num1 == 0) {
			num = num - 1;
		}
		for (int i = 1; i <= num; i++) {
			String start = value.substring(0, value.length() - (3 * i) - (i - 1));
			String end = value.substring(value.length() - (3 * i) - (i - 1), value.length());
			value = start + "," + end;
		}
		return value;
	}



}
