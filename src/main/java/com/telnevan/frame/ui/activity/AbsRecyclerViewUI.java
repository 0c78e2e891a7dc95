/*
 * Fills a RecyclerView from an ActiveAndroid table, from a paged HTTP query, or from both, with
 * pull-to-refresh and a footer that loads further pages. onCreateBase builds the views, reads T
 * from the subclass's generic superclass, and then calls loadData, which uses loadPattern to pick
 * between loadLocalData and loadNetworkData. The network callback may save rows to the table, then
 * either replaces or appends adapter data, and adds or removes the footer. pageInfo is shared by
 * refresh, footer clicks and both callbacks: refresh resets the next page to the first, a footer
 * click raises it, and a failed later page lowers it again.
 */
package com.telnevan.frame.ui.activity;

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
 * 描述:网络请求返回相应，自动加载recyclerview数据 (支持 上拉加载 下拉刷新)
 */
public abstract class AbsRecyclerViewUI<T extends Model> extends BaseUI implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private AbsRecyclerViewUI<T>.MyAdapter mAdapter;
    public XSwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mRecyclerViewBg;
    /**
     * Table used by every select and delete, resolved at runtime from the subclass's type
     * argument.
     */
    private Class<T> modelClass;

    /**
     * Reset to true before each handleHttpData call. A subclass that calls setHttpState(false)
     * inside handleHttpData makes the callback treat the response as failed: it stops refreshing
     * and rolls the page back.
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
     * When true, non-empty responses are saved, and a first-page response first deletes the rows
     * matched by setDeleteSqlParams.
     */
    private boolean updLocalData = true;

    //默认请求分页信息
    //0：第一页页码 1：下次请求页码 2:每页的数据量
    private int[] pageInfo;

    @Override
    protected void onCreateBase() {
        pageInfo = setPageInfo();

        // The cast only holds when the runtime class's direct superclass is this class with a
        // concrete type argument. Otherwise getGenericSuperclass is not a ParameterizedType.
        modelClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        // The layout must contain swipeRefresh, recyclerView and recyclerViewBg, since the lookups
        // below cast them without null checks.
        setContentView(setLayoutId());

        mSwipeRefreshLayout = (XSwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(setRecyclerViewLayoutManager());
        mRecyclerView.addItemDecoration(setRecyclerViewItemDecoration());
        // When scrolling stops at the bottom, this listener clicks the footer, so next-page
        // loading also happens without a tap.
        mRecyclerView.addOnScrollListener(new MyOnScrollListener());
        mAdapter = new MyAdapter(this, new ArrayList<T>());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerViewBg = (LinearLayout) findViewById(R.id.recyclerViewBg);
        mRecyclerViewBg.setBackgroundResource(setNoDateBackground());
        // The empty-state background stays visible until some load delivers at least one row.
        mRecyclerViewBg.setVisibility(View.VISIBLE);

        // bindView runs before loadData, so a subclass can call setLoadPattern or setUpdLocalData
        // there and have it apply to the first load.
        bindView();
        loadData();
    }

    @Override
    public void onRefresh() {
        // With the next page equal to the first page, the callback treats the result as page one:
        // it clears the table, replaces the list and rebuilds the footer.
        pageInfo[1] = pageInfo[0];
        loadData();
    }

    public void loadData() {
        // Patterns 2 and 3 issue the same request; they differ only in the callback, where 3 and 4
        // display rows re-read from the table. Values outside 0 to 4 load nothing.
        switch (loadPattern) {
            case 0:
                loadLocalData();
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
            case 1:
                loadLocalData();
                // No network callback will run in this pattern to stop the spinner, so it is
                // stopped here.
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
        // setSqlParams lets a subclass add conditions. An empty result leaves the adapter and the
        // empty background untouched.
        List<T> localList = setSqlParams(new Select().from(modelClass)).execute();
        if (localList.size() > 0) {
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setDatas(localList);
            mRecyclerViewBg.setBackgroundResource(0);
            mRecyclerViewBg.setVisibility(View.GONE);
        }
    }

    public void loadNetworkData(int pageNum, final int limit) {
        JSONObject jsonObject = setHttpParams();

        try {
            // The server receives the page number as "page" and the page size as "limit". The same
            // limit later decides whether more pages exist.
            jsonObject.put("page", pageNum);
            jsonObject.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(setHttpPort(), jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(final JSONObject result) {
                if (mAdapter.getFooterView() != null) {
                    ((XListViewFooter) mAdapter.getFooterView()).setState(XListViewFooter.STATE_NORMAL);
                }
                httpState = true;
                // Null or empty lists are handled below as "no data".
                List<T> infoList = handleHttpData(result);
                if (httpState) {
                    if (infoList != null && infoList.size() > 0) {

                        //首页先清除数据库 保存当前请求的数据 重新更新
                        if (updLocalData) {
                            // pageInfo[0] == pageInfo[1] marks the first page. Only then is the
                            // table cleared, so later pages accumulate.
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
                            // For patterns 3 and 4 the list shows the just-saved table contents,
                            // filtered by setSqlParams, rather than the raw response.
                            if (loadPattern == 3 || loadPattern == 4) {
                                loadLocalData();
                            } else {
                                mAdapter.setDatas(infoList);
                            }

                            // A full page suggests more data. For example, 20 rows with limit 20
                            // adds the footer, but 12 rows adds none.
                            if (infoList.size() >= limit) {
                                mAdapter.setFooterView(createFooterView());
                            }
                        } else {
                            // A short later page is the last one, so the footer is removed before
                            // appending.
                            if (infoList.size() < limit) {
                                mAdapter.removeFooterView();
                            }
                            // Rows are appended straight to the adapter's list, then the adapter
                            // is notified.
                            mAdapter.getDatas().addAll(infoList);
                            mAdapter.notifyDataSetChanged();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerViewBg.setBackgroundResource(0);
                        mRecyclerViewBg.setVisibility(View.GONE);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);

                        // An empty first page clears the table and the list. Patterns 3 and 4 then
                        // reload whatever rows the delete filter left in the table.
                        if (pageInfo[0] == pageInfo[1]) {
                            From deleteFrom = new Delete().from(modelClass);
                            deleteFrom = setDeleteSqlParams(deleteFrom);
                            deleteFrom.execute();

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
                            // An empty later page means there is nothing further, so the footer
                            // goes away.
                            mAdapter.removeFooterView();
                        }
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The footer click raised pageInfo[1] before sending, so a rejected later page
                    // is stepped back. For example, page 3 fails, the counter returns to 2, and
                    // the next click asks for 3 again.
                    if (pageInfo[0] != pageInfo[1]) {
                        pageInfo[1] = pageInfo[1] - 1;
                    }
                }
                // Re-enables the footer that onClick disabled, allowing the next page request.
                if (mAdapter != null && mAdapter.getFooterView() != null) {
                    mAdapter.getFooterView().setClickable(true);
                }
            }

            @Override
            public void onFail() {
                handleHttpDataFailure();

                if (mAdapter.getFooterView() != null) {
                    ((XListViewFooter) mAdapter.getFooterView()).setState(XListViewFooter.STATE_NORMAL);
                }

                mSwipeRefreshLayout.setRefreshing(false);
                if (pageInfo[0] != pageInfo[1]) {
                    pageInfo[1] = pageInfo[1] - 1;
                }

                if (mAdapter != null && mAdapter.getFooterView() != null) {
                    mAdapter.getFooterView().setClickable(true);
                }
            }
        });
    }

    public XListViewFooter createFooterView() {
        XListViewFooter footerView = new XListViewFooter(this);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(layoutParams);
        footerView.setState(XListViewFooter.STATE_NORMAL);
        footerView.setBackgroundColor(ContextCompat.getColor(mRecyclerView.getContext(), R.color.white));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clickable check plus setClickable(false) keep at most one next-page request
                // in flight until a callback re-enables the footer. This also covers the automatic
                // performClick from scrolling.
                if (mAdapter.getFooterView().isClickable()) {
                    v.setClickable(false);
                    ((XListViewFooter) v).setState(XListViewFooter.STATE_LOADING);
                    // The counter is raised before the request; the callbacks undo it on failure.
                    pageInfo[1] = pageInfo[1] + 1;
                    loadNetworkData(pageInfo[1], pageInfo[2]);
                }
            }
        });
        return footerView;
    }

    /**
     * Returns true when offset + extent reaches range. For example, offset 800 with extent 400 and
     * range 1200 is the bottom. Content shorter than the view (offset 0, extent >= range) also
     * counts.
     */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        if (recyclerView == null)return false;
        int offset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollExtent();
        int range = recyclerView.computeVerticalScrollRange();
        if (offset + extent >= range) return true;
        return false;
    }

    /**
     * Defaults are first page 1, next page 1 and 20 rows per page. The returned array is mutated
     * in place by refresh, footer clicks and callbacks.
     */
    public int[] setPageInfo() {
        //0：第一页页码 1：下次请求页码 2:每页的数据量
        return new int[]{1, 1, 20};
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public AbsRecyclerViewUI<T>.MyAdapter getAdapter() {
        return mAdapter;
    }

    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // Horizontal scrolling is disabled, so the list only scrolls vertically.
        return new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
    }

    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new BaseItemDecoration(this, R.color.base_bg);
    }

    protected int setNoDateBackground() {
        return R.mipmap.base_xlistview_no_content_icon;
    }

    protected JSONObject setHttpParams() {
        return new JSONObject();
    }

    /**
     * Identity by default; overriding adds conditions to the local read used by loadLocalData.
     */
    protected From setSqlParams(From from) {
        return from;
    }

    /**
     * Identity by default; it limits which rows a first-page response or an empty first page
     * deletes.
     */
    protected From setDeleteSqlParams(From from) {
        return from;
    }

    protected void handleHttpDataFailure() {
        // Only pattern 2 calls showLodingFail. The other patterns leave the current list as it is
        // on failure.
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

    /**
     * This only has an effect when called during handleHttpData, because the success callback sets
     * httpState to true just before that call.
     */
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

    protected void bindView() {
    }

    protected abstract int setItemLayoutId();

    protected abstract int setHttpPort();

    /**
     * Converts one response into the rows for the requested page. A null or empty return means the
     * page has no data.
     */
    protected abstract List<T> handleHttpData(JSONObject result);

    protected abstract void bindItemData(final RecyclerViewHolder holder, final int position, final T item);

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Acts only when scrolling has settled, the bottom is reached and a footer exists
                // and is visible, which avoids repeated triggers mid-fling.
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
            // Every view type uses the same item layout from the subclass.
            return setItemLayoutId();
        }

        @Override
        public void bindData(final RecyclerViewHolder holder, final int position, final T item) {
            bindItemData(holder, position, item);
        }

        /**
         * Returns the same list as getDatas, which the callback appends to directly.
         */
        public List<T> getDatalist() {
            return super.getDatas();
        }
    }
}
