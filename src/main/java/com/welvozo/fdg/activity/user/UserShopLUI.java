/*
 * Shows a paged list of shop products under a swipeable banner header. bindView builds the header
 * and attaches it to the list. Each time the base class asks for request parameters, setHttpParams
 * also starts the banner request in updData, reads the stored coordinates and builds the product
 * query. Products come back through handleHttpData and are drawn by getView, which picks a layout
 * by whether a product has a distance. Banner replies are cached through BannerMgr and turned into
 * pager pages and indicator dots by InitBanner, which shares blist, imageViews and dots with the
 * banner click handler.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Banner;
import com.telnevan.frame.comn.model.InitData;
import com.telnevan.frame.comn.model.Product;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.adapter.ShopImageAdapter;
import com.welvozo.fdg.manager.BannerMgr;
import com.welvozo.fdg.manager.ProductMgr;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.Util;
import com.welvozo.fdg.util.baidu.BaiduLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShopLUI extends AbsListViewUI<Product> {

    private ProductMgr pm = new ProductMgr();
    /**
     * Both rows are reloaded from the local InitData table on every request in setHttpParams.
     */
    private InitData lat;
    private InitData lng;

    @Override
    public int[] setPageInfo() {
        return new int[]{1, 1, 999};
    }

    private View headerView;
    private ViewPager viewPager;// 焦点图
    private List<ImageView> imageViews;// 滑动的Views集合
    private List<View> dots; // 图片标题正文的那些点
    /**
     * Index into type whose entry is sent as TYPE; nothing shown here changes it, so the first
     * entry is always requested.
     */
    private int currentItem = 0; // 当前商品类型的索引号
    private LinearLayout viewdots;
    private BannerMgr bm = new BannerMgr();
    private List<Banner> blist;
    /**
     * Sent as PAGE in each request and passed on to the map screen by clientMap.
     */
    private int page = 1;
    private String[] type = {
            "4",
            "PTYPE_2",
            "PTYPE_3",
            "PTYPE_4",
    };

    @Override
    protected void bindView() {
        // The loading view stays up until handleHttpData dismisses it or handleHttpDataFailure
        // swaps in the failure view.
        showLoding();
        getTitleView().setContent("生活超市");
        // Inflated without a parent, so the pager's layout params are set explicitly below instead
        // of being taken from a container.
        headerView = getLayoutInflater().inflate(R.layout.head_lv_user_shop, null);
        viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
        // Pager height is 240/600 of the window width; for example, a width of 1080 gives 1080 *
        // 240 / 600 = 432 pixels.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getWindowWith(this) * 240 / 600));
        viewdots = (LinearLayout) headerView.findViewById(R.id.viewdots);
        // As a list header it scrolls with the product rows.
        getListView().addHeaderView(headerView);

    }

    @Override
    protected int setHttpPort() {
        return 1015;
    }

    @Override
    protected JSONObject setHttpParams() {
        // The banner refresh is asynchronous and runs on every product request, so the header may
        // be rebuilt after the list has loaded.
        updData();
        lat = new Select().from(InitData.class).where("name='BaiduLat'").executeSingle();
        lng = new Select().from(InitData.class).where("name='BaiduLng'").executeSingle();
        // A value of "0" or Java's string form of Double.MIN_VALUE is treated as no usable
        // coordinate and starts a BaiduLocation. The request below still sends the values read
        // here.
        if ("0".equals(lat.getValue()) || "0".equals(lng.getValue()) || "4.9E-324".equals(lat.getValue()) || "4.9E-324".equals(lng.getValue())) {
            new BaiduLocation(this);
        }
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("lat", lat.getValue());
            jsObj.put("lng", lng.getValue());
            jsObj.put("PAGE", page);
            // TYPE comes from the type table at currentItem, so that index must stay within its
            // four entries.
            jsObj.put("TYPE", type[currentItem]);
        } catch (
                JSONException e
                )

        {
            e.printStackTrace();
        }
        return jsObj;
    }

    @Override
    protected List<Product> handleHttpData(JSONObject jsObj) {
        // Dismissed before the result is checked, so a reply that is not a success also clears the
        // loading view.
        dismissLoding();
        List<Product> list = new ArrayList<>();
        // optInt gives 0 when result is missing or not numeric, and that case returns an empty
        // list.
        if (1 == jsObj.optInt("result")) {
            JSONArray ja = jsObj.optJSONArray("data");
            for (int i = 0; i < ja.length(); i++) {
                ja.optJSONObject(i);
                Product product = new Product();
                //商品ID 名字简介 图片 积分 销量 详细信息 剩余库存  type
                product.setPid(ja.optJSONObject(i).optString("PRODUCT_ID"));
                product.setName(ja.optJSONObject(i).optString("PROD_NAME"));
                product.setDes(ja.optJSONObject(i).optString("DES"));
                product.setPic(ja.optJSONObject(i).optString("IMAGES"));
                product.setPrice("" + ja.optJSONObject(i).optString("PRICE"));
                product.setSales("" + ja.optJSONObject(i).optInt("BUYNUM"));
                product.setUse(ja.optJSONObject(i).optString("PROD_USE"));
                product.setInfo(ja.optJSONObject(i).optString("INFO"));
                product.setType(ja.optJSONObject(i).optString("TYPE"));
                product.setStock(ja.optJSONObject(i).optString("INVENTORY"));
                product.setLat(ja.optJSONObject(i).optString("lat"));
                product.setLng(ja.optJSONObject(i).optString("lng"));
                // Kept as text and parsed in getView; an empty value marks a product without a
                // distance.
                product.setDistance(ja.optJSONObject(i).optString("juli"));
                product.setDetailedAddr(ja.optJSONObject(i).optString("detailedAddr"));
                list.add(product);
            }
        }
        return list;
    }


    @Override
    protected void handleHttpDataFailure() {
        super.handleHttpDataFailure();
        // Runs after the base failure handling so the failure view is what remains on screen.
        showLodingFail();
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater, List<Product> datas) {
        // View-holder pattern: the child views are looked up once per inflated row and then reused
        // through the tag.
        ViewCache viewCache = new ViewCache();
        View view = convertView;
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.item_lv_user_shop, null);
            viewCache.iv = (SimpleDraweeView) view.findViewById(R.id.pic);
            viewCache.tv_name = (TextView) view.findViewById(R.id.name);
            viewCache.tv_distance = (TextView) view.findViewById(R.id.distance);
            viewCache.tv_ps = (TextView) view.findViewById(R.id.ps);
            viewCache.tv_price = (TextView) view.findViewById(R.id.price);
            viewCache.tv_sales = (TextView) view.findViewById(R.id.sales);
            view.setTag(viewCache);
        } else {
            viewCache = (ViewCache) view.getTag();
        }
        Product product = datas.get(position);
        BaseImage.getInstance().load(product.getPic(), viewCache.iv);
        viewCache.tv_name.setText(product.getName());
        viewCache.tv_ps.setText(product.getDes());
        // Rows with a distance show the price line and address line in grey and blank the sales
        // text. Rows without one show a red price and the sales count, and hide the distance view.
        if (!Util.isEmpty(product.getDistance())) {
            viewCache.tv_price.setText("已兑换" + product.getPrice() + "个");
            viewCache.tv_price.setTextColor(Color.parseColor("#999999"));
            viewCache.tv_sales.setText("");
            viewCache.tv_distance.setVisibility(View.VISIBLE);
            // The distance is scaled by 1000 and truncated before formatting; for example, "1.25"
            // becomes 1250. A non-numeric value throws here.
            long distance = (long) (Double.parseDouble(product.getDistance()) * 1000);
            viewCache.tv_distance.setText(product.getDetailedAddr() + "  " + Util.mTokm(distance));
            viewCache.tv_distance.setTextColor(Color.parseColor("#999999"));
        } else {
            viewCache.tv_price.setText("¥" + product.getPrice());
            viewCache.tv_price.setTextColor(Color.parseColor("#e74c3c"));
            viewCache.tv_sales.setText("已兑换" + product.getSales());
            viewCache.tv_distance.setVisibility(View.GONE);
        }
        return view;
    }


    class ViewCache {
        SimpleDraweeView iv;
        TextView tv_name;
        TextView tv_distance;
        TextView tv_ps;
        TextView tv_price;
        TextView tv_sales;
    }

    /**
     * Rebuilds the pager and dots from blist, so it must run only after blist is set; updData sets
     * it just before calling.
     */
    private void InitBanner() {
        imageViews = new ArrayList<>();
        dots = new ArrayList<>();
        // Clearing the old dots first keeps repeated refreshes from piling up indicators.
        viewdots.removeAllViews();
        //商品图
        for (int i = 0; i < blist.size(); i++) {
            final SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
            simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            BaseImage.getInstance().load(blist.get(i).getUrl(), simpleDraweeView);
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner is looked up by the pager's current page rather than by the loop
                    // index.
                    Banner banner = blist.get(viewPager.getCurrentItem());
                    // OPEN_1 opens the content as a URL in the web view, and OPEN_2 opens the
                    // product detail with it as pid. Any other value ignores the click.
                    if ("OPEN_1".equals(banner.getOpen_way())) {
                        Intent intent = new Intent(UserShopLUI.this, XWebViewActivity.class);
                        intent.putExtra("url", banner.getOpen_content());
                        startActivity(intent);
                    } else if ("OPEN_2".equals(banner.getOpen_way())) {
                        Intent intent = new Intent(UserShopLUI.this, UserShopDetailUI.class);
                        intent.putExtra("pid", banner.getOpen_content());
                        startActivity(intent);
                    }
                }
            });
            imageViews.add(simpleDraweeView);
            View dot = new View(getApplicationContext());
            // The sizes are raw pixels: 10x10 dots with 3-pixel side margins, not scaled for
            // density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.leftMargin = 3;
            params.rightMargin = 3;
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.public_dot_normal);
            dots.add(dot);
            viewdots.addView(dot);
        }
        viewPager.setAdapter(new ShopImageAdapter(imageViews));
        // The first dot is focused to match the pager's first page. The guard covers an empty
        // banner list.
        if (!dots.isEmpty()) {
            dots.get(0).setBackgroundResource(R.drawable.public_dot_focused);
        }
    }

    /**
     * 当ViewPager中选中的页面改变时更新指示点
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        // 记录当前的position
        private int oldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        public void onPageSelected(int position) {
            try {
                dots.get(oldPosition).setBackgroundResource(R.drawable.public_dot_normal);
                dots.get(position).setBackgroundResource(R.drawable.public_dot_focused);
                oldPosition = position;
            } catch (Exception e) {

            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }

    public void updData() {
        // The request is sent without parameters; the callback runs when the reply arrives.
        BaseHttp.getInstance().query(1014, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsObj) {
                try {
                    // The result is compared as text here, while handleHttpData reads it as an
                    // int.
                    if ("1".equals(jsObj.optString("result"))) {
                        JSONArray ja = jsObj.getJSONArray("data");
                        // The cache is cleared only after "data" has parsed as an array, so a
                        // malformed reply leaves the earlier banners stored.
                        bm.delAll();
                        for (int i = 0; i < ja.length(); i++) {
                            Banner banner = new Banner();
                            banner.setBanner_id(ja.optJSONObject(i).optString("BANNER_ID"));
                            banner.setUrl(ja.optJSONObject(i).optString("PICTURE_URL"));
                            banner.setOpen_way(ja.optJSONObject(i).optString("OPEN_WAY"));
                            banner.setOpen_content(ja.optJSONObject(i).optString("OPEN_CONTENT"));
                            bm.save(banner);
                        }
                        // The list is reread from the cache rather than built from the parsed
                        // objects.
                        blist = bm.getAll();
                        if (blist != null) {
                            InitBanner();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The View parameter matches the signature Android requires for a handler named in a layout's
     * onClick attribute.
     */
    public void clientMap(View view) {
        Intent intent = new Intent(this, UserShopClientMapUI.class);
        intent.putExtra("page", page);
        startActivity(intent);
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_user_shop;
    }
}
