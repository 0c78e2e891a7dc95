/*
 * A ListView with a pull-down header that triggers a refresh and a footer that loads the next
 * page, both reported to one IXListViewListener as (page, pageSize, isRefresh). The header is a
 * list row whose height grows with the drag and stays at full height while refreshing. The footer
 * loads when tapped or when scrolling stops with it in view. Page numbers live here: a refresh
 * resets to the first page, and each load-more adds one. Callers must end each request with
 * stopRefresh or stopLoadMore, since the busy flags block further requests until then.
 */
package com.telnevan.frame.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevan.frame.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 * <p>第一行是下拉刷新的头部(所以点击位置要减1)，底部是"加载更多"；
 * 请求由 IXListViewListener.loadNetworkData(页码, 每页数量, 是否刷新) 发出</p>
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The header grows by the drag distance divided by this, so a 90px finger move adds 50px.
     */
    private static final float OFFSET_RADIO = 1.8f; //下拉阻尼

    private IXListViewListener mListener;
    private View mHeaderView;
    private View mHeaderProgressBar;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    /**
     * Full header height from resources; dragging past it arms a refresh on release, and
     * refreshing holds the header at this height.
     */
    private int mHeaderHeight; //刷新时头部的高度
    private XListViewFooter mFooterView;

    private boolean mRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private float mLastY = -1;

    //0：第一页页码 1：当前页码 2:每页的数据量
    private int mFirstPage = 1;
    private int mCurrentPage = 1;
    private int mPageSize = 20;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // Starts at height 0 so the header row is invisible until it is dragged or a refresh
        // starts.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // Added as non-selectable; it occupies position 0, which shifts adapter rows by one.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        // Load-more starts disabled with the footer content hidden; callers enable it when more
        // pages exist.
        setPullLoadEnable(false);

        // The list registers itself. Since setOnScrollListener is not overridden, a caller that
        // sets its own listener replaces this one and stops scroll-triggered loading.
        super.setOnScrollListener(this);
    }

    public void setMListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /** 分页：第一页页码、当前页码、每页数量 */
    public void setPageInfo(int firstPage, int currentPage, int pageSize) {
        mFirstPage = firstPage;
        mCurrentPage = currentPage;
        mPageSize = pageSize;
    }

    /** 是否还能加载更多 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setContentShown(enable);
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
    }

    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(getContext().getString(R.string.xlistview_header_last_time, time));
    }

    /** 刷新：显示头部，从第一页重新请求 */
    public void startRefresh() {
        mRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        // Resets paging before the request, so a later load-more asks for mFirstPage + 1.
        mCurrentPage = mFirstPage;
        if (mListener != null) {
            mListener.loadNetworkData(mFirstPage, mPageSize, true);
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
        mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
        mHeaderProgressBar.setVisibility(View.GONE);
    }

    /** 加载更多：请求下一页 */
    private void startLoadMore() {
        // Ignored when disabled, already loading or refreshing, so idle scrolls and footer taps
        // cannot send overlapping requests.
        if (!mEnablePullLoad || mPullLoading || mRefreshing) return;
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        // Incremented before the request and not rolled back here; it changes again only on the
        // next load-more, startRefresh or setPageInfo.
        mCurrentPage++;
        if (mListener != null) {
            mListener.loadNetworkData(mCurrentPage, mPageSize, false);
        }
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Clamps at 0 so dragging upward collapses the header but never gives it a negative
        // height.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    /** 在顶部下拉时拉出头部，松开时超过头部高度就刷新 */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY(); //按下时被子控件接收了
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int shown = mHeaderView.getLayoutParams().height;
                // Pulls only while idle, at the top, and either already showing the header or
                // moving down; setSelection(0) keeps the list pinned to the top while the header
                // changes.
                if (!mRefreshing && getFirstVisiblePosition() == 0 && (shown > 0 || deltaY > 0)) {
                    setHeaderHeight(shown + (int) (deltaY / OFFSET_RADIO));
                    mHeaderHintView.setText(shown > mHeaderHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    setSelection(0);
                }
                break;
            default:
                // Any action other than down or move, such as up or cancel, ends the gesture.
                mLastY = -1;
                if (!mRefreshing && mHeaderView.getLayoutParams().height > 0) {
                    if (mHeaderView.getLayoutParams().height > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 停在底部时加载更多 */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With one footer, count minus footers is the footer's index: for 20 rows plus header and
        // footer, count is 22, and loading starts once position 21 is visible.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** 刷新、加载更多的回调 */
    public interface IXListViewListener {
        void loadNetworkData(int pageCurrent, int pageSize, boolean isRefresh);
    }
}
