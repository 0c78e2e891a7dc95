/*
 * Shows one ad's spending summary and a line chart of its daily clicks. The ad id comes from the
 * "AnalysisAdid" entry in MapUtilMgr. Stored ProfitMgrAd values are drawn first, then request 1052
 * fetches fresh numbers. The profit and list fields are shared by both paths. The network callback
 * replaces both fields, redraws through initData, and stores the new summary, so the next visit
 * can show it before the request returns.
 */
package com.welvozo.fdg.activity.client;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Profit7DayAd;
import com.telnevan.frame.comn.model.ProfitAd;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.MapUtilMgr;
import com.welvozo.fdg.manager.ProfitMgrAd;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdAnalysis1UI extends Activity{

	private ProfitMgrAd pm = new ProfitMgrAd();
	private ProfitAd profit = null;
	private List<Profit7DayAd> list = null;
	private String adid;
	private TextView EARN_1,EARN_2,EARN_3,EARN_4,next,sumclick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_client_analysis1);
		// ClientAdAnalysisGUI saves this entry before it starts this page, so the id is present by
		// the time onCreate runs.
		adid = new MapUtilMgr().get("AnalysisAdid").getVal();
		initView();
	}

	// 布局文件
	public void initView() {
		EARN_1 = (TextView) findViewById(R.id.EARN_1);
		EARN_2 = (TextView) findViewById(R.id.EARN_2);
		EARN_3 = (TextView) findViewById(R.id.EARN_3);
		EARN_4 = (TextView) findViewById(R.id.EARN_4);
		next = (TextView) findViewById(R.id.next);
		sumclick = (TextView) findViewById(R.id.sumclick);

		// 更新数据

		profit = pm.get();
		list = pm.get7Day();
		// Cached values from the last successful load are shown first when they belong to this ad,
		// and the chart is drawn only when both the summary and the seven-day list are present.
		if (profit != null && list != null && adid != null && adid.equals(profit.getAdid())) {
			initData();
		}

		// The request is sent even when stored data was just shown, so the server's numbers
		// replace the stored ones once the response arrives.
		updData();

		AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(1500);
		animation.setRepeatMode(Animation.REVERSE);
		// A repeat count of -1 is Animation.INFINITE. Together with REVERSE, the hint fades in
		// over 1.5 s, fades out over 1.5 s, and keeps doing so for as long as the view shows.
		animation.setRepeatCount(-1);
		next.startAnimation(animation);
	}

	// 显示数据
	public void initData() {
		// Both profit and list must be non-null here. Callers ensure this through the check in
		// initView, or by assigning both in the callback before the call.
		EARN_1.setText("预投放金额:" + profit.getPredictmoney());
		EARN_2.setText("已投放金额:" + profit.getAleradynumey());
		EARN_3.setText("左滑总数:" + profit.getLeftnum());
		EARN_4.setText("右滑总数:" + profit.getRightnum());
		sumclick.setText(profit.getClicknum()+"次");

		LineChartView chartTop = (LineChartView) findViewById(R.id.chart);

		List<PointValue> mPointValues = new ArrayList<PointValue>();
		List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
		
		// The counter is a float because PointValue takes float coordinates, and it is cast back
		// to int to index the list. For example, the third day becomes x = 2, labelled with that
		// row's CLICK_DAY text.
		float i = 0;
		for (i = 0; i < list.size(); i++) {
			// Concatenating with an empty string and parsing turns the integer count into a float,
			// so 15 becomes 15.0.
			mPointValues.add(new PointValue(i, Float.parseFloat("" + this.list.get((int) i).getYnum())));
			mAxisXValues.add(new AxisValue(i).setLabel(this.list.get((int) i).getXtime()));
		}
		Line line = new Line(mPointValues).setColor(Color.RED).setCubic(true);
		List<Line> listline = new ArrayList<Line>();
		listline.add(line);
		LineChartData data = new LineChartData();
		data.setLines(listline);
		Axis axisX = new Axis(); // X轴
		axisX.setHasTiltedLabels(true);
		axisX.setName("近7天点击率");
		// Room is reserved for labels of up to seven characters. The tilted labels keep the seven
		// day strings from overlapping.
		axisX.setMaxLabelChars(7);
		axisX.setValues(mAxisXValues); // 填充X轴的坐标名称
		axisX.setTextSize(12); // 设置字体大小
		data.setAxisXBottom(axisX); // x 轴在底部

		Axis axisY = new Axis(); // Y轴
		axisY.setMaxLabelChars(4);
		data.setAxisYLeft(axisY); // Y轴设置在左边

		chartTop.setLineChartData(data);
		chartTop.setVisibility(View.VISIBLE);
	}

	// 更新数据
	public void updData() {
		JSONObject json = new JSONObject();
		try {
			json.put("ADID", adid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		BaseHttp.getInstance().query(1052, json, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					String result = json.optString("result");
					if ("1".equals(result)) {
						JSONObject data = json.getJSONObject("data");
						profit = new ProfitAd();
						profit.setAdid(adid);
						profit.setPredictmoney(data.optDouble("PREDICTMONEY"));
						profit.setAleradynumey(data.optDouble("ALERADYNUMEY"));
						profit.setLeftnum(data.optInt("LEFTNUM"));
						profit.setRightnum(data.optInt("RIGHTNUM"));
						profit.setClicknum(data.optInt("COUNT"));
						
						list = new ArrayList<Profit7DayAd>();
						JSONArray ads = data.getJSONArray("data");
						// clean7Day is called before the loop of save() calls, so the stored day
						// rows come only from this response.
						pm.clean7Day();
						for(int i=0;i<ads.length();i++){
							Profit7DayAd p = new Profit7DayAd();
							
							JSONObject object1 = ads.optJSONObject(i);
							
							String t =object1.optString("CLICK_DAY");
							
							p.setXtime(t);
							
							p.setYnum(object1.optInt("CLICK_NUMBER"));
							
							p.save();
							
							list.add(p);	
						}
						
						// The chart is redrawn before the summary is stored. The summary already
						// carries adid from setAdid, so the id check in initView matches on a
						// later visit to the same ad.
						initData();

						pm.save(profit);

					} else {
						// On any result other than "1", only a warning is logged and the screen
						// keeps whatever it last showed.
						Log.w("xysh", "从服务器下载任务出错");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

}
