/*
 * Shows a store home screen as a four-column grid, filled from two requests: a header list and a
 * paged list of goods. On the first page both responses must arrive before their lists are merged
 * and shown; later pages append goods only. A footer view loads the next page when clicked, or
 * when the list comes to rest at the bottom. A third request feeds short messages into a local
 * table, which are then slid across the screen one at a time and marked as shown. The fragment
 * keeps shared state for these paths: pageInfo, the two request flags, and the two lists. A scroll
 * listener fades the title background in and shows or hides the go-top button.
 */
package com.welvozo.fdg.activity.store.index;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpCache;
import com.telnevan.frame.comn.model.StoreMainBarrage;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.view.xlistview.XListViewFooter;
import com.telnevan.frame.view.xrefresh.XSwipeRefreshLayout;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.activity.comn.ItemDecoration.ShopMainItemDecoration;
import com.welvozo.fdg.activity.comn.gsonBean.ShopMainJsonBean;
import com.welvozo.fdg.activity.comn.gsonBean.ShopMainJsonBeanHeadConvert;
import com.welvozo.fdg.activity.comn.gsonBean.ShopMainJsonBeanItemConvert;
import com.welvozo.fdg.activity.store.StoreSearchUI;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for the title views and the
 * go-top button.
 */
public class ShopMainLFM extends BaseFM implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    //pageInfo[0]==1 查询第一页
    //pageInfo[2]==20 每页条数
    //pageInfo[1]    当前页
    private int[] pageInfo = new int[]{1, 1, 20};//索引  执行页  每页个数

    /**
     * Read once from the local User table when the fragment is created and may be null; loadItem
     * sends userId only when Util.isEmpty rejects it.
     */
    private User user = new Select().from(User.class).executeSingle();

    View baseView;
    private LinearLayout title;

    XSwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    private ImageView goTop;


    private ShopMainAdapter adapter;


    /**
     * Each first-page load resets both lists to empty before its request, so a merge never mixes
     * in rows from a previous refresh.
     */
    public List<ShopMainJsonBean.ItemInfoListBean> listHead, listItem;
    /**
     * Each flag is set when its response returns, whether it succeeds or fails; installLoadData
     * waits on both for the first page and on itemRequestFlag alone for later pages.
     */
    boolean headRequestFlag = false, itemRequestFlag = false;

    /**
     * The barrage view is looked up before its layout params are changed, and loading starts only
     * after the list and refresh views are wired, because the callbacks use them.
     */
    @Override
    protected void onCreateBase() {
        baseView = setContentView(R.layout.fm_rv_shop_index);

        title = ((LinearLayout) baseView.findViewById(R.id.title));
        // Inserting at index 0 puts the status bar spacer above the title's other children.
        title.addView(StatusBarUtil.createStatusBarView(getActivity(), 0), 0);

        baseView.findViewById(R.id.titleText).setOnClickListener(this);
        baseView.findViewById(R.id.title_left).setOnClickListener(this);
        baseView.findViewById(R.id.title_right).setOnClickListener(this);

        goTop = (ImageView) baseView.findViewById(R.id.goTop);
        goTop.setOnClickListener(this);

        barrage = (TextView) baseView.findViewById(R.id.barrage);

        swipeRefresh = (XSwipeRefreshLayout) baseView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.base_color);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) baseView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ShopMainItemDecoration(Util.dip2px(getContext(), 3)));
        recyclerView.addOnScrollListener(new MyOnScrollListener());

        //设置弹幕距离
        FrameLayout.LayoutParams bll = (FrameLayout.LayoutParams) barrage.getLayoutParams();
        // The top margin is four fifths of width/2.25; for a 1080 px wide window that is 480 - 96
        // = 384 px.
        bll.topMargin = (int) (AndroidUtil.getWindowWith() / 2.25 - AndroidUtil.getWindowWith() / 2.25 / 5);
        barrage.setLayoutParams(bll);

        loadData();

        // The spinner is shown right away and stays until loadView finishes the first page or
        // closeLoadingAll runs.
        swipeRefresh.setProgressViewOffset(false, 0, 100);
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Takes the cached response stored with port 1 and passes its itemInfoList to loadView, so
     * while pageInfo is on the first page it replaces the shown data. If no row is cached, nothing
     * happens.
     */
    public void loadLocalData() {
        BaseHttpCache cache = new Select().from(BaseHttpCache.class).where("port = " + 1).executeSingle();
        if (cache != null) {
            loadView(new Gson().fromJson(cache.getResponseParams(), ShopMainJsonBean.class).itemInfoList);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goTop:
                recyclerView.scrollToPosition(0);
                break;
            case R.id.titleText:
                startActivity(new Intent(getActivity(), StoreSearchUI.class));
                break;
            case R.id.title_right:
                ARouter.getInstance().build("/store/SinginRUI").navigation();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the messages, the header and the first page of goods.
        loadData();
    }

    /**
     * Resetting the current page to the first page sends the responses down the merge path.
     * Clearing the flags makes installLoadData wait for both fresh responses.
     */
    public void loadData() {
        pageInfo[1] = pageInfo[0];
        headRequestFlag = itemRequestFlag = false;
        loadBarrageData();
        loadHead();
        loadItem();
    }

    /**
     * initBarrage runs only when result is "1", code is 1 and the data array is non-empty; any
     * other response leaves the stored messages as they are.
     */
    public void loadBarrageData() {
        BaseHttp.getInstance().query(3059, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObj) {//弹幕Data
                if ("1".equals(jsonObj.optString("result"))) {
                    JSONObject data = jsonObj.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        if (data.optJSONArray("data") != null && data.optJSONArray("data").length() > 0) {
                            initBarrage(data.optJSONArray("data"));
                        }
                    }
                }
            }
        });
    }

    /**
     * If this request fails, listHead stays empty, so a later merge shows the goods alone.
     */
    public void loadHead() {
        listHead = new ArrayList<>();
        BaseHttp.getInstance().query(3001, null, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObj) {//广告、活动、公告等
                // The flag is set before any check, so an error response still counts as arrived
                // for the merge.
                headRequestFlag = true;
                if (jsonObj.optInt("result") <= 0) {
                    alert(jsonObj.optString("msg"));
                    return;
                }
                // Gson maps the whole response through the header converter into the common bean.
                // A null result or a code other than "1" stops here without merging.
                ShopMainJsonBean json = new Gson().fromJson(jsonObj.toString(), ShopMainJsonBeanHeadConvert.class).toShopMainJsonBean();
                if (json == null) return;
                if (!"1".equals(json.code)) {
                    alert(json.msg);
                    return;
                }
                listHead = json.itemInfoList;
                installLoadData();
            }

            @Override
            public void onFail() {
                headRequestFlag = true;
                // Stops the spinner and removes the footer. Nothing is merged on this path.
                closeLoadingAll();
            }

        }.cache());
    }

    /**
     * Serves both the first page and each later page; the page number sent is whatever pageInfo[1]
     * holds at call time.
     */
    public void loadItem() {
        listItem = new ArrayList<>();
        JSONObject params = new JSONObject();
        try {
            if (!Util.isEmpty(user))
                params.put("userId", user.getUserid());
            // With pageInfo {1, 3, 20} this sends page 3 and limit 20.
            params.put("page", pageInfo[1]); // 当前页
            params.put("limit", pageInfo[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3062, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObj) {//商品
                itemRequestFlag = true;
                JSONArray array = null;
                if (1 == jsonObj.optInt("result")) {
                    JSONObject data = jsonObj.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        array = data.optJSONArray("recommendedGoods");
                    }
                }
                // A response with no recommendedGoods array takes this path. On a later page it
                // means no more data, so the footer goes. On the first page the merge still runs,
                // with listItem empty.
                if (array == null) {
                    if (adapter != null && adapter.getFooterView() != null && pageInfo[0] != pageInfo[1]) {
                        adapter.removeFooterView();
                    }
                    if (pageInfo[0] == pageInfo[1]) {
                        installLoadData();
                    }
                    return;
                }
                // This check only runs once a goods array was found in the response.
                if (jsonObj.optInt("result") <= 0) {
                    alert(jsonObj.optString("msg"));
                    return;
                }
                // The response goes through the item converter into the same bean type as the
                // header, so both lists can be concatenated.
                ShopMainJsonBean json = new Gson().fromJson(jsonObj.toString(), ShopMainJsonBeanItemConvert.class).toShopMainJsonBean();
                if (json == null) return;
                if (!"1".equals(json.code)) {
                    alert(json.msg);
                    return;
                }
                // listItem then holds only this page's goods. loadView compares its size with the
                // page size to decide whether a footer is needed.
                listItem = json.itemInfoList;
                installLoadData();
            }

            @Override
            public void onFail() {
                itemRequestFlag = true;
                // For a failed later page this also removes the footer, so loading more stops
                // until the next refresh.
                closeLoadingAll();
            }

        }.cache());
    }

    /**
     * Suppose the header returns first: only headRequestFlag is true, so nothing happens. When
     * goods arrive, both flags are true, and the header rows go before the goods. The flags are
     * cleared again so a repeated call cannot show the merge twice.
     */
    public void installLoadData() {
        if (pageInfo[0] == pageInfo[1]) {
            if (headRequestFlag && itemRequestFlag) {
                headRequestFlag = itemRequestFlag = false;
                List<ShopMainJsonBean.ItemInfoListBean> list = new ArrayList<>();
                list.addAll(listHead);
                list.addAll(listItem);
                loadView(list);
            }
        } else {
            if (itemRequestFlag) {
                itemRequestFlag = false;
                // On later pages only the new goods are passed, and loadView appends them.
                loadView(listItem);
            }
        }
    }

    /**
     * First page: replaces or creates the adapter data and stops the spinner. Later page: appends
     * to the adapter's own list and notifies only the inserted range. A null or empty list just
     * ends the loading state.
     */
    public void loadView(List<ShopMainJsonBean.ItemInfoListBean> list) {
        if (list != null && list.size() > 0) {
            if (pageInfo[0] == pageInfo[1]) {//第一页刷新
                if (adapter == null) {
                    adapter = new ShopMainAdapter(getActivity(), list);
                    // A footer is added only for a full first page. With a page size of 20, a page
                    // of 20 goods gets a footer and a page of 13 does not.
                    if (listItem != null && listItem.size() > 0 && listItem.size() >= pageInfo[2])
                        adapter.setFooterView(createFooterView());
                    else adapter.removeFooterView();
                    recyclerView.setAdapter(adapter);
                } else {
                    if (listItem != null && listItem.size() > 0 && listItem.size() >= pageInfo[2])
                        adapter.setFooterView(createFooterView());
                    else adapter.removeFooterView();
                    adapter.setDatas(list);
                }
                swipeRefresh.setRefreshing(false);
            } else {//非第一页加载
                // The new goods go into the list the adapter holds, and the notify calls below
                // tell it where they went.
                adapter.getDatas().addAll(list);
                if (adapter.getFooterView() != null) {
                    // The footer was made unclickable while loading; this makes it usable again
                    // for the next page.
                    adapter.getFooterView().setClickable(true);
                    ((XListViewFooter) adapter.getFooterView()).setState(XListViewFooter.STATE_NORMAL);
                }
                if (list.size() < pageInfo[2]) {
                    adapter.removeFooterView();
                    // The footer is removed first, so the item count no longer includes it and the
                    // new items are the last ones. Example: 20 old items plus footer, 7 new ones
                    // gives 27 items after removal, so the range starts at 27 - 7 = 20.
                    adapter.notifyItemRangeInserted(adapter.getItemCount() - list.size(), list.size());
                } else {
                    // The footer stays at the end here, so the new range ends right before the
                    // footer. Example: 20 old and 20 new items plus footer gives 41, so the start
                    // is 41 - 1 - 20 = 20.
                    adapter.notifyItemRangeInserted(adapter.getItemCount() - 1 - list.size(), list.size());
                }
            }
        } else {
            // Covers empty pages and a merge in which both lists are empty.
            closeLoadingAll();
        }
    }

    public void closeLoadingAll() {
        swipeRefresh.setRefreshing(false);
        if (null != adapter && adapter.getFooterView() != null) {
            adapter.removeFooterView();
        }
    }

    /**
     * The click handler checks clickable, then clears it while a page loads. A second click or a
     * bottom-scroll trigger therefore cannot request the same page twice; loadView makes it
     * clickable again.
     */
    public XListViewFooter createFooterView() {
        XListViewFooter footerListView = new XListViewFooter(getActivity());
        footerListView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        footerListView.setState(XListViewFooter.STATE_NORMAL);
        footerListView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        footerListView.setClickable(true);
        footerListView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter.getFooterView().isClickable()) {
                    v.setClickable(false);
                    ((XListViewFooter) v).setState(XListViewFooter.STATE_LOADING);
                    // Once pageInfo[1] differs from pageInfo[0], the responses take the append
                    // path in installLoadData and loadView.
                    pageInfo[1]++;
                    loadItem();
                }
            }
        });
        return footerListView;
    }

    /**
     * alpha carries the last computed title opacity between scroll events.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        private int alpha = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
            int firstItem = lm.findFirstVisibleItemPosition();

            // Past the first row, the title uses the cap alpha, 250, which toHexString writes as
            // "fa".
            if (firstItem > 0) {
                title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(250) + "ff9c00"));
                return;
            }
            View view = lm.findViewByPosition(firstItem);
            // Opacity grows with how far the first row has scrolled out of view. For a 400 px row
            // with top at -100, currentTop is 100 and alpha is 255 * 100 / 400 = 63, written as
            // "3f".
            int maxTop = view.getHeight();
            int currentTop = -view.getTop();
            if (currentTop < 0) return;
            // The go-top button is hidden only when the first row sits exactly at the top.
            if (currentTop == 0) goTop.setVisibility(View.GONE);
            else goTop.setVisibility(View.VISIBLE);
            if (currentTop <= maxTop)
                alpha = 255 * currentTop / maxTop;
            else alpha = 255;
            // toHexString gives a single digit below 16, so a "0" is added to keep two alpha
            // digits; alpha 10 becomes "0a". At 250 and above the value is capped at "fa".
            if (alpha < 16)
                title.setBackgroundColor(Color.parseColor("#" + "0" + Integer.toHexString(alpha) + "ff9c00"));
            else if (alpha < 250)
                title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(alpha) + "ff9c00"));
            else
                title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(250) + "ff9c00"));
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loading more by scrolling goes through performClick, so it passes the same clickable
            // guard as a tap on the footer.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isVisBottom(recyclerView)) {
                if (adapter.getFooterView() != null && adapter.getFooterView().getVisibility() == View.VISIBLE) {
                    adapter.getFooterView().performClick();
                }
            }
        }
    }

    /***********
     * 弹幕
     **********/
    private TextView barrage;

    /**
     * For every incoming entry whose orderId matches a stored nid, the stored isShow is copied
     * over. All rows are then deleted and saved again from the array, so messages already shown
     * stay hidden after a reload.
     */
    public void initBarrage(JSONArray array) {
        if (array != null) {
            List<StoreMainBarrage> bas = new Select().from(StoreMainBarrage.class).orderBy("num asc").execute();
            if (bas != null && bas.size() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    for (int j = 0; j < bas.size(); j++) {
                        if (bas.get(j).getNid().equals(array.optJSONObject(i).optString("orderId"))) {
                            try {
                                array.optJSONObject(i).put("isShow", bas.get(j).getIsShow());
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                new Delete().from(StoreMainBarrage.class).execute();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject j = array.optJSONObject(i);
                // Entries that got no stored isShow, as judged by Util.isEmpty, are saved as 0 and
                // so are queued to be shown.
                if (Util.isEmpty(j.optInt("isShow"))) {
                    try {
                        j.put("isShow", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                new StoreMainBarrage()
                        .setMsg(j.optString("msg"))
                        .setNum(j.optString("num"))
                        .setNid(j.optString("orderId"))
                        .setIsShow(j.optInt("isShow"))
                        .save();
            }
        } else {
            // A null array clears every stored message, and startBarrage then finds nothing to
            // show.
            new Delete().from(StoreMainBarrage.class).execute();
        }
        // Runs after the table is rebuilt, so it starts from the lowest num that is still unshown.
        startBarrage();
    }

    /**
     * Does nothing if the view already has an animation, so a reload cannot start a second chain.
     * startAnim slides the text in from the left over 1 s after a 10 s delay. endAnim plays next,
     * then the next unshown message follows.
     */
    public void startBarrage() {
        final StoreMainBarrage ba = new Select().from(StoreMainBarrage.class).where("isShow=0").orderBy("num asc").executeSingle();
        if (ba != null && barrage.getAnimation() == null) {
            final TranslateAnimation startAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
            startAnim.setDuration(1000);
            startAnim.setStartOffset(10000);
            final Animation endAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.t_comn_tight_to_left);
            startAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    barrage.startAnimation(endAnim);
                    // The subquery picks the lowest-num row with isShow 0, the one being shown,
                    // and marks it 1, so the next lookup moves on to the following message.
                    new Update(StoreMainBarrage.class).set("isShow = 1")
                            .where("nid = (SELECT nid FROM StoreMainBarrage WHERE isShow=0 ORDER BY num ASC LIMIT 0,1)").execute();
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
                    StoreMainBarrage ba = new Select().from(StoreMainBarrage.class).where("isShow=0").orderBy("num asc").executeSingle();
                    if (ba == null) {
                        barrage.setVisibility(View.GONE);
                        // Clearing the animation lets a later startBarrage call pass its
                        // getAnimation check again.
                        barrage.clearAnimation();
                    } else {
                        barrage.setText(ba.getMsg());
                        // This changes the shared startAnim, so every message after the first
                        // waits 5 s instead of 10 s.
                        startAnim.setStartOffset(5000);
                        barrage.startAnimation(startAnim);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            barrage.setText(ba.getMsg());
            barrage.setVisibility(View.VISIBLE);
            barrage.startAnimation(startAnim);
        }
    }

    @Override
    public void onDestroy() {
        // The spike countdown would otherwise tick on, holding the screen's rows.
        if (adapter != null) {
            // The timer belongs to the adapter, so it exists only once the first page has been
            // shown.
            adapter.cancelTimer();
        }
        super.onDestroy();
    }

    /**
     * With 41 items, the check is true when position 40 (the footer, if present) is the last
     * visible one, at least one child is laid out, and scrolling has stopped.
     */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        GridLayoutManager llm = (GridLayoutManager) recyclerView.getLayoutManager();
        //获取最后一个可见的itemPosition
        int lastVisibleItemPosition = llm.findLastVisibleItemPosition();
        int visibleItemCount = llm.getChildCount();
        int itemCount = llm.getItemCount();
        int scrollState = recyclerView.getScrollState();
        // 判断是否滚动到底部并且已停止滚动
        return (visibleItemCount > 0 && lastVisibleItemPosition == (itemCount - 1) && scrollState == RecyclerView.SCROLL_STATE_IDLE);
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    public void onStart() {
        // The host activity must be MainUI, or this cast throws a ClassCastException on start.
        super.onStart();
        ((MainUI) getActivity()).showGuide();
    }
}
