/*
 * Lists the shop's shipped exchange orders and fetches courier tracking for each row.
 * setHttpParams and setHttpPort supply the request for the AbsListViewFM base, handleHttpData
 * turns its JSON reply into MineOrderExchange rows, and getView draws each row. Each getView call
 * starts loadLogisticData for that row. Its callback fills two maps keyed by order id, and the
 * row's tracking button reads those maps later. Tapping a row or its info view opens the order
 * detail screen with the order number.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.MineOrderExchange;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsListViewFM;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换订单列表：卖家已发货
 */

public class MineExchangeShippedLFM extends AbsListViewFM<MineOrderExchange> {
    /**
     * Current user, read once in the constructor; its id is sent as the shop id.
     */
    private User user;

    public MineExchangeShippedLFM() {
        super();
        // The user is loaded at construction so it is already set when setHttpParams reads it.
        UserMgr userMgr = new UserMgr();
        user = userMgr.get();
    }

    @Override
    protected JSONObject setHttpParams() {
        // Request body holds the user id as shopId and a fixed orderState of 30; a JSONException
        // on put is only printed, and that field is left out.
        JSONObject json = new JSONObject();
        try {
            json.put("shopId", user.getUserid());
            json.put("orderState", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void bindView(View v) {
        // The loading state stays until handleHttpData or handleHttpDataFailure replaces it.
        showLoding();
        // A tapped row opens the detail screen, passing that order's number as orderId.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MineOrderExchange MineOrderExchange = (MineOrderExchange) getAdapter().getItem(position - 1);
                Intent i = new Intent(getActivity(), MineExchangeDetailUI.class);
                i.putExtra("orderId", MineOrderExchange.getOrderid());
                startActivity(i);
            }
        });


    }

    @Override
    protected List<MineOrderExchange> handleHttpData(JSONObject response) {
        // Returns an empty list unless result is "1" and data.code is 1; in either failing case
        // the fail state is shown instead of the loader being dismissed.
        List<MineOrderExchange> list = new ArrayList<MineOrderExchange>();
        String result = response.optString("result");
        if ("1".equals(result)) {
            JSONObject data = response.optJSONObject("data");
            if (1 == data.optInt("code")) {

                // Each integralList entry becomes one row, with its fields copied as strings. The
                // exception is igo_status, which is read as an int and turned back into text, so a
                // missing status becomes "0".
                JSONArray integralList = data.optJSONArray("integralList");

                if (null != integralList && integralList.length() > 0) {
                    for (int i = 0; i < integralList.length(); i++) {
                        JSONObject integralRow = null;
                        // A bad entry is printed and skipped, so the rest of the array still
                        // loads.
                        try {
                            integralRow = (JSONObject) integralList.get(i);
                            MineOrderExchange temp = new MineOrderExchange();
                            temp.setImage(integralRow.optString("path"));
                            temp.setOrder_status(integralRow.optInt("igo_status") + "");
                            temp.setName(integralRow.optString("ig_goods_name"));
                            temp.setCount(integralRow.optString("count"));
                            temp.setOrderid(integralRow.optString("igo_order_sn"));
                            temp.setTotalPrice(integralRow.optString("integral"));
                            temp.setCompany_name(integralRow.optString("ship_name"));
                            temp.setCompany_mark(integralRow.optString("ship_code"));
                            temp.setCourierCode(integralRow.optString("igo_ship_code"));
                            list.add(temp);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
                // The loader is dismissed even when integralList is missing or empty, which leaves
                // an empty list.
                dismissLoding();
            } else {
                showLodingFail();
            }
        } else {
            showLodingFail();
        }
        return list;
    }

    @Override
    protected void handleHttpDataFailure() {
        // A network failure keeps the base handling and then shows the fail state.
        super.handleHttpDataFailure();
        showLodingFail();
    }

    /**
     * Tracking lines per order id, written by loadLogisticData callbacks and read when a tracking
     * button is tapped.
     */
    HashMap<String, ArrayList<String>> logisticData = new HashMap<String, ArrayList<String>>();
    /**
     * Remapped tracking state per order id; -1 is stored whenever the query fails or its status is
     * not "200".
     */
    HashMap<String, Integer> logisticState = new HashMap<String, Integer>();

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater,
                           List<MineOrderExchange> list) {
        // Holder pattern: a new row inflates its views and caches them in its tag, while a
        // recycled row reuses the cached holder, so the fresh ViewCache is dropped on reuse.
        ViewCache vc = new ViewCache();
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_lv_mine_exchange, null);
            vc.iv = (SimpleDraweeView) convertView.findViewById(R.id.pic);
            vc.tv_prodname = (TextView) convertView.findViewById(R.id.name);
            vc.tv_count = (TextView) convertView.findViewById(R.id.count);
            vc.tv_state = (TextView) convertView.findViewById(R.id.state);
            vc.tv_price = (TextView) convertView.findViewById(R.id.price);
            vc.logistic = (TextView) convertView.findViewById(R.id.logistic);
            vc.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(vc);
        } else {
            vc = (ViewCache) convertView.getTag();
        }
        final MineOrderExchange model = list.get(position);
        BaseImage.getInstance().load(model.getImage(), vc.iv);
        vc.tv_prodname.setText(model.getName());
        vc.tv_count.setText("共" + model.getCount() + "件商品");
        vc.tv_price.setText(model.getTotalPrice());
        // Listeners are set again on every bind, so a recycled row opens its current order, not a
        // previous one.
        vc.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MineExchangeDetailUI.class);
                i.putExtra("orderId", model.getOrderid());
                startActivity(i);
            }
        });

        // Every row shows the shipped label, whatever its order_status holds.
        vc.tv_state.setText("卖家已发货");
        //物流初使化
        loadLogisticData(model.getOrderid(), model.getCompany_mark(), model.getCourierCode());
        vc.logistic.setVisibility(View.VISIBLE);
        vc.logistic.setText("查看物流");
        vc.logistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever the maps hold for this order at tap time, along with the courier
                // number, company name and image; goodsNumber is fixed at 1.
                Intent intent = new Intent(getActivity(), MineOrderInfoLogisticUI.class);
                intent.putStringArrayListExtra("dataList", logisticData.get(model.getOrderid()));
                intent.putExtra("state", logisticState.get(model.getOrderid()));
                intent.putExtra("kdbh", model.getCourierCode());
                intent.putExtra("kdgsmc", model.getCompany_name());
                intent.putExtra("pic", model.getImage());
                intent.putExtra("goodsNumber", 1);
                startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Queries the tracking service with the company mark as type and the courier number as postid.
     * Math.random() is added as temp, so each request URL differs. The result is stored in the
     * maps under key, the order id, and is not returned.
     */
    public void loadLogisticData(final String key, String mark, String sn) {
        //http://m.kuaidi100.com/query?type=ems&postid=11111111111&id=1&valicode=&temp=0.4381326705563818
        String url = "http://m.kuaidi100.com/query?type=" + mark + "&postid=" + sn + "&id=1&valicode=&temp=" + Math.random();

        BaseHttp.getInstance().get(url, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    ArrayList<String> list = new ArrayList<String>();
                    // Success requires status "200"; otherwise the service message becomes the
                    // only line and the state is -1.
                    if ("200".equals(response.optString("status"))) {
                        logisticState.put(key, response.optInt("state"));
                        // Remaps the service state: 5 becomes 2, 0 becomes 1 and 1 becomes 0,
                        // while any other value is kept as read. For example, a reply with state 0
                        // stores 1.
                        switch (logisticState.get(key)) {
                            case 5:
                                logisticState.put(key, 2);
                                break;
                            case 0:
                                logisticState.put(key, 1);
                                break;
                            case 1:
                                logisticState.put(key, 0);
                                break;
                        }
                        JSONArray jsonArray = response.getJSONArray("data");
                        // Walks data from last to first, so the order is reversed. Entries A, B, C
                        // become C, B, A, each written as context, a newline, then time.
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            list.add(jsonArray.getJSONObject(i).getString("context") + "\n" + jsonArray.getJSONObject(i).getString("time"));
                        }
                    } else {
                        list.add(response.optString("message"));
                        logisticState.put(key, -1);
                    }
                    // The list is stored only after parsing succeeds; a missing data, context or
                    // time key jumps to the catch, which stores an empty list and -1.
                    logisticData.put(key, list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    logisticData.put(key, new ArrayList<String>());
                    logisticState.put(key, -1);
                }
            }

            @Override
            public void onFail() {
                // A request failure stores the same empty list and -1 as a parse error does.
                logisticData.put(key, new ArrayList<String>());
                logisticState.put(key, -1);
            }
        });
    }

    @Override
    protected int setLayoutView() {
        return R.layout.lv_fm_mine_exchange_all;
    }

    @Override
    protected int setHttpPort() {
        return 3020;//接口
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * Views of one row, kept in the row's tag so a recycled row can reuse them.
     */
    private final class ViewCache {
        SimpleDraweeView iv;
        TextView tv_prodname;
        TextView tv_count;
        TextView tv_price;
        TextView tv_state;

        TextView logistic;
        TextView info;
    }
}
