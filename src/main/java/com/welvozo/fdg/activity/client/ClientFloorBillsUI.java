/*
 * Shows a month label with previous and next buttons above a chart fragment. The Calendar field is
 * the only record of the chosen month; the label and getNowTime() both read it. Each change of
 * month builds a fresh chart fragment.
 */
package com.welvozo.fdg.activity.client;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 兑换账单：某月(默认本月)的兑换统计图表 ClientFloorBillsChartFM，图表按 getNowTime() 的月份取数
 */
@Route(path = "/ad/ClientFloorBillsUI")
public class ClientFloorBillsUI extends BaseUI {

    /**
     * Starts at the current month. lastMonth and nextMonth shift it in place, and Calendar rolls
     * the year over, e.g. month 01 minus one gives month 12 of the year before.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_floor_bills);
        getTitleView().setContent("兑换账单");
        showMonth();
    }

    /**
     * 当前查看的月份 yyyy-MM
     */
    public String getNowTime() {
        return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
    }

    public void lastMonth(View v) {
        calendar.add(Calendar.MONTH, -1);
        showMonth();
    }

    public void nextMonth(View v) {
        calendar.add(Calendar.MONTH, 1);
        showMonth();
    }

    // 换月份时换一个图表，图表创建时按新月份取数
    private void showMonth() {
        ((TextView) findViewById(R.id.month)).setText(new SimpleDateFormat("yyyy年MM月").format(calendar.getTime()));
        // replace drops the previous chart, so the container holds only the chart for the month
        // now shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chartContainer, ClientFloorBillsChartFM.newInstance()).commit();
    }
}
