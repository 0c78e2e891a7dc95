/*
 * Targeting screen used while creating an ad. It reuses the targeting form of
 * ClientAdBillInfoIfUI, but on commit it returns the chosen conditions to the caller with result
 * code 30 instead of saving them. The map centre and distance are tracked here as strings. They
 * are reset when a city comes back and set when the map picker returns.
 */
package com.welvozo.fdg.activity.client;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.User;
import com.welvozo.fdg.R;

/**
 * 精准投放(新建广告)：条件与广告详情的精准投放相同；确定时不写服务器，以结果码30把条件交回 ClientAdAddUI
 * (CITY、SEX、PROFESSION、AGE、CARE_FIELD、ISMY、LNG、LAT、DISTANCE，默认值同修改时)
 */
public class ClientAdAddIfUI extends ClientAdBillInfoIfUI {

	private String areaMapLng = "0";
	private String areaMapLat = "0";
	private String areaMapDistance = "0";

	@Override
	protected void onCreateBase() {
		// 框架只注入本类声明的字段，父类的 @SelectTable user 在这里先取好(只投粉丝要用手机号)
		user = new Select().from(User.class).executeSingle();
		super.onCreateBase();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 与父类一样按结果码区分：选城市清掉地图范围，地图选点给出中心和距离
		switch (resultCode) {
		// A chosen city clears any map area, so the two are never sent back together.
		case Activity.RESULT_OK:
			areaMapLng = "0";
			areaMapLat = "0";
			areaMapDistance = "0";
			break;
		case 2:
			// The doubles and the int are turned into text; for example, a 5 km distance becomes
			// "5".
			areaMapLng = data.getDoubleExtra("LNG", 0) + "";
			areaMapLat = data.getDoubleExtra("LAT", 0) + "";
			areaMapDistance = data.getIntExtra("DISTANCE", 0) + "";
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void commit(View v) {
		Intent it = new Intent(this, ClientAdAddUI.class);
		it.putExtra("CITY", tag(R.id.ad_city, "-1"));
		it.putExtra("SEX", tag(R.id.ad_sex, ""));
		it.putExtra("PROFESSION", tag(R.id.ad_job, ""));
		it.putExtra("AGE", tag(R.id.ad_age, ""));
		it.putExtra("CARE_FIELD", tag(R.id.ad_like, ""));
		it.putExtra("ISMY", tag(R.id.is_my_fans, ""));
		it.putExtra("LNG", areaMapLng);
		it.putExtra("LAT", areaMapLat);
		it.putExtra("DISTANCE", areaMapDistance);
		setResult(30, it);
		finish();
	}

	/**
	 * 条件框的tag(选中项的值)，没选过为默认值
	 */
	private String tag(int id, String defaultValue) {
		// The tag holds the chosen option's value. Untouched fields give the default: "-1" for
		// city and "" for the rest.
		Object tag = findViewById(id).getTag();
		return tag == null ? defaultValue : tag.toString().trim();
	}
}
