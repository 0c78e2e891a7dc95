/*
 * Shows a paged list of nearby stores under a header that holds an auto-scrolling looping banner,
 * a paged category grid and a second single banner. bindView builds the header, then loadHeadData
 * fills it from its own request: initBanner fills the banner, AV1Adapter builds the category pages
 * and banner2 is set up. The base class fetches the list with setHttpParams, which reads lat/lng
 * from the local InitData table. It parses the reply in handleHttpData and draws rows in
 * bindItemData. One Handler reposts myRunnable every TIME ms to advance the banner; touches pause
 * it and onDestroy removes it. Scrolling the list fades in the title bar's background as the
 * header moves off screen.
 */
package com.welvozo.fdg.activity.store.supermarket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.InitData;
import com.telnevan.frame.comn.model.SKNearby;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.view.xviewpager.DecoratorViewPager;
import com.telnevan.frame.view.xviewpager.LoopViewPager;
import com.telnevan.frame.view.xwebview.XWebViewActivity;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.activity.comn.ItemDecoration.SKMainIndexItemDecoration;
import com.welvozo.fdg.activity.store.StoreGoodsInfoUI;
import com.welvozo.fdg.activity.store.StoreSearchUI;
import com.welvozo.fdg.adapter.LoopPagerAdapter;
import com.welvozo.fdg.util.Util;
import com.welvozo.fdg.util.baidu.BaiduLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each list row is an SKNearby; the only view this class registers itself as click listener for is
 * the title search text.
 */
public class SKIndexAndNearRFM extends AbsRecyclerViewFM<SKNearby> implements View.OnClickListener{

    private TextView tv;
    /**
     * Delay in milliseconds between automatic banner steps; after a touch is released the wait is
     * doubled to 6000 ms.
     */
    private static final int TIME = 3000;
    private LoopViewPager viewPager;
    /**
     * Rebuilt on every initBanner call and handed to a new LoopPagerAdapter.
     */
    private List<View> imageViews;
    private FrameLayout pageNumber;
    private LinearLayout title;
    private ImageView pageNumberBg;

    /**
     * Makes sure the self-reposting runnable is posted only once. Each refresh calls initBanner
     * again, and without this flag every call would start another loop, so the banner would
     * advance several times per period.
     */
    boolean startScroll = true;
    Handler handler = new Handler();

    Runnable myRunnable=new Runnable() {
        @Override
        public void run() {
            // Steps forward one page with animation and jumps back to 0 without animation once the
            // next index reaches adapter count + 2. For example, with 3 images cout is 5:
            // positions 1 to 4 animate, and from 4 the next value 5 resets to 0.
            int cout = viewPager.getAdapter().getCount()+2;
            int current = viewPager.getCurrentItem() + 1;
            if(current >= cout){
                viewPager.setCurrentItem(0, false);
            }else{
                viewPager.setCurrentItem(current, true);
            }
            // Reschedules itself, so the loop keeps running until removeCallbacks is called (on
            // touch or in onDestroy).
            handler.postDelayed(myRunnable,TIME);
        }
    };

    @Override
    public int[] setPageInfo() {
        return new int[]{1 , 1 , 50};
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new SKMainIndexItemDecoration(getActivity(), 1);
    }

    private View headView;

    @Override
    protected void bindView(View inflateView) {
        // The loading indicator shown here is dismissed in handleHttpData once the list reply has
        // been parsed.
        showLoding();
        setLoadPattern(2);
        setUpdLocalData(false);

        title = (LinearLayout) inflateView.findViewById(R.id.title);

        // The StatusBarUtil view is inserted at index 0 so it sits above the title content, and
        // the title background that MyOnScrollListener changes also covers it.
        title.addView(StatusBarUtil.createStatusBarView(getActivity(), 0), 0);

        inflateView.findViewById(R.id.titleText).setOnClickListener(this);

        //获取LayoutInflater对象
        inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headView = inflater.inflate(R.layout.head_rv_sk_index_near, null);

        viewPager = (LoopViewPager) headView.findViewById(R.id.viewPager);

        // Banner height keeps a 640:300 ratio to screen width; for example, a 1080 px wide screen
        // gives 1080*300/640 = 506 px. MyOnScrollListener uses the same formula as its fade
        // distance.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, AndroidUtil.getWindowWith(getActivity()) * 300 / 640));

        pageNumberBg = (ImageView) headView.findViewById(R.id.pageNumberBg);

        pageNumber = (FrameLayout) headView.findViewById(R.id.pageNumber);

        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewPager.setOnTouchListener(new MyOnTouchListener());
        // Drives the title bar fade as the list, and the header with it, scrolls.
        getRecyclerView().setOnScrollListener(new MyOnScrollListener());
        av1 = (DecoratorViewPager) headView.findViewById(R.id.AV1);

        // Category pager is half the screen width tall (540 px on a 1080 px screen); loadHeadData
        // passes the same value to AV1Adapter as the grid height.
        av1.getLayoutParams().height = AndroidUtil.getWindowWith()/2;

        // The header is attached before loadHeadData starts, so the asynchronous reply fills views
        // that are already in the list.
        getAdapter().setHeaderView(headView);
        loadHeadData();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads the header as well as the list. initBanner swaps in a new banner
        // adapter, while startScroll keeps a single scroll loop.
        loadHeadData();
        super.onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleText:
                Intent intent = new Intent(getActivity(), StoreSearchUI.class);
                intent.putExtra("source", 1);
                intent.putExtra("searchHint", "搜寻附近的吃喝玩乐");
                startActivity(intent);
                break;
        }
    }


    /**
     * Held as fields because bindItemData checks them again to choose the distance text, so
     * setHttpParams must have run before any row is bound.
     */
    private InitData lat, lng;

    @Override
    protected JSONObject setHttpParams() {
        // executeSingle returns the one stored row whose name column matches.
        lat = new Select().from(InitData.class).where("name='BaiduLat'").executeSingle();
        lng = new Select().from(InitData.class).where("name='BaiduLng'").executeSingle();
        // A value of "0", or "4.9E-324" (the string form of Double.MIN_VALUE), counts as having no
        // location fix and starts a new BaiduLocation; the request below still sends the stored
        // values as they are.
        if ("0".equals(lat.getValue()) || "0".equals(lng.getValue()) || "4.9E-324".equals(lat.getValue()) || "4.9E-324".equals(lng.getValue())) {
            new BaiduLocation(getActivity());
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("lat", lat.getValue());
            obj.put("lng", lng.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    @Override
    protected List<SKNearby> handleHttpData(JSONObject jsonObject) {

        List<SKNearby> skNearbies = new ArrayList<>();

        // Both result "1" and data.code 1 are needed for rows. When code is not 1 the server msg
        // is shown, and in either failure case an empty list is returned. Missing fields fall back
        // to the opt defaults: distance and gift_integral become 0, strings become empty.
        if ("1".equals(jsonObject.optString("result"))) {
            JSONObject object = jsonObject.optJSONObject("data");
            if (1 == object.optInt("code")) {
                JSONArray array = object.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.optJSONObject(i);
                        SKNearby sk = new SKNearby();
                        sk.setStoreId(object1.optString("id"));
                        sk.setStoreName(object1.optString("store_name"));
                        sk.setSaleNum(object1.optLong("selNum"));
                        sk.setPath(object1.optString("path"));
                        sk.setStoreEvaluate(object1.optDouble("store_evaluate1"));
                        sk.setAreaName(object1.optString("areaName"));
                        sk.setDistance(object1.optLong("distance"));
                        sk.setScale(object1.optInt("gift_integral",0));
                        skNearbies.add(sk);
                    }
                }
            } else {
                alert(object.optString("msg"));
            }
        }
        // Runs on every path, success or failure, to close the indicator opened in bindView.
        dismissLoding();
        return skNearbies;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder viewHolder, int position, final SKNearby item) {

        viewHolder.setText(R.id.name, item.getStoreName());
        viewHolder.setText(R.id.selNum, item.getSaleNum()+"");
        // gift_integral shown as a percentage, for example 5 becomes "5%".
        viewHolder.setText(R.id.scale, item.getScale()+"%");

        // Uses the same no-fix test as setHttpParams. With a valid location, a positive distance
        // is added after "<" through Util.mTokm, and a zero distance shows the area name alone.
        // Without a fix, the area name is followed by a failure text.
        if (!"0".equals(lat.getValue()) && !"0".equals(lng.getValue()) && !"4.9E-324".equals(lat.getValue()) && !"4.9E-324".equals(lng.getValue())) {
            if (item.getDistance() > 0) {
                viewHolder.setText(R.id.locationInfo, item.getAreaName() + "<" + Util.mTokm(item.getDistance()));
            } else {
                viewHolder.setText(R.id.locationInfo, item.getAreaName());
            }
        } else {
            viewHolder.setText(R.id.locationInfo, item.getAreaName() + "<" + "定位失败");
        }
        BaseImage.getInstance().loadRounded(item.getPath(), (SimpleDraweeView) viewHolder.getView(R.id.image));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SKStoreInfoUI.class);
                intent.putExtra("id", item.getStoreId());
                startActivity(intent);
            }
        });

        // Maps the evaluation to 0 to 5 stars in steps of 0.2: 0.19 gives 0, 0.2 gives 1, 0.65
        // gives 3, and anything at or above 1 gives 5.
        int num;
        if (item.getStoreEvaluate() < 0.2) {
            num = 0;
        } else if (item.getStoreEvaluate() < 0.4) {
            num = 1;
        } else if (item.getStoreEvaluate() < 0.6) {
            num = 2;
        } else if (item.getStoreEvaluate() < 0.8) {
            num = 3;
        } else if (item.getStoreEvaluate() < 1) {
            num = 4;
        } else {
            num = 5;
        }

        // Always draws 5 icons, the first num of them filled.
        createGradeIcon(((LinearLayout) viewHolder.getView(R.id.grade)), num,5);
    }

    @Override
    protected int setHttpPort() {
        return 3050;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fm_rv_sk_index_near;
    }

    @Override
    protected int setItemLayoutId() {
        return R.layout.item_rv_sk_nearby_index;
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    protected int setNoDateBackground() {
        return 0;
    }

    /**
     * 創建评分星星
     */
    public void createGradeIcon(LinearLayout layout, int num,int count) {

        // Row layouts are recycled, so icons from a previous bind must be cleared before the new
        // ones are added.
        layout.removeAllViews();

        for (int i = 1; i <= count; i++) {
            LinearLayout.LayoutParams para;
            // Each icon is a 15dp square. Every icon after the first gets a 5dp left gap, so 5
            // icons span 95dp.
            para = new LinearLayout.LayoutParams(Util.dip2px(getActivity(), 15), Util.dip2px(getActivity(), 15));

            if (i > 1) {
                para.leftMargin = Util.dip2px(getActivity(), 5);
            } else {
                para.leftMargin = Util.dip2px(getActivity(), 0);
            }
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(para);
            iv.setAdjustViewBounds(true);
            if (i <= num) {
                iv.setImageResource(R.mipmap.ui_store_comment_main_good_up);
            } else {
                iv.setImageResource(R.mipmap.ui_store_comment_main_good_down);
            }
            // The tag holds the 1-based position of the icon.
            iv.setTag(i);
            layout.addView(iv);
        }

    }

    public void loadHeadData() {
        // Request code 3049 goes out with no parameters. Only onSuccess is handled, and a result
        // other than "1" leaves the header as it was.
        BaseHttp.getInstance().query(3049, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject object = jsonObject.optJSONObject("data");
                    initBanner(object.optJSONArray("photoUrl"));
                    // A non-empty classification array becomes pages of 2 rows by 5 columns, 10
                    // entries per page; an empty or missing array hides the pager.
                    if (object.optJSONArray("classification") != null && object.optJSONArray("classification").length() > 0) {
                        av1.setVisibility(View.VISIBLE);
                        av1.setAdapter(new AV1Adapter(object.optJSONArray("classification"), AndroidUtil.getWindowWith() / 2, 2, 5));
                    } else {
                        av1.setVisibility(View.GONE);
                    }

                    // Only the first element of photoUrlSlider is used, for both the image and its
                    // link.
                    if (object.optJSONArray("photoUrlSlider") != null && object.optJSONArray("photoUrlSlider").length() > 0) {
                        headView.findViewById(R.id.banner2).setVisibility(View.VISIBLE);
                        BaseImage.getInstance().loadAutoHeight((SimpleDraweeView) headView.findViewById(R.id.banner2),
                                object.optJSONArray("photoUrlSlider").optJSONObject(0).optString("photo_url"), AndroidUtil.getWindowWith());
                        // A numeric ad_url opens SKGoodsInfoUI with that id, and any other
                        // non-empty value opens it as a web page; an empty value makes the tap do
                        // nothing. The carousel in initBanner opens StoreGoodsInfoUI for numeric
                        // values instead.
                        final String urlORid = object.optJSONArray("photoUrlSlider").optJSONObject(0).optString("ad_url");

                        headView.findViewById(R.id.banner2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (urlORid != null && !"".equals(urlORid)) {
                                    if (Util.isNumber(urlORid)) {
                                        Intent intent = new Intent(getActivity(), SKGoodsInfoUI.class);
                                        intent.putExtra("id", urlORid);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                                        intent.putExtra("url", urlORid);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    } else {
                        headView.findViewById(R.id.banner2).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int index) {
            // tv stays null until initBanner has run. The text is the 1-based index over the
            // adapter count, for example index 0 of 4 gives "1/4".
            if(tv != null && viewPager.getAdapter()!=null){
                tv.setText((index+1)+"/"+viewPager.getAdapter().getCount());
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Rotates the indicator background by the pixel scroll offset: 360 degrees per screen
            // width. The math is integer division, so a 540 px offset on a 1080 px screen gives
            // 180.
            float rote = arg2 * 360 / AndroidUtil.getWindowWith();
            // A centre pivot makes the background spin in place instead of around its corner.
            pageNumberBg.setPivotX(pageNumberBg.getWidth() / 2);
            pageNumberBg.setPivotY(pageNumberBg.getHeight() / 2);
            pageNumberBg.setRotation(rote);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener{

        /**
         * Kept between calls; only changed while the header top is at or above the list top.
         */
        private int alpha = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int height = AndroidUtil.getWindowWith()*300/640;
            // Y is how far the header top has moved above the list top. Alpha grows linearly up to
            // 255 at the banner height; for example, with height 506 and Y 253, alpha is
            // 253*255/506 = 127.
            int Y = -headView.getTop();
            if(Y>=0){
                if(Y<=height){
                    alpha = Y*255/height;
                }else{
                    alpha = 255;
                }
                // Builds an "#AARRGGBB" string. Alpha below 16 gives a single hex digit, so a
                // leading 0 keeps eight digits (10 gives "#0aff9c00"). Alpha from 250 upward is
                // capped at 250 (fa).
                if(alpha < 16){
                    title.setBackgroundColor(Color.parseColor("#0"+Integer.toHexString(alpha)+"ff9c00"));
                }else if(alpha < 250){
                    title.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(alpha)+"ff9c00"));
                }else{
                    title.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(250)+"ff9c00"));
                }
            }
        }
    }


    /**
     * Fixes every grid cell to screen width / columns by height / rows. For example, 1080/5 = 216
     * px wide and 540/2 = 270 px tall, with the icon 216/10*7 = 147 px square.
     */
    private class sGridViewAdapter extends SimpleAdapter {//进行GridView的Item重新编写

        private List<HashMap<String, String>> list;
        private int lineNumber = 2, lineHeight = 0, columnNumber = 5, columnWidth = 0;

        public sGridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int lineHeight, int lineNumber, int columnNumber) {
            super(context, data, resource, from, to);
            // Unchecked cast: data must be a list of HashMap<String, String> with titleColor,
            // path, type and value keys, as AV1Adapter builds it.
            list = (List<HashMap<String, String>>) data;
            this.lineNumber = lineNumber;
            this.columnNumber = columnNumber;
            this.lineHeight = lineHeight / lineNumber;
            this.columnWidth = AndroidUtil.getWindowWith() / columnNumber;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            //设置每个格子的宽高
            ViewGroup.LayoutParams LayoutParams = v.getLayoutParams();
            LayoutParams.width = columnWidth;
            LayoutParams.height = lineHeight;
            TextView tv = ((TextView) v.findViewById(R.id.name));
            // Color.parseColor needs a valid color string here; AV1Adapter always stores
            // "#131313".
            tv.setTextColor(Color.parseColor(list.get(position).get("titleColor")));

            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(columnWidth / 10 * 7, columnWidth / 10 * 7);

            ((SimpleDraweeView) v.findViewById(R.id.image)).setLayoutParams(l);
            ((SimpleDraweeView) v.findViewById(R.id.image)).setImageURI(list.get(position).get("path"));

            // The click target is set again on every getView because a recycled convertView would
            // otherwise keep the previous cell's listener.
            typeOnclick(list.get(position).get("type"), list.get(position).get("value"), v);

            return v;
        }

    }


    /**
     * type must be a numeric string, since Integer.parseInt throws on anything else, including an
     * empty string. Types 1 and 2 both open SKStoreListLUI with value as the id, and type 3 opens
     * value as a web page. Other types attach no listener.
     */
    public void typeOnclick(String type, final String value, View v) {
        switch (Integer.parseInt(type)) {
            case 1:
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SKStoreListLUI.class);
                        intent.putExtra("id", value);
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SKStoreListLUI.class);
                        intent.putExtra("id", value);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                        intent.putExtra("url", value);
                        startActivity(intent);
                    }
                });
                break;
            default:

                break;
        }
    }

    private DecoratorViewPager av1;
    private LayoutInflater inflater;


    /**
     * Builds every page view up front in the constructor. Each page holds lineNumber *
     * columnNumber entries, so 23 entries at 10 per page give pages of 10, 10 and 3, and 20
     * entries give exactly 2 pages.
     */
    class AV1Adapter extends PagerAdapter {//分类的VIEWPAGER

        List<View> viewList = new ArrayList<View>();
        JSONArray datas = new JSONArray();

        public AV1Adapter(JSONArray datas, int height, int lineNumber, int columnNumber) {
            this.datas = datas;
            int count = lineNumber * columnNumber;
            // Both branches build pages the same way and differ only in how many pages there are
            // and where each page ends. An empty array takes this branch and yields zero pages.
            if (datas.length() % count == 0) {
                viewList = new ArrayList<View>(datas.length() / count);
                for (int i = 0; i < datas.length() / count; i++) {
                    List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

                    for (int j = i * count; j < i * count + count; j++) {
                        JSONObject jsonObject = datas.optJSONObject(j);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("value", jsonObject.optString("type_value"));
                        map.put("type", jsonObject.optString("type"));
                        map.put("path", jsonObject.optString("path"));
                        map.put("name", jsonObject.optString("main_name"));
                        map.put("titleColor", "#131313");
                        dataList.add(map);
                    }

                    // Uses the fragment's inflater field, which bindView sets before loadHeadData
                    // can call this constructor.
                    View v = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView gridView = (GridView) v.findViewById(R.id.gridView);
                    gridView.setNumColumns(columnNumber);
                    ViewGroup.LayoutParams para = gridView.getLayoutParams();
                    // Each grid is given the full pager height; sGridViewAdapter splits that
                    // height evenly across the rows.
                    para.height = height;
                    gridView.setAdapter(new sGridViewAdapter(
                            getActivity(),
                            dataList,
                            R.layout.item_gr_vp,
                            new
                                    String[]{"name"},
                            new
                                    int[]{R.id.name},
                            height,
                            lineNumber,
                            columnNumber
                    ));
                    viewList.add(v);
                }
            }//恰好整页的情况

            else {//最后一页不满的情况
                // One page more than the full pages, to hold the remainder.
                viewList = new ArrayList<View>(datas.length() / count + 1);
                for (int i = 0; i < datas.length() / count + 1; i++) {
                    List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

                    // End bound for page i: a full page while more than count entries remain, else
                    // the array length. For 23 entries at i = 2, 23 - 20 = 3 is not above 10, so
                    // the page runs from 20 to 23.
                    int index = datas.length() - i * count > count ? i * count + count : datas.length();

                    for (int j = i * count; j < index; j++) {
                        JSONObject jsonObject = datas.optJSONObject(j);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("value", jsonObject.optString("type_value"));
                        map.put("type", jsonObject.optString("type"));
                        map.put("path", jsonObject.optString("path"));
                        map.put("name", jsonObject.optString("main_name"));
                        map.put("titleColor", "#131313");
                        dataList.add(map);
                    }
                    View v = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView gridView = (GridView) v.findViewById(R.id.gridView);
                    gridView.setNumColumns(columnNumber);
                    ViewGroup.LayoutParams para = gridView.getLayoutParams();
                    para.height = height;

                    gridView.setAdapter(new sGridViewAdapter(
                            getActivity(),
                            dataList,
                            R.layout.item_gr_vp,
                            new
                                    String[]{"name"},
                            new
                                    int[]{R.id.name},
                            height,
                            lineNumber,
                            columnNumber
                    ));
                    viewList.add(v);
                }
            }
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Pages stay in viewList and are only detached and attached again, never rebuilt.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

    }

    /**
     * A null or empty list returns early and leaves the previous banner adapter and counter in
     * place. Otherwise one image view is made per entry. A numeric ad_url opens StoreGoodsInfoUI,
     * and any other non-empty value opens a web page.
     */
    private void initBanner(JSONArray urlList) {
        imageViews = new ArrayList<>();

        if (urlList != null && urlList.length() > 0) {

            // Clears the old counter so repeated refreshes don't stack several counters in the
            // indicator.
            pageNumber.removeAllViews();

            for (int j = 0; j < urlList.length(); j++) {
                SimpleDraweeView i = new SimpleDraweeView(getActivity());
                i.setLayoutParams(new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT));
                final JSONObject item = urlList.optJSONObject(j);
                //加载图片
                BaseImage.getInstance().load(item.optString("photo_url"), i);
                i.setOnClickListener(new View.OnClickListener() { //设置点击事件
                    @Override
                    public void onClick(View v) {
                        if(item.optString("ad_url")!=null&&!"".equals(item.optString("ad_url"))) {
                            if (Util.isNumber(item.optString("ad_url"))) {
                                Intent intent = new Intent(getActivity(), StoreGoodsInfoUI.class);
                                intent.putExtra("id", item.optString("ad_url"));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                                //设置传递的参数
                                intent.putExtra("url", item.optString("ad_url"));
                                startActivity(intent);
                            }
                        }
                    }
                });
                imageViews.add(i);
            }
            // Replaces the tv field, so MyPageChangeListener updates the counter that is currently
            // shown.
            tv = new TextView(getActivity());
            FrameLayout.LayoutParams tvP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(tvP);
            tv.setText("1" + "/" + urlList.length());
            tv.setTextSize(8);
            tv.setTextColor(Color.WHITE);
            pageNumberBg.setVisibility(View.VISIBLE);
            pageNumber.addView(tv);

            // The runnable reads its wrap point from this adapter's count, so it always sees the
            // current banner.
            viewPager.setAdapter(new LoopPagerAdapter(imageViews));

            // Only the first non-empty banner starts the loop; later calls reuse the loop that is
            // already running.
            if(startScroll){
                startScroll = false;
                handler.postDelayed(myRunnable, TIME);
            }
        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN and MOVE cancel the pending step so the pager doesn't jump during a drag. UP
            // reposts it after 2*TIME, but only once an adapter exists. Returning false lets the
            // pager still handle the swipe.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(myRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    if (viewPager.getAdapter() != null)
                        handler.postDelayed(myRunnable, TIME*2);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacks(myRunnable);
                    break;
            }
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainUI)getActivity()).showGuide();
    }

    @Override
    public void onDestroy() {
        // Removes the pending step; otherwise the runnable would keep reposting itself and
        // touching viewPager after the fragment is destroyed.
        handler.removeCallbacks(myRunnable);
        super.onDestroy();
    }
}
