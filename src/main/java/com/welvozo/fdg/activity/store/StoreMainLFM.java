/*
 * Drives a shop home screen: a two-column recycler list of recommended goods, topped by a header.
 * The header holds an auto-scrolling banner, a notice line, a sliding barrage message, a paged
 * category grid and two image panels. The base class requests the list and hands each response to
 * handleHttpData, which parses the goods and also fires a second request whose callback fills
 * every header section. Banners and barrage messages are written to local ActiveAndroid tables and
 * then read back, so banners cached earlier appear as soon as bindView calls initBanner. The
 * banner timer, the touch listener and onDestroy share one Handler and Runnable, so every post
 * must stay paired with a cancel.
 */
package com.welvozo.fdg.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.ShopMainBanner;
import com.telnevan.frame.comn.model.StoreMain;
import com.telnevan.frame.comn.model.StoreMainBarrage;
import com.telnevan.frame.comn.model.User;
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
import com.welvozo.fdg.activity.comn.ItemDecoration.MainIndexItemDecoration;
import com.welvozo.fdg.adapter.LoopPagerAdapter;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class StoreMainLFM extends AbsRecyclerViewFM<StoreMain> implements View.OnClickListener {

    /**
     * Signed-in user, read from the local database once in the constructor; setHttpParams checks
     * it with Util.isEmpty before reading the id.
     */
    private User user;
    /**
     * Obtained in bindView and reused by initHeadType2, initHeadType3 and AV1Adapter, so those
     * must run after bindView.
     */
    private LayoutInflater inflater;
    /**
     * Header inflated once in bindView and installed as the adapter header; its getTop drives the
     * scroll effects in MyOnScrollListener.
     */
    private View headView;
    /**
     * Paged category grid, half the window width tall, filled by initHeadType1.
     */
    private DecoratorViewPager categoryPager;
    /**
     * Panels that take a five- or six-cell layout; hidden for any other entry count or when the
     * head request fails.
     */
    private FrameLayout websitePanel, topicPanel;
    /**
     * Back-to-top button, shown only while the header is scrolled away from the top.
     */
    private ImageView goTop;
    /**
     * Title row over the topic panel, shown and hidden together with topicPanel.
     */
    private LinearLayout av3Title;
    private TextView av3TitleLine;
    /**
     * Single-line view animated by startBarrage; it holds one message at a time.
     */
    private TextView barrage;

    public StoreMainLFM() {
        // The stored user is captured when the fragment object is built, so later list reloads
        // send the same userId.
        user = new Select().from(User.class).executeSingle();
    }

    /**
     * Builds a new rounded rectangle on every call, once per bound low-stock item, so each row
     * gets its own drawable; the stroke width of 0 draws no border.
     */
    public GradientDrawable getBadgeDrawable(Context context) {
        final GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        background.setColor(ContextCompat.getColor(context, R.color.title_c_7f_black));
        background.setStroke(0, ContextCompat.getColor(context, R.color.white));
        return background;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fm_rv_store_main;
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    public int[] setPageInfo() {
        return new int[]{1, 1, 50};
    }

    /**
     * Value handed to the base class for the goods-list request; loadHeadData passes its own
     * value, 4023, straight to BaseHttp.
     */
    @Override
    protected int setHttpPort() {
        return 3001;
    }

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // Two-column grid with horizontal scrolling turned off, so the list only scrolls
        // vertically.
        return new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        // Decoration gets the same span count of 2; keep it in step with the layout manager if the
        // column count changes.
        return new MainIndexItemDecoration(getActivity(), 2);
    }

    /**
     * Banner pager, also read by the auto-scroll Runnable and the touch listener.
     */
    private ViewPager viewPager;
    /**
     * Title bar whose background alpha follows the scroll.
     */
    private View title;

    @Override
    protected void bindView(View view) {
        // The status-bar spacer is inserted at index 0 so it sits above the title content; the
        // cast requires the layout's title view to be a LinearLayout.
        title = view.findViewById(R.id.title);

        ((LinearLayout) title).addView(StatusBarUtil.createStatusBarView(getActivity(), 0), 0);

        goTop = (ImageView) view.findViewById(R.id.goTop);
        barrage = (TextView) view.findViewById(R.id.barrage);
        goTop.setOnClickListener(this);

        view.findViewById(R.id.titleText).setOnClickListener(this);

        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root; it reaches the list only through setHeaderView at the end of
        // this method.
        headView = inflater.inflate(R.layout.head_lv_store_main, null);

        viewPager = (LoopViewPager) headView.findViewById(R.id.viewPager);
        // Banner height keeps a 300:640 ratio to the window width: for a 1080-pixel-wide window,
        // 1080*300/640 = 506 after integer division. MyOnScrollListener repeats the same formula.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.getWindowWith(getActivity()) * 300 / 640));
        pageNumberBg = (ImageView) headView.findViewById(R.id.pageNumberBg);
        pageNumber = (FrameLayout) headView.findViewById(R.id.pageNumber);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewPager.setOnTouchListener(new MyOnTouchListener());
        getRecyclerView().setOnScrollListener(new MyOnScrollListener());

        categoryPager = (DecoratorViewPager) headView.findViewById(R.id.AV1);
        // Half the window width tall, matching the grid height set in AV1Adapter.
        categoryPager.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
        categoryPager.setNestedpParent((ViewGroup) categoryPager.getParent());

        websitePanel = (FrameLayout) headView.findViewById(R.id.AV2);
        topicPanel = (FrameLayout) headView.findViewById(R.id.AV3);
        av3Title = (LinearLayout) headView.findViewById(R.id.AV3Title);
        av3TitleLine = (TextView) headView.findViewById(R.id.AV3TitleLine);
        // The header is installed before initBanner, which fills it from the cached banner table
        // without waiting for the network.
        getAdapter().setHeaderView(headView);
        initBanner();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goTop:
                // Jumps straight to the header without a smooth scroll.
                getRecyclerView().scrollToPosition(0);
                break;
            case R.id.titleText:
                startActivity(new Intent(getActivity(), StoreSearchUI.class));
                break;
        }
    }

    @Override
    protected JSONObject setHttpParams() {
        // The body holds only userId, and only when a stored user exists; a JSONException is
        // printed and the body is sent as built so far.
        JSONObject jo = new JSONObject();
        try {
            if (!Util.isEmpty(user))
                jo.put("userId", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    protected int setItemLayoutId() {
        return R.layout.item_rv_store_main;
    }

    @Override
    protected List<StoreMain> handleHttpData(JSONObject o) {
        // Head data is requested again every time a list response is handled, whatever this
        // response contains.
        loadHeadData();
        List<StoreMain> beans = new ArrayList<>();
        // Goods are parsed only when result is "1" and data.code is 1. Any other result returns an
        // empty list with no alert, while a bad code shows the server message and reports failure
        // through setHttpState(false).
        if ("1".equals(o.optString("result"))) {
            JSONObject jsonObject = o.optJSONObject("data");
            if (1 == (jsonObject.optInt("code"))) {

                JSONArray resultArray = jsonObject.optJSONArray("recommendedGoods");
                // A missing recommendedGoods array also yields an empty list.
                if (resultArray != null) {
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject item = resultArray.optJSONObject(i);
                        StoreMain bean = new StoreMain();

                        // Missing fields fall back to org.json's opt defaults: an empty string,
                        // NaN for doubles, 0 for ints and longs.
                        bean.setGoodsId(item.optString("goods_id"));
                        bean.setGoodsName(item.optString("goods_name"));
                        bean.setGoodsPrice(item.optDouble("goods_price"));
                        bean.setGoodsSalenum(item.optLong("goods_salenum"));
                        bean.setPath(item.optString("path"));
                        bean.setStorePrice(item.optDouble("store_price"));
                        bean.setdBi(item.optDouble("gift_d_coins"));
                        bean.setStock(item.optInt("goods_inventory"));
                        beans.add(bean);
                    }
                }
            } else {
                alert(jsonObject.optString("msg"));
                setHttpState(false);
            }
        }
        return beans;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, final StoreMain item) {
        holder.setText(R.id.name, item.getGoodsName());
        // priceX shows the store price and priceY the goods price, each as ¥ plus
        // Util.doubleFormat.
        holder.setText(R.id.priceX, "¥" + Util.doubleFormat(item.getStorePrice()));
        holder.setText(R.id.priceY, "¥" + Util.doubleFormat(item.getGoodsPrice()));
        // The strike-through marks priceY as the price struck out next to the store price.
        holder.getTextView(R.id.priceY).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间画线
        holder.setText(R.id.number, item.getGoodsSalenum() + "");
        BaseImage.getInstance().loadRounded(item.getPath(), (SimpleDraweeView) holder.getView(R.id.image));

        // Both branches set visibility because recycled holders keep the state of the previous
        // item. Stock of 10 or less shows the badge, e.g. stock 3 gives 仅剩3件, and anything above
        // 10 hides it.
        if (item.getStock() <= 10) {
            holder.setText(R.id.stock, "仅剩" + item.getStock() + "件");
            holder.getView(R.id.stock).setBackgroundDrawable(getBadgeDrawable(getContext()));
            holder.getView(R.id.stock).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.stock).setVisibility(View.GONE);
        }
        // The gift amount shows only when positive; otherwise the view is hidden and its text
        // cleared, again because holders are reused.
        if (item.getdBi() > 0) {
            holder.getView(R.id.dbMoney).setVisibility(View.VISIBLE);
            holder.setText(R.id.dbMoney, "(可报销¥" + Util.doubleFormat(item.getdBi()) + ")");
        } else {
            holder.getView(R.id.dbMoney).setVisibility(View.GONE);
            holder.setText(R.id.dbMoney, "");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen receives the goods id under "id".
                Intent intent = new Intent(getActivity(), StoreGoodsInfoUI.class);
                intent.putExtra("id", item.getGoodsId());
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the header sections and, on success, fills each one whose array is present and
     * non-empty; a section whose array is absent or empty keeps what it showed before. On a failed
     * result or code, the category, website and topic panels are hidden with the topic title and
     * divider, while banner, notice and barrage are left as they are.
     */
    public void loadHeadData() {

        BaseHttp.getInstance().query(4023, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject o) {
                // Skips all work once the fragment has no activity, since the steps below inflate
                // views and start activities through it.
                if (getActivity() == null) {
                    return;
                }
                if ("1".equals(o.optString("result"))) {
                    JSONObject jsonObject = o.optJSONObject("data");
                    // Each branch below is guarded by presence and non-empty length, so the init
                    // methods receive at least one entry.
                    if (1 == jsonObject.optInt("code")) {
                        //初始化数据
                        if (jsonObject.optJSONArray("notice") != null && jsonObject.optJSONArray("notice").length() > 0) {
                            initNotice(jsonObject.optJSONArray("notice"));
                        }
                        if (jsonObject.optJSONArray("photoUrl") != null && jsonObject.optJSONArray("photoUrl").length() > 0) {
                            saveBanner(jsonObject.optJSONArray("photoUrl"));
                        }
                        if (jsonObject.optJSONArray("biaoXiaoList") != null && jsonObject.optJSONArray("biaoXiaoList").length() > 0) {
                            initBarrage(jsonObject.optJSONArray("biaoXiaoList"));
                        }
                        if (jsonObject.optJSONArray("fenlei") != null && jsonObject.optJSONArray("fenlei").length() > 0) {
                            initHeadType1(jsonObject.optJSONArray("fenlei"));
                        }
                        if (jsonObject.optJSONArray("wangye") != null && jsonObject.optJSONArray("wangye").length() > 0) {
                            initHeadType2(jsonObject.optJSONArray("wangye"));
                        }
                        if (jsonObject.optJSONArray("zhuanti") != null && jsonObject.optJSONArray("zhuanti").length() > 0) {
                            initHeadType3(jsonObject.optJSONArray("zhuanti"));
                        }
                    } else {
                        categoryPager.setVisibility(View.GONE);
                        websitePanel.setVisibility(View.GONE);
                        topicPanel.setVisibility(View.GONE);
                        av3Title.setVisibility(View.GONE);
                        av3TitleLine.setVisibility(View.GONE);
                    }
                } else {
                    categoryPager.setVisibility(View.GONE);
                    websitePanel.setVisibility(View.GONE);
                    topicPanel.setVisibility(View.GONE);
                    av3Title.setVisibility(View.GONE);
                    av3TitleLine.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Replaces the whole cached banner table with the server list, then rebuilds the pager from
     * the table rather than the JSON. Null or empty input leaves the cache untouched but still
     * rebuilds from it.
     */
    private void saveBanner(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            new Delete().from(ShopMainBanner.class).execute();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                ShopMainBanner banner = new ShopMainBanner();
                banner.setType(object.optInt("type"));
                banner.setUrl(object.optString("photo_url"));
                banner.setValue(object.optString("ad_url"));
                banner.save();
            }
        }
        initBanner();
    }

    /**
     * Holds the "current/total" label; initBanner empties it before adding a new one.
     */
    private FrameLayout pageNumber;
    /**
     * Banner views, rebuilt on each initBanner and handed to LoopPagerAdapter.
     */
    private List<View> imageViews;
    /**
     * Page label updated by MyPageChangeListener; null until the first banner build.
     */
    private TextView tv;
    /**
     * Image behind the label, rotated while the banner scrolls.
     */
    private ImageView pageNumberBg;

    /**
     * Builds one image per cached banner row, then replaces the pager adapter. With no rows
     * nothing changes, and any earlier adapter stays in place.
     */
    private void initBanner() {
        List<ShopMainBanner> list = new Select().from(ShopMainBanner.class).execute();
        imageViews = new ArrayList();
        if (list != null && list.size() > 0) {
            // The old label is removed first because initBanner runs from bindView and again after
            // each saveBanner.
            pageNumber.removeAllViews();
            for (final ShopMainBanner model : list) {
                SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                BaseImage.getInstance().load(model.getUrl(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or empty value does nothing. A value Util.isNumber accepts is
                        // treated as a goods id; any other value is opened as a URL in the web
                        // view.
                        if (model.getValue() != null && !"".equals(model.getValue())) {
                            if (Util.isNumber(model.getValue())) {
                                Intent intent = new Intent(getActivity(), StoreGoodsInfoUI.class);
                                intent.putExtra("id", model.getValue());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                                intent.putExtra("url", model.getValue());
                                startActivity(intent);
                            }
                        }
                    }
                });
                imageViews.add(imageView);
            }

            tv = new TextView(getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(layoutParams);
            // Starts at page 1 of the row count, e.g. "1/4" for four banners; onPageSelected
            // rewrites it.
            tv.setText("1/" + list.size());
            tv.setTextSize(8);
            tv.setTextColor(Color.WHITE);
            pageNumberBg.setVisibility(View.VISIBLE);
            pageNumber.addView(tv);

            // A new LoopPagerAdapter wraps the freshly built views on each rebuild.
            viewPager.setAdapter(new LoopPagerAdapter(imageViews));

            //设置定时器
            if (startScroll) {
                // The flag is cleared on the first post, so later rebuilds do not post a second
                // timer chain alongside the running one.
                startScroll = false;
                handler.postDelayed(myRunnable, TIME);
            }
        }
    }

    /**
     * Keeps the page label and the rotating background in step with the banner pager.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        @SuppressLint("NewApi")
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg2 is the scroll offset in pixels; the integer product is divided before
            // conversion, so only whole degrees result. A 540-pixel offset on a 1080-wide window
            // gives 180 degrees.
            float rontarte = arg2 * 360 / AndroidUtil.getWindowWith();
            // A center pivot makes the image spin in place.
            pageNumberBg.setPivotX(pageNumberBg.getWidth() / 2);
            pageNumberBg.setPivotY(pageNumberBg.getHeight() / 2);
            pageNumberBg.setRotation(rontarte);
        }

        @Override
        public void onPageSelected(int pos) {
            // Guards against a pager scroll before any banner has been built.
            if (tv != null && viewPager.getAdapter() != null) {
                // pos is zero-based and shown one-based: pos 2 of four gives "3/4".
                tv.setText(((pos + 1) + "/" + viewPager.getAdapter().getCount()));
            }
        }
    }

    /**
     * Merges the server list with stored show flags so messages already played stay marked,
     * rewrites the table from the merged list, then starts playback. A server orderId matches a
     * stored nid, and the first match copies its isShow into the JSON item.
     */
    public void initBarrage(JSONArray array) {
        if (array != null) {
            List<StoreMainBarrage> list = new Select().from(StoreMainBarrage.class).orderBy("num asc").execute();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getNid().equals(array.optJSONObject(i).optString("orderId"))) {
                            try {
                                array.optJSONObject(i).put("isShow", list.get(j).getIsShow());
                                // Leaves the inner loop after the first stored row with the same
                                // id; the outer loop goes on with the next server item.
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The table is cleared only after the flags were copied, because those rows are
                // where the flags come from.
                new Delete().from(StoreMainBarrage.class).execute();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Items without a stored flag get isShow 0, meaning not yet shown, which is what
                // startBarrage selects.
                if (Util.isEmpty(item.optInt("isShow"))) {
                    try {
                        item.put("isShow", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // num sets play order through the "num asc" sort in startBarrage.
                new StoreMainBarrage().setMsg(item.optString("msg")).setNum(item.optString("num")).setNid(item.optString("orderId")).setIsShow(item.optInt("isShow")).save();
            }
        } else {
            // A null array clears all stored messages, so startBarrage finds nothing to play.
            new Delete().from(StoreMainBarrage.class).execute();
        }
        startBarrage();
    }

    /**
     * Plays unshown messages one at a time in ascending num order. Each slides in over one second,
     * runs the end animation, and is flagged as shown so the next query moves on. The first waits
     * 10 s and later ones 5 s. Nothing starts while the view still has an animation attached, so a
     * repeated call does not start a second chain.
     */
    public void startBarrage() {
        final StoreMainBarrage barrageBean = new Select().from(StoreMainBarrage.class).where("isShow=0").orderBy("num asc").executeSingle();
        if (barrageBean != null && barrage.getAnimation() == null) {
            // Starts one full view width to the left (-1 relative to itself) and ends at x = 0; y
            // does not move.
            final TranslateAnimation startAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0f);
            startAnim.setDuration(1000);
            startAnim.setStartOffset(1000 * 10);
            final Animation endAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.t_comn_tight_to_left);
            startAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    barrage.startAnimation(endAnim);
                    // Flags the lowest-num unshown row, which is the row on screen, so the flag
                    // survives a refresh through initBarrage's merge.
                    new Update(StoreMainBarrage.class).set("isShow = 1").where("nid = (SELECT nid FROM StoreMainBarrage WHERE isShow=0 ORDER BY num ASC LIMIT 0,1)").execute();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            endAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Queried again rather than reusing the outer bean, because the row just shown
                    // has now been flagged.
                    StoreMainBarrage barrageBean = new Select().from(StoreMainBarrage.class).where("isShow=0").orderBy("num asc").executeSingle();
                    if (barrageBean == null) {
                        // With nothing left the view hides, and clearAnimation resets getAnimation
                        // so a later startBarrage can begin a new chain.
                        barrage.setVisibility(View.GONE);
                        barrage.clearAnimation();
                    } else {
                        barrage.setText(barrageBean.getMsg());
                        // The shared startAnim instance is shortened to a 5000 ms offset for every
                        // message after the first.
                        startAnim.setStartOffset(5000);
                        barrage.startAnimation(startAnim);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            barrage.setText(barrageBean.getMsg());
            barrage.setVisibility(View.VISIBLE);
            barrage.startAnimation(startAnim);
        }
    }

    /**
     * Sends taps on the notice row to a fixed page in the web view and shows the first entry's
     * TITLE. A null or empty array shows the built-in text and sets no click listener in this
     * call.
     */
    public void initNotice(JSONArray array) {
        if (array != null && array.length() > 0) {
            headView.findViewById(R.id.noticeFrame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentAd = new Intent(getActivity(), XWebViewActivity.class);
                    intentAd.putExtra("url", "http://www.mall.example/notice/index.do");
                    startActivity(intentAd);
                }
            });
            ((TextView) headView.findViewById(R.id.notice)).setText(array.optJSONObject(0).optString("TITLE"));
        } else {
            ((TextView) headView.findViewById(R.id.notice)).setText("商城开业狂欢!四重大礼等你来抢!");
        }
    }

    /**
     * Shows the category pager with pages of 2 rows by 5 columns, ten entries per page.
     */
    public void initHeadType1(JSONArray array) {
        categoryPager.setVisibility(View.VISIBLE);
        categoryPager.setAdapter(new AV1Adapter(array, 2, 5));
    }

    /**
     * Picks a layout by entry count. Five entries get the type5 layout at half the window width;
     * six get type6 at width/100*70, so 1080 gives 10*70 = 700 after integer division. Any other
     * count hides the panel. Old children are removed first so a refresh does not stack two
     * layouts.
     */
    public void initHeadType2(JSONArray array) {
        websitePanel.removeAllViews();
        switch (array.length()) {
            case 5:
                websitePanel.setVisibility(View.VISIBLE);
                websitePanel.addView(inflater.inflate(R.layout.head_lv_store_main_zzxr_type5, null));
                websitePanel.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
                // Visibility is set before this call because headViewDataHandle fills only visible
                // panels.
                headViewDataHandle(array, websitePanel);
                break;
            case 6:
                websitePanel.setVisibility(View.VISIBLE);
                websitePanel.addView(inflater.inflate(R.layout.head_lv_store_main_zzxr_type6, null));
                websitePanel.getLayoutParams().height = AndroidUtil.getWindowWith() / 100 * 70;
                headViewDataHandle(array, websitePanel);
                break;
            default:
                websitePanel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Follows the same count rules as initHeadType2 for the topic panel, showing or hiding its
     * title and divider with it.
     */
    public void initHeadType3(JSONArray array) {
        topicPanel.removeAllViews();
        switch (array.length()) {
            case 5:
                topicPanel.setVisibility(View.VISIBLE);
                av3Title.setVisibility(View.VISIBLE);
                av3TitleLine.setVisibility(View.VISIBLE);
                topicPanel.addView(inflater.inflate(R.layout.head_lv_store_main_zzxr_type5, null));
                topicPanel.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
                headViewDataHandle(array, topicPanel);
                break;
            case 6:
                topicPanel.setVisibility(View.VISIBLE);
                av3Title.setVisibility(View.VISIBLE);
                av3TitleLine.setVisibility(View.VISIBLE);
                topicPanel.addView(inflater.inflate(R.layout.head_lv_store_main_zzxr_type6, null));
                topicPanel.getLayoutParams().height = AndroidUtil.getWindowWith() / 100 * 70;
                headViewDataHandle(array, topicPanel);
                break;
            default:

                topicPanel.setVisibility(View.GONE);
                av3Title.setVisibility(View.GONE);
                av3TitleLine.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Entry i fills the views numbered i+1, and entries past the sixth are ignored. Each cell gets
     * a colored main name, a sub name, an image and a click action.
     */
    public void headViewDataHandle(JSONArray jsonArray, FrameLayout layout) {
        // Acts only on visible panels, so a hidden one keeps its previous contents.
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                // A color that is blank or not exactly six characters after trimming is replaced
                // with 000000, so parseColor receives "#" plus six characters; e.g. "fff" becomes
                // "000000".
                if (Util.isEmpty(obj.optString("color").trim()) || !(obj.optString("color").trim().length() == 6)) {
                    try {
                        obj.put("color", "000000");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                switch (i) {
                    case 0:
                        ((TextView) layout.findViewById(R.id.mainName1)).setTextColor(Color.parseColor("#" + obj.optString("color").trim()));
                        ((TextView) layout.findViewById(R.id.mainName1)).setText(obj.optString("main_name"));
                        ((TextView) layout.findViewById(R.id.viceName1)).setText(obj.optString("vice_name"));
                        BaseImage.getInstance().load(obj.optString("path"), ((SimpleDraweeView) layout.findViewById(R.id.icon1)));
                        // The listener goes on the icon's parent view rather than on the icon
                        // itself.
                        typeOnclick(obj.optInt("type"), obj.optString("type_value"), (View) layout.findViewById(R.id.icon1).getParent());
                        break;
                    case 1:
                        ((TextView) layout.findViewById(R.id.mainName2)).setTextColor(Color.parseColor("#" + obj.optString("color").trim()));
                        ((TextView) layout.findViewById(R.id.mainName2)).setText(obj.optString("main_name"));
                        ((TextView) layout.findViewById(R.id.viceName2)).setText(obj.optString("vice_name"));
                        BaseImage.getInstance().load(obj.optString("path"), ((SimpleDraweeView) layout.findViewById(R.id.icon2)));
                        typeOnclick(obj.optInt("type"), obj.optString("type_value"), (View) layout.findViewById(R.id.icon2).getParent());
                        break;
                    case 2:
                        ((TextView) layout.findViewById(R.id.mainName3)).setTextColor(Color.parseColor("#" + obj.optString("color").trim()));
                        ((TextView) layout.findViewById(R.id.mainName3)).setText(obj.optString("main_name"));
                        ((TextView) layout.findViewById(R.id.viceName3)).setText(obj.optString("vice_name"));
                        BaseImage.getInstance().load(obj.optString("path"), ((SimpleDraweeView) layout.findViewById(R.id.icon3)));
                        typeOnclick(obj.optInt("type"), obj.optString("type_value"), (View) layout.findViewById(R.id.icon3).getParent());
                        break;
                    case 3:
                        ((TextView) layout.findViewById(R.id.mainName4)).setTextColor(Color.parseColor("#" + obj.optString("color").trim()));
                        ((TextView) layout.findViewById(R.id.mainName4)).setText(obj.optString("main_name"));
                        ((TextView) layout.findViewById(R.id.viceName4)).setText(obj.optString("vice_name"));
                        BaseImage.getInstance().load(obj.optString("path"), ((SimpleDraweeView) layout.findViewById(R.id.icon4)));
                        typeOnclick(obj.optInt("type"), obj.optString("type_value"), (View) layout.findViewById(R.id.icon4).getParent());
                        break;
                    case 4:
                        ((TextView) layout.findViewById(R.id.mainName5)).setTextColor(Color.parseColor("#" + obj.optString("color").trim()));
                        ((TextView) layout.findViewById(R.id.mainName5)).setText(obj.optString("main_name"));
                        ((TextView) layout.findViewById(R.id.viceName5)).setText(obj.optString("vice_name"));
                        BaseImage.getInstance().load(obj.optString("path"), ((SimpleDraweeView) layout.findViewById(R.id.icon5)));
                        typeOnclick(obj.optInt("type"), obj.optString("type_value"), (View) layout.findViewById(R.id.icon5).getParent());
                        break;
                    case 5:
                        ((TextView) layout.findViewById(R.id.mainName6)).setTextColor(Color.parseColor("#" + obj.optString("color").trim()));
                        ((TextView) layout.findViewById(R.id.mainName6)).setText(obj.optString("main_name"));
                        ((TextView) layout.findViewById(R.id.viceName6)).setText(obj.optString("vice_name"));
                        BaseImage.getInstance().load(obj.optString("path"), ((SimpleDraweeView) layout.findViewById(R.id.icon6)));
                        typeOnclick(obj.optInt("type"), obj.optString("type_value"), (View) layout.findViewById(R.id.icon6).getParent());
                        break;
                }
            }
        }
    }

    /**
     * Maps a server type to a click action. Type 1 opens the goods list with value under
     * "goodActivityID", type 2 opens the same screen with value under "id", and type 3 opens value
     * as a web page.
     */
    public void typeOnclick(int type, final String value, View view) {
        switch (type) {
            case 1:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), StoreListRUI.class);
                        intent.putExtra("goodActivityID", value);
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), StoreListRUI.class);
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
            // Other types still install an empty listener, replacing one left on a reused grid
            // cell or panel view by earlier data.
            default:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
        }
    }

    /**
     * Fades in the title background as the header scrolls up and toggles the back-to-top button.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Last computed alpha, kept between scroll events.
         */
        private int alpha = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Same 300/640 banner height as in bindView, e.g. 506 for a 1080-wide window.
            int bannerHeight = AndroidUtil.getWindowWith() * 300 / 640;
            // The header's top goes negative as it scrolls out, so negating it gives the distance
            // scrolled; negative results are ignored.
            int scroll = -headView.getTop();
            if (scroll >= 0) {
                if (scroll == 0) {
                    goTop.setVisibility(View.GONE);
                } else {
                    goTop.setVisibility(View.VISIBLE);
                }
                if (scroll <= bannerHeight) {
                    // Alpha rises linearly to 255 over the banner height: at 253 of 506 it is
                    // 255*253/506 = 127.
                    alpha = 255 * scroll / bannerHeight;
                } else {
                    alpha = 255;
                }
                // Integer.toHexString gives one digit below 16, so the leading 0 keeps the ARGB
                // string eight digits long; alpha 10 gives "#0a" followed by the color.
                if (alpha < 16) {
                    title.setBackgroundColor(Color.parseColor("#0" + Integer.toHexString(alpha) + "ff9c00"));
                }
                else if (alpha < 250) {
                    title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(alpha) + "ff9c00"));
                } else {
                    // Alpha is capped at 250 (fa), so the bar stays slightly translucent.
                    title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(250) + "ff9c00"));
                }
            }
        }
    }

    /**
     * Splits the category entries into pages of lineNumber*columnNumber cells and builds each
     * page's GridView up front in viewList. With 2*5 = 10 cells, 20 entries give two full pages,
     * while 23 give three, the last holding 3 cells.
     */
    class AV1Adapter extends PagerAdapter {
        List<View> viewList = new ArrayList<>();
        JSONArray datas = new JSONArray();

        public AV1Adapter(JSONArray datas, int lineNumber, int columnNumber) {
            this.datas = datas;
            int totalNumber = lineNumber * columnNumber;
            int viewPagerNumber = 0;
            // On an exact multiple, every page takes exactly totalNumber entries; an empty array
            // gives zero pages.
            if (datas.length() % totalNumber == 0) {
                viewPagerNumber = datas.length() / totalNumber;

                viewList = new ArrayList<>(viewPagerNumber);
                for (int i = 0; i < viewPagerNumber; i++) {
                    List<Map<String, String>> listdata = new ArrayList<>();
                    int pos1 = i * totalNumber;
                    int pos2 = i * totalNumber + totalNumber;
                    for (int j = pos1; j < pos2; j++) {
                        JSONObject jl = datas.optJSONObject(j);
                        HashMap<String, String> map = new HashMap<>();
                        // Each entry becomes a string map; SimpleAdapter binds "name", while
                        // sGridViewAdapter.getView reads path, type and value.
                        map.put("value", jl.optString("type_value"));
                        map.put("type", jl.optString("type"));
                        map.put("path", jl.optString("path"));
                        map.put("name", jl.optString("main_name"));
                        listdata.add(map);
                    }
                    View gridview = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView gridview_image = (GridView) gridview.findViewById(R.id.gridView);
                    gridview_image.setNumColumns(columnNumber);
                    // Half the window width tall, matching categoryPager and the height passed to
                    // sGridViewAdapter.
                    gridview_image.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;

                    sGridViewAdapter adapter = new sGridViewAdapter(getActivity(), listdata,
                            R.layout.item_gr_vp,
                            new String[]{"name"},
                            new int[]{R.id.name},
                            AndroidUtil.getWindowWith() / 2, lineNumber, columnNumber);
                    gridview_image.setAdapter(adapter);
                    viewList.add(gridview);
                }
            } else {
                // On a remainder, one extra page is added and its end is clamped to the array
                // length.
                viewPagerNumber = (datas.length() / totalNumber) + 1;
                viewList = new ArrayList<>(viewPagerNumber);
                for (int i = 0; i < viewPagerNumber; i++) {
                    List<Map<String, String>> listdata = new ArrayList<>();
                    int pos1 = i * totalNumber;
                    int pos2;
                    // On the third page of 23 entries, pos1 = 20 and 23 - 20 = 3 is not above 10,
                    // so pos2 = 23.
                    if (datas.length() - pos1 > totalNumber) {
                        pos2 = pos1 + totalNumber;
                    } else {
                        pos2 = datas.length();
                    }
                    for (int j = pos1; j < pos2; j++) {
                        JSONObject jl = datas.optJSONObject(j);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("value", jl.optString("type_value"));
                        map.put("type", jl.optString("type"));
                        map.put("path", jl.optString("path"));
                        map.put("name", jl.optString("main_name"));
                        listdata.add(map);
                    }
                    View gridview = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView gridview_image = (GridView) gridview.findViewById(R.id.gridView);
                    gridview_image.setNumColumns(columnNumber);
                    gridview_image.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
                    SimpleAdapter adapter = new sGridViewAdapter(getActivity(), listdata,
                            R.layout.item_gr_vp,
                            new String[]{"name"},
                            new int[]{R.id.name},
                            AndroidUtil.getWindowWith() / 2, lineNumber, columnNumber);
                    gridview_image.setAdapter(adapter);
                    viewList.add(gridview);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are prebuilt views: destroyItem only detaches the view, and instantiateItem
            // reattaches the same one.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Compares by identity because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }
    }

    /**
     * True until the first banner build posts the timer.
     */
    boolean startScroll = true;
    /**
     * Pauses auto-scroll while the banner is touched or dragged and resumes 2*TIME = 6 s after
     * release. Returning false leaves the event to the pager itself.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(myRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    // Resumes only once an adapter exists, because the Runnable reads it.
                    if (viewPager.getAdapter() != null)
                        handler.postDelayed(myRunnable, 2 * TIME);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacks(myRunnable);
                    break;
            }
            return false;
        }
    }

    /**
     * Delay between automatic page changes, in milliseconds.
     */
    private static final int TIME = 3000;//转换时间
    /**
     * Created on the thread that builds the fragment; shared by initBanner, the touch listener and
     * onDestroy.
     */
    Handler handler = new Handler();
    /**
     * Advances the banner one page and reposts itself every TIME ms. The limit is the adapter
     * count plus 2: with 3 banners it is 5, so indexes 1 to 4 animate forward and reaching 5 snaps
     * back to 0 without animation.
     */
    Runnable myRunnable = new Runnable() {
        public void run() {
            int count = viewPager.getAdapter().getCount() + 2;
            int index = viewPager.getCurrentItem() + 1;
            if (index >= count) {
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(index, true);
            }
            handler.postDelayed(myRunnable, TIME);
        }
    };

    /**
     * Gives each cell a fixed size and loads its image and click action from the row map. Cell
     * height is height/lineNumber and width is the window width over columnNumber: a 1080-wide
     * window with height 540, 2 rows and 5 columns gives cells 216 by 270.
     */
    private class sGridViewAdapter extends SimpleAdapter {
        private List<HashMap<String, String>> list;
        private int lineNumber = 2;
        private int lineHeight = 0;
        private int columnNumber = 5;
        private int columnWidth = 0;

        public sGridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int height, int lineNumber, int columnNumber) {
            super(context, data, resource, from, to);
            // Unchecked cast; AV1Adapter builds the list from HashMap<String, String> entries.
            this.list = (List<HashMap<String, String>>) data;
            this.lineNumber = lineNumber;
            this.columnNumber = columnNumber;
            lineHeight = height / lineNumber;
            columnWidth = AndroidUtil.getWindowWith() / columnNumber;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View vi = super.getView(position, convertView, parent);
            vi.getLayoutParams().width = columnWidth;
            vi.getLayoutParams().height = lineHeight;
            // The image is a square about 70% of the column width, computed in integer steps:
            // 216/10*7 = 147.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth / 10 * 7, columnWidth / 10 * 7);
            vi.findViewById(R.id.image).setLayoutParams(params);
            BaseImage.getInstance().load(list.get(position).get("path"), (SimpleDraweeView) vi.findViewById(R.id.image));
            // type must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException on anything else.
            typeOnclick(Integer.parseInt(list.get(position).get("type")), list.get(position).get("value"), vi);
            return vi;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending banner ticks so the Runnable stops touching the pager once the fragment
        // is destroyed.
        handler.removeCallbacks(myRunnable);
        super.onDestroy();
    }

}
