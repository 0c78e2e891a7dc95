/*
 * Draws a pie chart of one ad's audience for a chosen month, split by a chosen dimension that
 * starts as SEX. The calendar field holds the selected month, and the left and right buttons step
 * it back or forward. Every request 1053 sends ADID, DICTIONARY_TYPE from val, and MONTH as
 * yyyy-MM, and a successful reply rebuilds list and redraws. A broadcast with action
 * "android.adbao.adanalysis" brings a new name and val and triggers a reload. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.welvozo.fdg.activity.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Profit7DayAd;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.MapUtilMgr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdAnalysis2UI extends Activity {

	private PieChartView chart;
	private PieChartData data;
	private Calendar calendar = Calendar.getInstance();
	private String initmoth;
	private String adid;
	private String name = "性别";
	private String val = "SEX";
	private List<Profit7DayAd> list = new ArrayList<Profit7DayAd>();
	private BroadcastReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_client_analysis2);
		adid = new MapUtilMgr().get("AnalysisAdid").getVal();
		initView();

		// 广播
		receiver = new Reflash();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.adbao.adanalysis"); // 只有持有相同的action的接受者才能接收此广播
		// Priority affects delivery order only for ordered broadcasts.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiver, intentFilter);
	}

	// 布局文件
	TextView tv_left, tv_right;

	public void initView() {
		chart = (PieChartView) findViewById(R.id.chart);
		tv_left = (TextView) findViewById(R.id.left);
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.add carries across years, so stepping back from January selects
				// December of the previous year, and the MONTH parameter changes its year part
				// too.
				calendar.add(Calendar.MONTH, -1);
				setTime();
				updData();
			}
		});
		tv_right = (TextView) findViewById(R.id.right);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.MONTH, 1);
				setTime();
				updData();
			}
		});
		// setTime ends with updData, so this call also sends the first request for the current
		// month.
		setTime();
	}

	// 设置时间
	public void setTime() {
		// Calendar.MONTH is zero-based, so 1 is added to get 1 to 12. The buttons show the
		// neighbouring months with wrap-around: month 1 shows 12 and 2, and month 12 shows 11 and
		// 1.
		int moth = calendar.get(Calendar.MONTH) + 1;

		if (moth == 1) {
			tv_left.setText("" + 12 + "月");
			tv_right.setText("" + (moth + 1) + "月");
		}
		else if (moth == 12) {
			tv_right.setText("" + 1 + "月");
			tv_left.setText("" + (moth - 1) + "月");

		} else {
			tv_right.setText("" + (moth + 1) + "月");
			tv_left.setText("" + (moth - 1) + "月");
		}
		updData();
	}

	// 显示数据
	public void initData() {
		List<SliceValue> values = new ArrayList<SliceValue>();

		for (int i = 0; i < list.size(); i++) {
			// Each slice is sized by its count and coloured with ChartUtils.pickColor. Its label
			// joins the text and the count, so a row with LABEL "A" and NUM 30 shows "A,30".
			SliceValue sliceValue = new SliceValue(list.get(i).getYnum(), ChartUtils.pickColor());
			sliceValue.setLabel(list.get(i).getXtime() + "," + list.get(i).getYnum());
			values.add(sliceValue);
		}

		data = new PieChartData(values);
		data.setHasLabels(true);
		data.setHasLabelsOnlyForSelected(false);
		data.setHasLabelsOutside(true);
		data.setHasCenterCircle(true);

		// With no rows, a single zero-sized slice with an empty label is added so the chart still
		// draws, and the centre shows the no-data text instead of the dimension name.
		if (list.size() == 0) {
			SliceValue sliceValue = new SliceValue(0, ChartUtils.pickColor());
			sliceValue.setLabel("");
			values.add(sliceValue);
			data.setCenterText1("暂无数据");
		} else {
			data.setCenterText1(name);
		}

		// The dimension resource is read in pixels and converted to sp using scaledDensity,
		// because the centre text size is set in sp.
		data.setCenterText1FontSize(
				ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.sp_24)));
		// The second centre line shows the selected month as a two-digit month number.
		data.setCenterText2(new SimpleDateFormat("MM月").format(calendar.getTime()));
		data.setCenterText2FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.pie_chart_text2_size)));
		chart.setPieChartData(data);
	}

	// 更新数据
	public void updData() {
		JSONObject json = new JSONObject();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
		String time = sf.format(calendar.getTime());
		try {
			json.put("ADID", adid);
			json.put("DICTIONARY_TYPE", val);
			json.put("MONTH", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		BaseHttp.getInstance().query(1053, json, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					String result = json.optString("result");
					if ("1".equals(result)) {
						// list is replaced only on result "1". A failed reply leaves the previous
						// chart in place.
						list = new ArrayList<Profit7DayAd>();
						JSONObject data = json.getJSONObject("data");
						JSONArray ads = data.getJSONArray("data");
						for (int i = 0; i < ads.length(); i++) {
							Profit7DayAd p = new Profit7DayAd();

							JSONObject object1 = ads.optJSONObject(i);

							String t = object1.optString("LABEL");

							p.setXtime(t);

							p.setYnum(object1.optInt("NUM"));

							p.save();

							list.add(p);
						}

						initData();
					} else {
						Log.w("xysh", "从服务器下载任务出错");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

	class Reflash extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both fields are set before updData, so the request uses the new DICTIONARY_TYPE and
			// the next draw uses the new centre name. The selected month stays unchanged.
			name = intent.getExtras().getString("name");
			val = intent.getExtras().getString("val");
			updData();
		}
	}
}
