/*
 * Renders logistics data passed entirely in intent extras: picture, item count, courier name and
 * number, a state code shown as text, and a list of tracking lines. Nothing is loaded here.
 */
package com.welvozo.fdg.activity.mine;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

import java.util.ArrayList;

/**
 * 物流信息：显示调用方给的快递100跟踪记录(dataList 每条 "内容\n时间"，state 已按列表换算，-1 查询失败，null 未查到)
 */
public class MineOrderInfoLogisticUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_order_info_logistic);
        getTitleView().setContent("物流信息");
        BaseImage.getInstance().load(getIntent().getStringExtra("pic"), (SimpleDraweeView) findViewById(R.id.pic));
        ((TextView) findViewById(R.id.goodsNumber)).setText(getIntent().getIntExtra("goodsNumber", 1) + "件商品");
        ((TextView) findViewById(R.id.kdgsmc)).setText("快递公司:" + getIntent().getStringExtra("kdgsmc"));
        ((TextView) findViewById(R.id.kdbh)).setText("快递单号:" + getIntent().getStringExtra("kdbh"));
        ((TextView) findViewById(R.id.state)).setText(stateText(getIntent().getIntExtra("state", -1)));

        ArrayList<String> dataList = getIntent().getStringArrayListExtra("dataList");
        ListView listView = (ListView) findViewById(R.id.listView);
        // A null or empty list hides the ListView and shows the empty view instead.
        if (dataList == null || dataList.isEmpty()) {
            listView.setVisibility(View.GONE);
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
            return;
        }
        // Each string fills the R.id.context TextView of one row layout.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_lv_mine_logistic, R.id.context, dataList));
    }

    /**
     * Code 5 has no case, so it also gives the no-info text, as do -1 and every other unlisted
     * value.
     */
    private static String stateText(int state) {
        switch (state) {
            case 0:
                return "已揽件";
            case 1:
                return "运输中";
            case 2:
                return "派送中";
            case 3:
                return "已签收";
            case 4:
                return "已退签";
            case 6:
                return "已退回";
            default:
                return "暂无物流信息";
        }
    }
}
