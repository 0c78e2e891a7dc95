/*
 * Base fragment that fills a RecyclerView with one ActiveAndroid model type from the local table,
 * from paged network requests or from both, as chosen by loadPattern. onCreateBase builds the
 * swipe-refresh container, list, adapter and empty-state background, then calls loadData. A
 * pull-to-refresh resets the page index and calls loadData again. Later pages are requested
 * through a footer view, which is clicked either by hand or by the scroll listener when the list
 * settles at its bottom. Replies go through handleHttpData, may be saved to the table depending on
 * updLocalData, and roll the page index back on failure; the loads counter drops replies overtaken
 * by a newer first-page request.
 */
package com.telnevan.frame.ui.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.telnevan.frame.R;
import com.telnevan.frame.comn.ItemDecoration.BaseItemDecoration;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.view.xlistview.XListViewFooter;
import com.telnevan.frame.view.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.view.xrefresh.XSwipeRefreshLayout;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:网络请求返回相应，自动加载recyclerview数据 (支持 上拉加载 下拉刷新)，AbsRecyclerViewUI的Fragment版本
 */
public abstract class AbsRecyclerViewFM<T extends Model> extends BaseFM implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private AbsRecyclerViewFM<T>.MyAdapter mAdapter;
    private XSwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mRecyclerViewBg;
    private Class<T> modelClass;

    /**
     * Set back to true before each handleHttpData call. A subclass can call setHttpState(false)
     * inside handleHttpData to mark the reply as failed, which skips all list and table updates
     * and undoes a later-page increment.
     */
    private boolean httpState = true;
    /*
     0: 加载本地数据 + 网络数据
     1: 仅加载 本地数据
     2: 仅加载 网络数据
     3: 仅加载 网络数据 首页结果从本地数据库读取
     4: 加载本地数据 + 网络数据 首页结果从本地数据库读取
     */
    private int loadPattern = 0;
    /**
     * When false, successful replies are not saved to the table; however, the empty-first-page
     * path still deletes rows.
     */
    private boolean updLocalData = true;

    //默认请求分页信息
    //0：第一页页码 1：下次请求页码 2:每页的数据量
    private int[] pageInfo;
    //第一页请求的次数：较新的第一页请求发出后，之前请求的回复不再改动列表
    private int loads;

    @Override
    protected void onCreateBase() {
        pageInfo = setPageInfo();

        // This needs the concrete fragment to extend AbsRecyclerViewFM directly with a concrete
        // model type; otherwise the cast fails on creation.
        modelClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        View layoutView = setContentView(setLayoutId());

        mSwipeRefreshLayout = (XSwipeRefreshLayout) layoutView.findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) layoutView.findViewById(R.id.recyclerView);
        // Declares that changes to the items do not change the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(setRecyclerViewLayoutManager());
        mRecyclerView.addItemDecoration(setRecyclerViewItemDecoration());
        mRecyclerView.addOnScrollListener(new MyOnScrollListener());
        // Starts with an empty list, so the adapter always has a list before the first load
        // finishes.
        mAdapter = new MyAdapter(getActivity(), new ArrayList<T>());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerViewBg = (LinearLayout) layoutView.findViewById(R.id.recyclerViewBg);
        mRecyclerViewBg.setBackgroundResource(setNoDateBackground());
        mRecyclerViewBg.setVisibility(View.VISIBLE);

        // Runs before loadData, so calls to setLoadPattern or setUpdLocalData made here already
        // apply to the very first load.
        bindView(layoutView);
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resets the next page to the first page, so the request that follows counts as a
        // first-page request.
        pageInfo[1] = pageInfo[0];
        loadData();
    }

    private void loadData() {
        // Pattern 1 never reaches the network, so it must stop the refresh spinner itself.
        // Patterns 2 and 3 skip the cached rows and wait for the reply. Any value outside 0 to 4
        // loads nothing.
        switch (loadPattern) {
            case 0:
                loadLocalData();
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
            case 1:
                loadLocalData();
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case 2:
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
            case 3:
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
            case 4:
                loadLocalData();
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
        }
    }

    private void loadLocalData() {
        // Only a non-empty result stops the spinner, fills the adapter and hides the background;
        // an empty table leaves the screen unchanged.
        List<T> localList = setSqlParams(new Select().from(modelClass)).execute();
        if (localList.size() > 0) {
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setDatas(localList);
            mRecyclerViewBg.setBackgroundResource(0);
            mRecyclerViewBg.setVisibility(View.GONE);
        }
    }

    private void loadNetworkData(int pageNum, final int limit) {
        // A first-page request takes a new ticket and a later page reuses the current one. For
        // example, two quick refreshes get 1 and 2, and only the reply tagged 2 changes anything.
        final int load = pageNum == pageInfo[0] ? ++loads : loads;
        JSONObject jsonObject = setHttpParams();

        try {
            jsonObject.put("page", pageNum);
            jsonObject.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(setHttpPort(), jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(final JSONObject result) {
                if (load != loads) {
                    return;
                }
                // Ends the footer's loading state before the reply is handled, whatever the
                // outcome turns out to be.
                if (mAdapter.getFooterView() != null) {
                    ((XListViewFooter) mAdapter.getFooterView()).setState(XListViewFooter.STATE_NORMAL);
                }
                httpState = true;
                List<T> infoList = handleHttpData(result);
                if (httpState) {
                    if (infoList != null && infoList.size() > 0) {

                        //首页先清除数据库 保存当前请求的数据 重新更新
                        if (updLocalData) {
                            // pageInfo[1] equal to pageInfo[0] means this reply is for the first
                            // page, so only then is the table emptied; setDeleteSqlParams can
                            // narrow which rows go.
                            if (pageInfo[0] == pageInfo[1]) {
                                From deleteFrom = new Delete().from(modelClass);
                                deleteFrom = setDeleteSqlParams(deleteFrom);
                                deleteFrom.execute();
                            }

                            for (Model model : infoList) {
                                model.save();
                            }
                        }

                        if (pageInfo[0] == pageInfo[1]) {
                            // In patterns 3 and 4 the list is read back from the table through
                            // setSqlParams, so it shows the stored, filtered order rather than the
                            // raw reply.
                            if (loadPattern == 3 || loadPattern == 4) {
                                loadLocalData();
                            } else {
                                mAdapter.setDatas(infoList);
                            }

                            // A full first page, for example 20 items for a limit of 20, means
                            // more may follow, so a new footer is attached.
                            if (infoList.size() >= limit) {
                                mAdapter.setFooterView(createFooterView());
                            }
                        } else {
                            // A short later page, for example 7 items for a limit of 20, is the
                            // last one, so the footer is removed before the items are appended.
                            if (infoList.size() < limit) {
                                mAdapter.removeFooterView();
                            }
                            mAdapter.getDatas().addAll(infoList);
                            mAdapter.notifyDataSetChanged();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerViewBg.setBackgroundResource(0);
                        mRecyclerViewBg.setVisibility(View.GONE);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (pageInfo[0] == pageInfo[1]) {
                            From deleteFrom = new Delete().from(modelClass);
                            deleteFrom = setDeleteSqlParams(deleteFrom);
                            deleteFrom.execute();

                            // handleHttpData may return null; an empty list is used instead, so
                            // the adapter is cleared rather than given null.
                            if (infoList == null) {
                                infoList = new ArrayList<T>();
                            }
                            if (loadPattern == 3 || loadPattern == 4) {
                                mAdapter.setDatas(infoList);
                                loadLocalData();
                            } else {
                                mAdapter.setDatas(infoList);
                            }
                            mRecyclerViewBg.setBackgroundResource(setNoDateBackground());
                            mRecyclerViewBg.setVisibility(View.VISIBLE);
                        } else {
                            // An empty later page ends paging by dropping the footer; the page
                            // index is not rolled back here.
                            mAdapter.removeFooterView();
                        }
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Undoing the footer's increment lets the next click ask for the same page
                    // again. For example, a failed page 3 sets the index back to 2, and the next
                    // click raises it to 3.
                    if (pageInfo[0] != pageInfo[1]) {
                        pageInfo[1] = pageInfo[1] - 1;
                    }
                }
                // Re-enables the footer that its click handler disabled, so another load-more can
                // start.
                if (mAdapter != null && mAdapter.getFooterView() != null) {
                    mAdapter.getFooterView().setClickable(true);
                }
            }

            @Override
            public void onFail() {
                if (load != loads) {
                    return;
                }
                handleHttpDataFailure();

                if (mAdapter.getFooterView() != null) {
                    ((XListViewFooter) mAdapter.getFooterView()).setState(XListViewFooter.STATE_NORMAL);
                }

                mSwipeRefreshLayout.setRefreshing(false);
                // Same rollback as for a reply marked failed through setHttpState.
                if (pageInfo[0] != pageInfo[1]) {
                    pageInfo[1] = pageInfo[1] - 1;
                }

                if (mAdapter != null && mAdapter.getFooterView() != null) {
                    mAdapter.getFooterView().setClickable(true);
                }
            }
        });
    }

    private XListViewFooter createFooterView() {
        // The footer fills the list's width and wraps its own height.
        XListViewFooter footerView = new XListViewFooter(mRecyclerView.getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(layoutParams);
        footerView.setState(XListViewFooter.STATE_NORMAL);
        footerView.setBackgroundColor(ContextCompat.getColor(mRecyclerView.getContext(), R.color.white));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClickable works as an in-flight flag: the click clears it and the reply
                // handlers restore it, so repeated taps or scroll triggers start only one request
                // at a time.
                if (mAdapter.getFooterView().isClickable()) {
                    v.setClickable(false);
                    ((XListViewFooter) v).setState(XListViewFooter.STATE_LOADING);
                    // pageInfo[1] now holds the page being requested, which is the value the reply
                    // handlers compare with pageInfo[0].
                    pageInfo[1] = pageInfo[1] + 1;
                    loadNetworkData(pageInfo[1], pageInfo[2]);
                }
            }
        });
        return footerView;
    }

    private static boolean isVisBottom(RecyclerView recyclerView) {
        if (recyclerView == null)return false;
        int offset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollExtent();
        int range = recyclerView.computeVerticalScrollRange();
        // True once the scroll offset plus the visible height reaches the content height. For
        // example, offset 1200, extent 800 and range 2000 give 2000 >= 2000.
        if (offset + extent >= range) return true;
        return false;
    }

    public int[] setPageInfo() {
        //0：第一页页码 1：下次请求页码 2:每页的数据量
        return new int[]{1, 1, 20};
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public AbsRecyclerViewFM<T>.MyAdapter getAdapter() {
        return mAdapter;
    }

    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // A vertical linear layout with horizontal scrolling turned off.
        return new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
    }

    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new BaseItemDecoration(getActivity(), R.color.base_bg);
    }

    protected int setNoDateBackground() {
        return R.mipmap.base_xlistview_no_content_icon;
    }

    protected JSONObject setHttpParams() {
        return new JSONObject();
    }

    protected From setSqlParams(From from) {
        return from;
    }

    protected From setDeleteSqlParams(From from) {
        return from;
    }

    /**
     * Only pattern 2, which shows no cached rows, calls showLodingFail; every other pattern does
     * nothing here.
     */
    protected void handleHttpDataFailure() {
        switch (loadPattern) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                showLodingFail();
                break;
            case 3:
                break;
            case 4:
                break;
        }
    }

    protected void setHttpState(boolean httpState) {
        this.httpState = httpState;
    }

    protected void setLoadPattern(int loadPattern) {
        this.loadPattern = loadPattern;
    }

    protected void setUpdLocalData(boolean updLocalData) {
        this.updLocalData = updLocalData;
    }

    protected abstract int setLayoutId();

    protected void bindView(View layoutView) {
    }

    protected abstract int setItemLayoutId();

    protected abstract int setHttpPort();

    protected abstract List<T> handleHttpData(JSONObject result);

    protected abstract void bindItemData(final RecyclerViewHolder holder, final int position, final T item);

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only when scrolling stops at the bottom with a visible footer is a click simulated.
            // It passes through the same in-flight guard as a real tap.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isVisBottom(recyclerView) && mAdapter.getFooterView() != null) {
                    if (mAdapter.getFooterView().getVisibility() == View.VISIBLE) {
                        mAdapter.getFooterView().performClick();
                    }
                }
            }
        }
    }

    //自带基础adapter适配器
    public class MyAdapter extends BaseRecyclerAdapter<T> {
        public MyAdapter(Context context, List<T> dataList) {
            super(context, dataList);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            // Every item uses the same layout, whatever viewType is passed.
            return setItemLayoutId();
        }

        @Override
        public void bindData(final RecyclerViewHolder holder, final int position, final T item) {
            bindItemData(holder, position, item);
        }
    }
}
