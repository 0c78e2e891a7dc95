/*
 * Fragment counterpart of the list activity: it fills an XListView with one ActiveAndroid model
 * type, first from the local table and then from paged network requests. onCreateBase takes the
 * view returned by setContentView, finds the list and empty-state background inside it, and hands
 * it to bindView. It then shows cached rows and sends the first refresh. Replies replace or extend
 * the adapter's list and are saved back to the table. The loads counter makes replies to an
 * overtaken refresh do nothing.
 */
package com.telnevan.frame.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.telnevan.frame.R;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.view.xlistview.XListView;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:网络请求返回相应，自动加载XListView数据 (支持 上拉加载 下拉刷新)，AbsListViewUI的Fragment版本
 * <p>先显示本地数据库的数据，再请求网络；请求到的数据保存到本地数据库</p>
 */
public abstract class AbsListViewFM<T extends Model> extends BaseFM {
    private XListView mListView;
    /**
     * The adapter's list is replaced on refresh and appended to on load-more, so the list it holds
     * must accept addAll.
     */
    private AbsListViewFM<T>.MyAdapter mAdapter;
    private LinearLayout mListViewBg;
    private Class<T> modelClass;

    //默认请求分页信息
    //0：第一页页码 1：第一次请求页码 2:每页的数据量
    private int[] pageInfo;
    //刷新的次数：较新的刷新发出后，之前请求的回复不再改动列表
    private int loads;

    @Override
    protected void onCreateBase() {
        pageInfo = setPageInfo();
        // This requires the concrete fragment to extend AbsListViewFM directly with a concrete
        // model type; otherwise the cast to ParameterizedType fails when the fragment is created.
        modelClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        // All later lookups search this returned view, so it must contain the ids xListView and
        // xlistViewBg.
        View layoutView = setContentView(setLayoutView());

        mListView = (XListView) layoutView.findViewById(R.id.xListView);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setPageInfo(pageInfo[0], pageInfo[1], pageInfo[2]);
        mListView.setMListViewListener(new XListView.IXListViewListener() {
            @Override
            public void loadNetworkData(int pageCurrent, int pageSize, boolean isRefresh) {
                AbsListViewFM.this.loadNetworkData(pageCurrent, pageSize, isRefresh);
            }
        });

        mListViewBg = (LinearLayout) layoutView.findViewById(R.id.xlistViewBg);
        // Shows the empty-state image until the cached rows or a non-empty reply replace it.
        mListViewBg.setBackgroundResource(R.mipmap.xlistview_default_back_icon);
        mListViewBg.setVisibility(View.VISIBLE);

        // Called before any data loads, with the list and adapter already in place, so subclass
        // setup in bindView can rely on both.
        bindView(layoutView);
        loadLocalData();
        // The first network call is a refresh, so its reply replaces the cached rows rather than
        // adding to them.
        loadNetworkData(pageInfo[1], pageInfo[2], true);
    }

    private void loadLocalData() {
        // Cached rows pass through setSqlParams first; if none come back, the empty-state image
        // stays visible.
        List<T> localList = setSqlParams(new Select().from(modelClass)).execute();
        if (localList.size() > 0) {
            mAdapter.setList(localList);
            mListViewBg.setBackgroundResource(0);
            mListViewBg.setVisibility(View.GONE);
        }
    }

    /**
     * 请求一页：isRefresh 为 true 时替换列表，否则追加
     */
    private void loadNetworkData(final int pageCurrent, final int pageSize, final boolean isRefresh) {
        // A refresh increments loads and keeps the new value; a load-more keeps the current value.
        // If refresh 1 is still pending when refresh 2 is sent, refresh 1's reply finds 1 != 2 and
        // changes nothing.
        final int load = isRefresh ? ++loads : loads;
        JSONObject jsonObject = setHttpParams();
        try {
            // Set after setHttpParams, so these values replace any page or limit keys the subclass
            // already added.
            jsonObject.put("page", pageCurrent);
            jsonObject.put("limit", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(setHttpPort(), jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (load != loads) {
                    return;
                }
                List<T> infoList = handleHttpData(result);
                if (infoList != null && infoList.size() > 0) {
                    //刷新时先清除数据库，保存当前请求的数据 重新更新
                    if (isRefresh) {
                        // Deletes every row of the model table, regardless of any filter in
                        // setSqlParams, before the fresh rows are saved.
                        new Delete().from(modelClass).execute();
                    }
                    for (Model model : infoList) {
                        model.save();
                    }
                    if (isRefresh) {
                        mAdapter.setList(infoList);
                    } else {
                        // Mutates the adapter's list directly and then notifies, so the list given
                        // to setList must support addAll.
                        mAdapter.getList().addAll(infoList);
                        mAdapter.notifyDataSetChanged();
                    }
                    //不满一页说明没有更多了
                    mListView.setPullLoadEnable(infoList.size() >= pageSize);
                    mListViewBg.setBackgroundResource(0);
                    mListViewBg.setVisibility(View.GONE);
                } else {
                    //第一页没有数据：清空并显示无数据背景
                    if (isRefresh) {
                        new Delete().from(modelClass).execute();
                        mAdapter.setList(new ArrayList<T>());
                        mListViewBg.setBackgroundResource(R.mipmap.xlistview_default_back_icon);
                        mListViewBg.setVisibility(View.VISIBLE);
                    }
                    // For a load-more this is the only effect of an empty reply; the existing rows
                    // and background stay as they are.
                    mListView.setPullLoadEnable(false);
                }
                stopLoad(isRefresh);
            }

            @Override
            public void onFail() {
                if (load != loads) {
                    return;
                }
                handleHttpDataFailure();
                //加载更多失败，下次重新请求这一页
                if (!isRefresh) {
                    // A failed request for page 3, for instance, hands 2 to the list as its
                    // current page; the shown rows are not touched.
                    mListView.setPageInfo(pageInfo[0], pageCurrent - 1, pageInfo[2]);
                }
                stopLoad(isRefresh);
            }
        });
    }

    /**
     * Both the refresh and the load-more indicators are stopped after every handled reply; the
     * refresh time is updated only after a refresh.
     */
    private void stopLoad(boolean isRefresh) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (isRefresh) {
            mListView.setRefreshTime(Util.getNewTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Read once when the fragment builds its views; override it to change the page numbering or
     * the page size of 20.
     */
    public int[] setPageInfo() {
        //0：第一页页码 1：第一次请求页码 2:每页的数据量
        return new int[]{1, 1, 20};
    }

    public XListView getListView() {
        return mListView;
    }

    public AbsListViewFM<T>.MyAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * A fresh object is created per request, and the page and limit keys are put into it
     * afterwards.
     */
    protected JSONObject setHttpParams() {
        return new JSONObject();
    }

    protected From setSqlParams(From from) {
        return from;
    }

    /**
     * 请求失败，子类可显示失败ui
     */
    protected void handleHttpDataFailure() {
    }

    protected void bindView(View layoutView) {
    }

    protected abstract int setLayoutView();

    protected abstract int setHttpPort();

    protected abstract List<T> handleHttpData(JSONObject response);

    /**
     * Called by the adapter for each row, with the adapter's current backing list.
     */
    protected abstract View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<T> datas);

    //自带基础adapter适配器
    public class MyAdapter extends BaseAdapter {
        private List<T> list = new ArrayList<T>();

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so they shift whenever rows are inserted or removed before
            // them.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return AbsListViewFM.this.getView(position, convertView, parent, inflater, list);
        }
    }
}
