/*
 * Shows a bottom sheet where the user picks one value per attribute group of a goods item and a
 * quantity, then either adds the item to the cart or opens StoreOrderInfoUI. The attribute groups
 * arrive as a JSON string extra and are copied into per-group maps, which the list adapter shows
 * as rows of tappable chips. Each chip tap writes the chosen property id and name into that
 * group's map and calls loadStock, which asks the server for the stock and price of the ids chosen
 * so far. The quantity is kept between 1 and the available stock, or set to 0 while stock is 0.
 * Submit reads the group maps to build the property id string and the spec text.
 */
package com.welvozo.fdg.activity.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.view.xtoast.XToastImageText;
import com.telnevan.frame.view.xviewgroup.XAutoWrapViewGroup;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品属性选择界面
 */

@Route(path = "/store/StoreGoodsInfoAttrSelectUI")
public class StoreGoodsInfoAttrSelectUI extends BaseUI implements View.OnClickListener {
    /**
     * Attribute groups parsed from the "dataList" extra; each entry is read for a name, an id and
     * an items array of choices. It stays null when the extra is missing or is not valid JSON, and
     * then no rows are built.
     */
    private JSONArray dataList;
    private String goodsId, goodsName,goodsIcon, goodsSerial,storePrice;
    @ViewInject(R.id.icon)
    SimpleDraweeView icon;
    @ViewInject(R.id.price)
    TextView price;
    @ViewInject(R.id.numbers)
    TextView numbers;
    @ViewInject(R.id.goodsSerial)
    TextView goodsSerialTv;
    @ViewInject(R.id.stock)
    TextView stockTv;
    @ViewInject(R.id.listView)
    ListView listView;
    /**
     * Bottom panel that gets the slide-up animation at the end of onCreateBase.
     */
    private LinearLayout layout;



    //选择的属性
    private List<HashMap<String,Object>> dataListMap = new ArrayList<HashMap<String, Object>>();

    /**
     * Total inventory passed in by the caller. It is shown at start and seeds stock, but later
     * stock updates do not change it.
     */
    private int goodsInventory = 0;//总库存
    /**
     * Available stock for the current selection. It starts at the total and is replaced by
     * loadStock after each chip tap, and the plus button never raises the quantity above it.
     */
    private int stock = 1;//可用库存
    /**
     * Chosen quantity. The minus button stops at 1, the plus button stops at stock, and it is 0
     * only while stock is 0.
     */
    private int number = 1;//选择的库存
    private String giftName;
    private String[] expressInfo;

    /**
     * Its user id is sent with the add-to-cart request.
     */
    @SelectTable(table = User.class)
    User user;

    @Override
    protected void onCreateBase() {
        //初始化状态栏
        StatusBarUtil.setTransparentForImageView(this, null);

        // A malformed string is only logged, so dataList stays null. With no groups, dataListMap
        // stays empty and submit skips the attribute check.
        try {
            String dataListExtra = getIntent().getStringExtra("dataList");
            if (dataListExtra != null) {
                dataList = new JSONArray(dataListExtra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        goodsId = getIntent().getStringExtra("goodsId");
        goodsSerial = getIntent().getStringExtra("goodsSerial");
        storePrice=getIntent().getStringExtra("storePrice");
        goodsIcon = getIntent().getStringExtra("goodsIcon");
        goodsInventory = getIntent().getIntExtra("goodsInventory", 0);
        goodsName = getIntent().getStringExtra("name");
        giftName=getIntent().getStringExtra("giftName");
        expressInfo = getIntent().getStringArrayExtra("expressInfo");


        // Until a chip is tapped, the whole inventory counts as available.
        stock = goodsInventory;

        /**
         * 基本属性设置
         */
        setContentView(R.layout.ui_store_goods_info_attrselect);
        layout = (LinearLayout)findViewById(R.id.layout);
        findViewById(R.id.view).setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);//防点击穿透
        findViewById(R.id.infoNum).setOnClickListener(this);//防点击穿透
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.numberPlus).setOnClickListener(this);
        findViewById(R.id.numberReduce).setOnClickListener(this);
        // Here the price is the one passed in; loadStock later replaces it with the price of the
        // chosen properties.
        price.setText("¥" + Util.doubleFormat(storePrice));
        stockTv.setText("库存"+goodsInventory);
        if(Util.isEmpty(goodsSerial)){
            goodsSerialTv.setText("商品编号:暂无");
        }else{
            goodsSerialTv.setText("商品编号:" + goodsSerial);
        }
        BaseImage.getInstance().load(goodsIcon, icon);

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);//取消滚动到顶部发光

        if(dataList != null && dataList.length() > 0){
            // One map per group keeps the name, the id and the raw items array. childId and
            // childName are only added when a chip is tapped, and submit treats a missing
            // childName as a choice not yet made.
            dataListMap = new ArrayList<HashMap<String,Object>>();
            for(int i = 0 ; i < dataList.length() ; i++){
                JSONObject object = dataList.optJSONObject(i);
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("name", object.optString("name"));
                map.put("id", object.optString("id"));
                map.put("items", object.optJSONArray("items"));
                dataListMap.add(map);
            }

            // SimpleAdapter only binds the "name" key to the row title; the overridden getView
            // adds the chips from "items".
            listView.setAdapter(new listViewAdapter(this,dataListMap,R.layout.item_lv_xstore_attrselect_dialog
                    ,new String[]{"name"},new int[]{R.id.name}));
        }

        // With no stock the quantity is 0, so the plus button cannot raise it (0 < 0 is false) and
        // submit stops with the out-of-stock alert.
        if (stock == 0) {
            numbers.setText("0");
            number = 0;
        }

        //底部弹出动画
        layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.t_comn_bottom_to_origin_500));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the dimmed background and on the close icon both dismiss the sheet. The info
            // panels also send their taps here, but they match no case, so those taps do nothing.
            case R.id.view:
            case R.id.img_close:
                finish();
                overridePendingTransition(0, 0);//消除淡出动画
                break;
            case R.id.numberPlus:
                // For example, with stock 3 the quantity goes 1, 2, 3, and further taps change
                // nothing.
                if (number < stock) {
                    number++;
                    numbers.setText(number + "");
                }
                break;
            case R.id.numberReduce:
                // Keeps the quantity at least 1; a quantity of 0 caused by zero stock is left as
                // it is.
                if (number > 1) {
                    number--;
                    numbers.setText(number + "");
                }
                break;
            case R.id.submit:
                // showLoginDialog returns true, so this check never stops the submit as written.
                if(!showLoginDialog()){
                    return;
                }
                // Every group needs a chosen value. The first group without one is named in the
                // alert; for example, a group called 颜色 gives 请选择颜色.
                for(int i = 0 ; i < dataListMap.size() ; i++){
                    if(Util.isEmpty(dataListMap.get(i).get("childName"))){
                        alert("请选择" + dataListMap.get(i).get("name").toString());
                        return;
                    }
                }
                // Only reached with a quantity of 0, which happens when stock is 0.
                if (number <= 0) {
                    alert("库存不足");
                    return;
                }


                // Built in list order from each chosen group. attrIds joins the stored property
                // ids, which already end in "_", so picks 12 and 34 give "12_34_". attrs gives
                // text such as "颜色:红 尺码:L " with a trailing space.
                String attrIds = "";
                String attrs = "";
                for (int i = 0; i < dataListMap.size(); i++) {
                    if (dataListMap.get(i).get("name") != null
                            && dataListMap.get(i).get("childName") != null) {
                        attrs += dataListMap.get(i).get("name").toString() + ":" + dataListMap.get(i).get("childName").toString() + " ";
                        attrIds += dataListMap.get(i).get("childId").toString();
                    }
                }
                //1:加入购物车,其他:直接购买
                if(1 == getIntent().getIntExtra("gotoDirection",1)){
                    //加入购物车
                    JSONObject object = new JSONObject();
                    // Cart request body: the joined property ids, the readable spec text, the
                    // quantity, the user, the goods id and the storeId extra. A JSONException here
                    // is only logged.
                    try {
                        object.put("property", attrIds);
                        object.put("spec_info", attrs);
                        object.put("count", number);
                        object.put("user_id", user.getUserid());
                        object.put("goods_id", goodsId);
                        object.put("store_id", getIntent().getStringExtra("storeId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent through the shared BaseHttp instance with this activity as context; the
                    // callback below handles the result.
                    BaseHttp.getInstance().write(this, 4010, object, new HttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            // Success needs both the outer result flag and the inner data code to
                            // equal 1. Otherwise the msg of whichever level failed is shown and
                            // the sheet stays open.
                            if (1== result.optInt("result")) {
                                JSONObject resultInfo = result.optJSONObject("data");
                                if (1== resultInfo.optInt("code")) {
                                    //成功
                                    XToastImageText.makeContent(StoreGoodsInfoAttrSelectUI.this, R.mipmap.base_open_white, "加入购物车成功")
                                            .show();
                                    //结束界面
                                    setResult(1);
                                    // StoreGoodsInfoUI.onActivityResult reacts to result code 1 by
                                    // calling addCartSuccess on its first page.
                                    finish();
                                    overridePendingTransition(0,0);//消除淡出动画
                                }else{
                                    //失败
                                    alert(resultInfo.optString("msg"));
                                }
                            }else{
                                alert(result.optString("msg"));
                            }
                        }
                        @Override
                        public void onFail() {
                            alert("提交失败");
                        }
                    });
                }else{
                    //直接购买
                    Intent intent = new Intent(StoreGoodsInfoAttrSelectUI.this, StoreOrderInfoUI.class);
                    intent.putExtra("name", goodsName);
                    intent.putExtra("number", number);
                    intent.putExtra("attrIds", attrIds);
                    intent.putExtra("attrs", attrs);
                    // Passes the displayed text, so the value includes the ¥ prefix.
                    intent.putExtra("price", price.getText().toString());
                    intent.putExtra("useIntegralValue","");//抵扣钱数
                    intent.putExtra("useIntegralSet","");//抵扣设置
                    // An empty or missing goodArea extra is sent as "0".
                    intent.putExtra("goodArea", Util.isEmpty(getIntent().getStringExtra("goodArea")) ? "0" : getIntent().getStringExtra("goodArea"));
                    intent.putExtra("icon", goodsIcon);
                    intent.putExtra("outline", getIntent().getIntExtra("outline", 0));
                    intent.putExtra("giftName",giftName);
                    // Uses the latest storePrice, which loadStock may have replaced. For example,
                    // "12.5" times 3 gives 37.5, which is formatted by Util.doubleFormat and
                    // parsed back to a double.
                    intent.putExtra("priceSum", Double.parseDouble(Util.doubleFormat(Double.parseDouble(storePrice) * number)));
                    intent.putExtra("expressInfo", expressInfo);
                    intent.putExtra("goodsId", goodsId);
                    intent.putExtra("dbMoney", getIntent().getDoubleExtra("dbMoney", 0));//返回的抵扣现金
                    // Per-item deduction times the quantity; for example, dbMoney 2.0 and 3 items
                    // give 6.0.
                    intent.putExtra("sumDbMoney", getIntent().getDoubleExtra("dbMoney", 0) * number);//可抵扣的总钱数
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * 检查库存
     */
    private void loadStock(){
        // Joins the ids chosen so far in group order, so the query can run with only some groups
        // chosen. Each id already carries a trailing "_".
        String childId = "";
        for(int i = 0 ; i < dataListMap.size() ; i++){
            if(dataListMap.get(i).get("childId") != null){
                childId += dataListMap.get(i).get("childId").toString();
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put("goodsspecpropertyId", childId);
            object.put("goodsId", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a response with result and code both equal to 1 changes anything. No onFail is
        // given here, so a failed query leaves stock, price and quantity as they were.
        BaseHttp.getInstance().query(3010, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (1== result.optInt("result")) {
                    JSONObject resultInfo = result.optJSONObject("data");
                    if (1== resultInfo.optInt("code")) {
                        // A missing goods_inventory counts as 0, and a missing store_price as "0".
                        stock = resultInfo.optInt("goods_inventory",0);
                        storePrice=resultInfo.optString("store_price", "0");
                        // Clamps the quantity to the new stock. Quantity 5 with stock 3 becomes 3,
                        // and a quantity of 0 left from earlier zero stock becomes 1 once stock is
                        // 4.
                        if (stock > 0) {
                            if (number > stock) {
                                number = stock;
                                numbers.setText(number + "");
                            }
                            if (number <= 0) {
                                number = 1;
                                numbers.setText(number + "");
                            }
                        } else {
                            // Zero or negative stock is stored as 0 and the quantity follows it,
                            // which then blocks submit.
                            stock = 0;
                            number = stock;
                            numbers.setText(number + "");
                        }

                        stockTv.setText("库存" + stock);
                        price.setText("¥" + Util.doubleFormat(storePrice));
                    }
                }
            }
        });
    }

    /**
     * Always returns true.
     */
    public boolean showLoginDialog(){
        return true;
    }

    /**
     * Handles a chip tap: it restyles the chips of the row, records the choice in the group map
     * and queries stock again.
     */
    class itemsClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            //点击属性变色
            TextView[] textViews = (TextView[]) v.getTag(R.id.tag_three);
            TextView textView = ((TextView) v);
            for(int i = 0 ; i < textViews.length ; i++){
                textViews[i].setBackgroundResource(R.drawable.ui_client_payment_money_up);
                textViews[i].setTextColor(Color.parseColor("#131313"));
            }
            textView.setBackgroundResource(R.drawable.ui_client_payment_money_down);
            textView.setTextColor(Color.parseColor("#e74c3c"));

            //点击属性同步Item数据
            for(int j = 0 ; j < dataListMap.size() ; j++){
                // tag_first carries the group id of the chip and selects the matching group map.
                if(v.getTag(R.id.tag_first).toString().equals(dataListMap.get(j).get("id").toString())){
                    // getView compares against this "_" suffix to redraw the selected chip, and
                    // loadStock and submit join the ids with it.
                    dataListMap.get(j).put("childId", textView.getTag(R.id.tag_second).toString() + "_");
                    dataListMap.get(j).put("childName", textView.getText().toString());
                }
            }

            // Runs after each tap, so stock and price reflect a partial selection.
            loadStock();//查询选择属性对应的库存
        }
    }

    private class listViewAdapter extends SimpleAdapter {
        public listViewAdapter(Context context, List<? extends Map<String, ?>> data,
                               int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base class inflates or reuses the row and binds the group name.
            View view = super.getView(position, convertView, parent);//实例化该条Item的数据,若没有Item则生成
            XAutoWrapViewGroup viewGroup = (XAutoWrapViewGroup)view.findViewById(R.id.viewGroup);
            JSONArray items = (JSONArray) dataListMap.get(position).get("items");//获取Item中的属性数组
            viewGroup.removeAllViews();
            // Chips are rebuilt for this row's own group each time, so a reused row view does not
            // keep chips of another group.
            if (items != null && items.length() > 0) {
                TextView[] textViews = new TextView[items.length()];
                for (int i = 0; i < items.length(); i++) {
                    JSONObject object = items.optJSONObject(i);
                    //动态生成超文本,设置属性
                    TextView textView = new TextView(StoreGoodsInfoAttrSelectUI.this);
                    textView.setPadding(30, 10, 30, 10);
                    textView.setTextSize(13);
                    textView.setTextColor(Color.parseColor("#131313"));
                    textView.setGravity(Gravity.CENTER);
                    // tag_first carries the group id that the click listener uses; tag_second
                    // carries the property id that it stores.
                    textView.setTag(R.id.tag_first, object.optString("goodsspecificationId"));
                    textView.setTag(R.id.tag_second, object.optString("goodsspecpropertyId"));
                    textViews[i] = textView;
                    textViews[i].setText(object.optString("value"));
                    textViews[i].setBackgroundResource(R.drawable.ui_client_payment_money_up);
                    // Restores the highlight when the row is rebuilt, by matching this choice's id
                    // plus "_" against the stored childId.
                    if ((object.optString("goodsspecpropertyId") + "_").equals(dataListMap.get(position).get("childId"))) {
                        textViews[i].setBackgroundResource(R.drawable.ui_client_payment_money_down);
                        textViews[i].setTextColor(Color.parseColor("#e74c3c"));
                    }
                    viewGroup.addView(textViews[i]);
                }

                // Each chip gets the whole array, so its listener can reset the other chips in the
                // row.
                for(int j = 0 ; j < textViews.length ; j++){
                    //点击超文本
                    textViews[j].setTag(R.id.tag_three,textViews);
                    textViews[j].setOnClickListener(new StoreGoodsInfoAttrSelectUI.itemsClickListener());
                }
            }
            return view;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the sheet without the exit animation and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(0,0);//消除淡出动画
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean setTitleIsShow() {
        // Returns false for BaseUI's title flag.
        return false;
    }
}
