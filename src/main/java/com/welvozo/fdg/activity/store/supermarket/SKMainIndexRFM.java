/*
 * Builds the supermarket home list: a recycler fragment whose header holds an auto-advancing
 * looping banner with a rotating page counter, a paged grid of category shortcuts and a single
 * second banner, with the recommended goods below it. bindView inflates the header once and wires
 * the listeners. handleHttpData then parses each response, fills the header through initBanner and
 * AV1Adapter, and returns the goods that bindItemData renders. The handler, myRunnable and
 * startScroll share the autoplay state: initBanner starts it once, touches pause and resume it,
 * and onDestroy cancels it. Scrolling the list fades the title bar in as the header moves up.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.model.SKMain;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.view.xviewpager.DecoratorViewPager;
import com.telnevan.frame.view.xviewpager.LoopViewPager;
import com.telnevan.frame.view.xwebview.XWebViewActivity;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.ItemDecoration.SKMainIndexItemDecoration;
import com.welvozo.fdg.activity.store.StoreGoodsInfoUI;
import com.welvozo.fdg.activity.store.StoreSearchUI;
import com.welvozo.fdg.adapter.LoopPagerAdapter;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SKMainIndexRFM extends AbsRecyclerViewFM<SKMain> implements View.OnClickListener {
    /**
     * Page counter label created in initBanner. It stays null until a non-empty banner list
     * arrives, which is why onPageSelected checks it.
     */
    private TextView tv;
    private LoopViewPager viewPager;
    private ImageView pageNumberBg;
    private FrameLayout pageNumber;
    private LayoutInflater inflater;
    private LinearLayout title;
    private View headView;
    private DecoratorViewPager av1;
    /**
     * Banner pages for the current LoopPagerAdapter, rebuilt on every initBanner call.
     */
    private List<View> imageViews;

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new SKMainIndexItemDecoration(getActivity(),LinearLayout.VERTICAL);

    }

    @Override
    protected void bindView(View inflateView) {
        title = (LinearLayout) inflateView.findViewById(R.id.title);
        // The status-bar spacer goes in at index 0 so it sits above the title bar's own children.
        title.addView(StatusBarUtil.createStatusBarView(getActivity(), 0), 0);
        inflateView.findViewById(R.id.titleText).setOnClickListener(this);
        // The loading state stays until handleHttpData calls dismissLoding or showLodingFail.
        showLoding();
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated once and reused for every load; handleHttpData only changes what
        // it contains.
        headView = inflater.inflate(R.layout.head_rv_sk_main_index, null);
        viewPager = (LoopViewPager) headView.findViewById(R.id.viewPager);
        // Banner height keeps a 300:640 ratio to the screen width, with integer division: a 720 px
        // wide screen gives 720 * 300 / 640 = 337 px. MyOnScrollListener uses the same height as
        // its fade distance.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AndroidUtil.getWindowWith(getActivity()) * 300 / 640));
        pageNumberBg = (ImageView) headView.findViewById(R.id.pageNumberBg);
        pageNumber = (FrameLayout) headView.findViewById(R.id.pageNumber);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewPager.setOnTouchListener(new MyOnTouchListener());
        getRecyclerView().setOnScrollListener(new MyOnScrollListener());
        av1 = (DecoratorViewPager) headView.findViewById(R.id.AV1);
        // The category pager's height is half the screen width, matching the GridView height set
        // in AV1Adapter.
        av1.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
        av1.setNestedpParent((ViewGroup) av1.getParent());
        getAdapter().setHeaderView(headView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the same search screen, with the same source and hint, as the title handler in
        // SKMainUI.
        if (id == R.id.titleText) {//搜索
            Intent intent = new Intent(getActivity(), StoreSearchUI.class);
            intent.putExtra("source",1);
            intent.putExtra("searchHint","搜寻附近的吃喝玩乐");
            startActivity(intent);
        }
    }

    /**
     * Fades the title background in as the header scrolls up. While the header's top is below the
     * list top (h negative), the colour is left unchanged.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        private int alpha = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The fade distance equals the banner height set in bindView.
            int height = AndroidUtil.getWindowWith() * 300 / 640;
            // h is how many pixels the header has moved above the list's top.
            int h = -headView.getTop();
            if (h >= 0) {
                if (h <= height) {
                    // Linear ramp. With a 300 px height and h = 150, alpha = 150 * 255 / 300 =
                    // 127, which is hex 7f and gives #7fff9c00.
                    alpha = h * 255 / height;
                } else {
                    alpha = 255;
                }
                // Integer.toHexString gives a single digit below 16, so a leading 0 keeps the
                // #AARRGGBB form (alpha 9 becomes #09ff9c00). From 250 up, the alpha is held at
                // 250 (hex fa).
                if (alpha < 16)
                    title.setBackgroundColor(Color.parseColor("#0" + Integer.toHexString(alpha) + "ff9c00"));
                else if (alpha < 250)
                    title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(alpha) + "ff9c00"));
                else {
                    title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(250) + "ff9c00"));
                }
            }
        }
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        //滑动时调用
        @Override
        @SuppressLint("NewApi")
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The product is computed in int arithmetic before widening, so dragging one full
            // screen width makes one full turn. For example, 360 px on a 720 px screen gives 180
            // degrees.
            float rotation = positionOffsetPixels * 360 / AndroidUtil.getWindowWith();
            // The pivot is set to the centre so the counter background spins in place.
            pageNumberBg.setPivotX(pageNumberBg.getWidth() / 2);
            pageNumberBg.setPivotY(pageNumberBg.getHeight() / 2);
            pageNumberBg.setRotation(rotation);
        }

        //显示一个新页面时调用
        @Override
        public void onPageSelected(int position) {
            // Shows the 1-based position over the adapter's count. It is skipped until initBanner
            // has created tv.
            if (tv != null && viewPager.getAdapter() != null)
                tv.setText((position + 1) + "/" + viewPager.getAdapter().getCount());
        }

        //当滑动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }
    /**
     * Autoplay interval in milliseconds. After a touch is released, autoplay waits twice this long
     * before resuming.
     */
    private static final int TIME = 3000;
    /**
     * Guards the first postDelayed so that later loads do not queue extra copies of the runnable.
     */
    boolean startScroll = true;
    Handler handler = new Handler();
    /**
     * Advances the banner one page with animation and reposts itself, so it keeps running until
     * removed. Once the next index reaches the adapter count plus two, it jumps to item 0 without
     * animation.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter().getCount() + 2;
            int i = viewPager.getCurrentItem() + 1;
            if (i >= count) {
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(i, true);
            }

            handler.postDelayed(this, TIME);
        }
    };

    /**
     * Pauses autoplay while the finger is down or moving and resumes it after release. It returns
     * false so the pager still gets the touch for swiping.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(myRunnable);
                    break;

                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacks(myRunnable);
                    break;

                case MotionEvent.ACTION_UP:
                    // Resumes only when a banner adapter exists, because myRunnable reads it.
                    if (viewPager.getAdapter() != null)
                        handler.postDelayed(myRunnable, TIME * 2);
                    break;

                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Runs on each response. The header is filled only when result is "1"; otherwise an empty list
     * is returned and the loading view is left as it is. Goods are parsed only when data.code is
     * 1; any other code shows the server msg and the failure state.
     */
    @Override
    protected List<SKMain> handleHttpData(JSONObject response) {
        List<SKMain> list = new ArrayList<>();
        if ("1".equals(response.optString("result"))) {
            // From here on, response refers to the data object.
            response = response.optJSONObject("data");
            initBanner(response.optJSONArray("photoUrl"));
            // A missing or empty classification array hides the category pager. Otherwise
            // AV1Adapter splits the entries into pages of 8.
            if (response.optJSONArray("classification") != null
                    && response.optJSONArray("classification").length() > 0) {
                av1.setVisibility(View.VISIBLE);
                av1.setAdapter(new SKMainIndexRFM.AV1Adapter(response.optJSONArray("classification"), 8));
            } else {
                av1.setVisibility(View.GONE);
            }
            // Only the first photoUrlSlider entry is used.
            if (response.optJSONArray("photoUrlSlider") != null &&
                    response.optJSONArray("photoUrlSlider").length() > 0) {
                headView.findViewById(R.id.banner2).setVisibility(View.VISIBLE);
                BaseImage.getInstance().load(response.optJSONArray("photoUrlSlider").optJSONObject(0).optString("photo_url"), (SimpleDraweeView) headView.findViewById(R.id.banner2));
                final String urlORid = response.optJSONArray("photoUrlSlider").optJSONObject(0).optString("ad_url");
                headView.findViewById(R.id.banner2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty ad_url makes the banner do nothing. A value that Util.isNumber
                        // accepts opens SKGoodsInfoUI with it as the id; any other value is opened
                        // as a web URL.
                        if (urlORid == null || "".equals(urlORid)) {
                            return;
                        }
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
                });
            } else {
                headView.findViewById(R.id.banner2).setVisibility(View.GONE);
            }
            if (1 == response.optInt("code")) {
                JSONArray goods = response.optJSONArray("recommendedGoods");
                if (goods != null) {
                    for (int i = 0; i < goods.length(); i++) {
                        JSONObject json = goods.optJSONObject(i);
                        SKMain main = new SKMain();
                        main.setGoodsId(json.optString("goods_id"));
                        main.setGoodsName(json.optString("goods_name"));
                        main.setGoodsPrice(json.optDouble("goods_price"));
                        main.setGoodsSalenum(json.optLong("goods_salenum"));
                        main.setPath(json.optString("path"));
                        main.setStorePrice(json.optDouble("store_price"));
                        main.setGoodsUseIntegralSet(json.optInt("use_integral_set"));
                        main.setGoodsUseIntegralValue(json.optLong("use_integral_value"));
                        // good_area 2 gets the 红包 label. Every other value, including a missing
                        // key read as 0, gets 积分.
                        main.setGoodsBuyType(json.optInt("good_area"));
                        if (main.getGoodsBuyType() != 2) {
                            main.setGoodsBuyTypeStr("积分");
                        } else {
                            main.setGoodsBuyTypeStr("红包");
                        }
                        list.add(main);
                    }
                }
                // Loading ends here even when no goods were parsed.
                dismissLoding();
            } else {
                alert(response.optString("msg"));
                showLodingFail();
            }
        }
        return list;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, SKMain item) {
        holder.setText(R.id.name,item.getGoodsName());
        // The price cell shows store_price rather than goods_price, and the describe cell repeats
        // the name.
        holder.setText(R.id.price,item.getStorePrice()+"");
        holder.setText(R.id.describe,item.getGoodsName());
        BaseImage.getInstance().loadRounded(item.getPath(),(SimpleDraweeView) holder.getView(R.id.image));
        // The listener is replaced on every bind, so a recycled holder opens the goods it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SKGoodsInfoUI.class);
                intent.putExtra("id", item.getGoodsId());
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the banner only when the list is non-empty. A null or empty list leaves the
     * previous banner, adapter and counter in place.
     */
    private void initBanner(JSONArray adlist) {
        imageViews = new ArrayList<View>();
        if (adlist != null && adlist.length() > 0) {
            // The counter container is cleared first so that reloads do not stack counters.
            pageNumber.removeAllViews();
            for (int i = 0; i < adlist.length(); i++) {
                SimpleDraweeView photo = new SimpleDraweeView(getActivity());
                photo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                final JSONObject ad = adlist.optJSONObject(i);
                BaseImage.getInstance().load(ad.optString("photo_url"), photo);
                photo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Same rule as banner2, except that numeric values open StoreGoodsInfoUI
                        // instead of SKGoodsInfoUI.
                        if (ad.optString("ad_url") == null || "".equals(ad.optString("ad_url")))
                            return;
                        if (Util.isNumber(ad.optString("ad_url"))) {
                            Intent intent = new Intent(getActivity(), StoreGoodsInfoUI.class);
                            intent.putExtra("id", ad.optString("ad_url"));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                            intent.putExtra("url", ad.optString("ad_url"));
                            startActivity(intent);
                        }
                    }
                });

                imageViews.add(photo);
            }
            // A fresh counter label, starting at 1 of the banner count.
            tv = new TextView(getActivity());
            FrameLayout.LayoutParams tvparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(tvparams);
            tv.setText("1/" + adlist.length());
            tv.setTextSize(8);
            tv.setTextColor(Color.WHITE);
            pageNumberBg.setVisibility(View.VISIBLE);
            pageNumber.addView(tv);
            viewPager.setAdapter(new LoopPagerAdapter(imageViews));// 实现轮播效果的adapter
            // Autoplay is posted only on the first non-empty load; later loads rely on the
            // runnable already reposting itself.
            if (startScroll) {
                startScroll = false;
                handler.postDelayed(myRunnable, TIME);
            }
        }
    }

    @Override
    protected int setHttpPort() {
        return 3049;
    }

    @Override
    protected int setItemLayoutId() {
        return R.layout.item_rv_sk_main_index;
    }
    @Override
    protected int setLayoutId() {
        return R.layout.fm_rv_sk_main_index;
    }

    @Override
    protected int setNoDateBackground() {
        return 0;
    }



    /**
     * Types 1 and 2 both open SKStoreListLUI with value as the id, and 3 opens value as a web URL.
     * Any other type sets no listener.
     */
    public void typeOnclick(final int type, final String value, View view) {
        switch (type) {
            case 2:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SKStoreListLUI.class);
                        intent.putExtra("id", value);
                        startActivity(intent);
                    }
                });
                break;
            case 1:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SKStoreListLUI.class);
                        intent.putExtra("id", value);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                view.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Splits the classification entries into pages of size items, each page a GridView. An exact
     * multiple gives length / size full pages; otherwise one extra page holds the remainder. For
     * example, 20 entries with size 8 give 3 pages of 8, 8 and 4.
     */
    class AV1Adapter extends PagerAdapter {
        List<View> viewList = new ArrayList<View>();
        JSONArray datas = new JSONArray();

        public AV1Adapter(JSONArray datas, int size) {
            this.datas = datas;
            if (datas.length() % size == 0) {
                int count = datas.length() / size;
                viewList = new ArrayList<View>(count);
                for (int j = 0; j < count; j++) {
                    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    for (int i = j * size; i < j * size + size; i++) {
                        JSONObject jobj = datas.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("value", jobj.optString("type_value"));
                        map.put("type", jobj.optString("type"));
                        map.put("path", jobj.optString("path"));
                        map.put("name", jobj.optString("main_name"));
                        list.add(map);
                    }
                    View view1 = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView goodsGV = (GridView) view1.findViewById(R.id.gridView);
                    // The grid height is half the screen width, equal to the av1 height set in
                    // bindView.
                    goodsGV.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
                    goodsGV.setAdapter(new sGridViewAdapter(getActivity(), list, R.layout.item_gr_vp,
                            new String[]{"name"}, new int[]{R.id.name}));
                    viewList.add(view1);
                }
            } else {
                // This branch adds the extra page for the remainder. size1 is the exclusive end
                // index and is capped at the array length on the last page; for 20 entries, j = 2
                // covers indices 16 to 19.
                int count = datas.length() / size + 1;
                viewList = new ArrayList<View>(count);
                for (int j = 0; j < count; j++) {
                    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    int size1;
                    if (datas.length() - j * size > size) {
                        size1 = j * size + size;
                    } else {
                        size1 = datas.length();
                    }
                    for (int i = j * size; i < size1; i++) {
                        JSONObject jobj = datas.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("value", jobj.optString("type_value"));
                        map.put("type", jobj.optString("type"));
                        map.put("path", jobj.optString("path"));
                        map.put("name", jobj.optString("main_name"));
                        list.add(map);
                    }
                    View view1 = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView goodsGV = (GridView) view1.findViewById(R.id.gridView);
                    goodsGV.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
                    goodsGV.setAdapter(new sGridViewAdapter(getActivity(), list, R.layout.item_gr_vp,
                            new String[]{"name"}, new int[]{R.id.name}));
                    viewList.add(view1);
                }
            }
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The pages are the views themselves, so instantiateItem returns each view as its own
            // key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The views stay in viewList, so removing one from the container keeps it available
            // for instantiateItem to add back.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

    }

    /**
     * SimpleAdapter binds each cell's name; getView then sizes the cell, loads its image and wires
     * its click from the same map.
     */
    private class sGridViewAdapter extends SimpleAdapter {
        private List<HashMap<String, String>> resourceList;

        public sGridViewAdapter(Context context, List<? extends Map<String, ?>> data,
                                int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            // Unchecked cast. The shown callers, both in AV1Adapter, pass a List of HashMap.
            resourceList = (List<HashMap<String, String>>) data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Each cell is a quarter of the screen width on both sides, so the half-width grid
            // height fits two rows. The image is an eighth of the width: a 720 px screen gives 180
            // px cells with 90 px images.
            view.getLayoutParams().width = AndroidUtil.getWindowWith() / 4;
            view.getLayoutParams().height = AndroidUtil.getWindowWith() / 2 / 2;
            LinearLayout.LayoutParams imgParames = new LinearLayout.LayoutParams(
                    AndroidUtil.getWindowWith() / 4 / 2,
                    AndroidUtil.getWindowWith() / 4 / 2);
            view.findViewById(R.id.image).setLayoutParams(imgParames);
            BaseImage.getInstance().load(resourceList.get(position).get("path"),
                    (SimpleDraweeView) (view.findViewById(R.id.image)));
            // Integer.parseInt throws NumberFormatException if the type value is not a whole
            // number.
            typeOnclick(Integer.parseInt(resourceList.get(position).get("type")),
                    resourceList.get(position).get("value"), view);
            return view;
        }

    }


    @Override
    public void onDestroy() {
        // Stops the self-reposting autoplay so it no longer drives the pager once the fragment is
        // destroyed.
        handler.removeCallbacks(myRunnable);
        super.onDestroy();
    }
}
