/*
 * Draws a pie chart of redemption counts for the current user inside ClientFloorBillsUI.
 * onCreateView caches the host activity, finds the chart and its empty-state background, and calls
 * loadData. loadData queries code 1056 with the user id and the host's getNowTime, then turns a
 * successful reply into slices and a center label. initChart builds the chart data from these and
 * switches between the chart and the background.
 */
package com.welvozo.fdg.activity.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.fdg.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换统计图表
 */
public class ClientFloorBillsChartFM extends Fragment {
    /**
     * Read once when the fragment is constructed, taking a single row from the local User table.
     */
    private User user = new Select().from(User.class).executeSingle();

    private ClientFloorBillsUI parentActivity;
    private PieChartView chartView;
    private PieChartData chartData;
    private LinearLayout bg;

    public static ClientFloorBillsChartFM newInstance() {
        return new ClientFloorBillsChartFM();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host has to be a ClientFloorBillsUI, because loadData reads its getNowTime.
        parentActivity = (ClientFloorBillsUI) getActivity();
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.fm_client_floor_bills_chart, null);
        chartView = (PieChartView) ll.findViewById(R.id.chart);
        bg = (LinearLayout) ll.findViewById(R.id.bg);
        loadData();
        return ll;
    }

    /**
     * 初始化图表
     *
     * @param values 数据
     * @param data   中心文字
     */
    public void initChart(List<SliceValue> values, JSONObject data) {
        chartData = new PieChartData(values);
        chartData.setHasLabelsOnlyForSelected(false);
        chartData.setHasLabelsOutside(true);
        chartData.setHasCenterCircle(true);
        // Without data the center shows an empty first line and the no-data text.
        if (data != null) {
            chartData.setCenterText1(data.optString("name"));
            chartData.setCenterText2(data.optString("value"));
        } else {
            chartData.setCenterText1("");
            chartData.setCenterText2("暂无数据");
        }
        // The dimension resources are in pixels and are converted with the scaled density, because
        // the center text sizes are set in sp.
        chartData.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity,
                (int) getResources().getDimension(R.dimen.client_floor_bills_chart_fm_chart_center1)));
        chartData.setCenterText2FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity,
                (int) getResources().getDimension(R.dimen.client_floor_bills_chart_fm_chart_center2)));
        chartView.setPieChartData(chartData);
        // The chart shows when there is any slice or a nonzero total; for example, an empty list
        // with total 5 still shows the chart, while an empty list with total 0 shows the
        // background.
        if (values.size() > 0||data.optInt("value")!=0) {
            bg.setVisibility(View.GONE);
            chartView.setVisibility(View.VISIBLE);
        } else {
            bg.setVisibility(View.VISIBLE);
            chartView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定数据
     */
    public void loadData() {
        JSONObject data = new JSONObject();
        try {
            data.put("ADVEID", user.getUserid());
            data.put("nowTime", parentActivity.getNowTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1056, data, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject json) {
                if ("1".equals(json.optString("result"))) {
                    JSONObject data = json.optJSONObject("data");
                    if ("1".equals(data.optString("code"))) {
                        // Builds the center label from the reply: a fixed caption and the
                        // "numbers" total, which optLong turns into 0 when it is missing.
                        JSONObject dataS = new JSONObject();
                        try {
                            dataS.put("name", "总兑换数(个)");
                            dataS.put("value", data.optLong("numbers"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONArray array = data.optJSONArray("list");
                        List<SliceValue> values = new ArrayList<SliceValue>();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject dataJson = (JSONObject) array.get(i);
                                // Each slice is sized by the element's integer value and coloured
                                // by ChartUtils.pickColor; an element that cannot be read is
                                // skipped.
                                SliceValue sliceValue = new SliceValue(dataJson.optInt("value"), ChartUtils.pickColor());
                                sliceValue.setLabel(dataJson.optString("name"));
                                values.add(sliceValue);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs only when result and code are both "1"; any other reply leaves the
                        // chart as it was.
                        initChart(values, dataS);
                    }
                }
            }
        });
    }
}
