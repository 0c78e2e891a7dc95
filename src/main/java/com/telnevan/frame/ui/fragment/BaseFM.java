/*
 * Gives every fragment a shared frame: a root layout with a title slot and a content slot, filled
 * by subclasses through setContentView, plus a loading overlay stacked over the content.
 * onCreateView inflates the root and keeps both slots. It then calls onCreateBase, where the
 * subclass must call setContentView, and then initTitleBar. The loading helpers work only after
 * setContentView has built the overlay, since loadingView is null before that. Tapping the failure
 * view calls onCreateBase again, which rebuilds the title, the content and a fresh hidden overlay.
 */
package com.telnevan.frame.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telnevan.frame.R;
import com.telnevan.frame.view.toast.BaseToast;
import com.telnevan.frame.view.xtitleview.TitleView;

/**
 * <p>描述：所有Fragment必须继承此类(BaseUI的Fragment版本)<br>
 */
public abstract class BaseFM extends Fragment {

    private FrameLayout rootTitle; //根布局的标题
    private LinearLayout loadingView; //加载时的ui
    private FrameLayout rootContent; //根布局的内容
    /**
     * Kept from onCreateView so setContentView and the private init helpers can inflate layouts
     * later.
     */
    protected LayoutInflater inflater;// 实例化类
    private TitleView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.base_view_rootview, null);
        rootView.findViewById(R.id.rootViewSwipeRefresh).setEnabled(false);//根布局不下拉刷新
        rootTitle = (FrameLayout) rootView.findViewById(R.id.rootViewTitle);
        rootContent = (FrameLayout) rootView.findViewById(R.id.rootViewContent);
        // Must run after rootTitle and rootContent are assigned, because the subclass calls
        // setContentView here and that clears and fills both.
        onCreateBase();
        initTitleBar();
        return rootView;
    }

    /**
     * 初始化布局：标题 + 内容 + 加载ui
     * @param layoutResID 资源id
     * @return 内容布局
     */
    public View setContentView(int layoutResID) {
        // Clearing first lets setContentView run again, for example on a retry, without stacking a
        // second title, content or overlay.
        rootTitle.removeAllViews(); //清空父布局
        rootContent.removeAllViews(); //清空父布局
        if (setTitleIsShow()) {
            rootTitle.setVisibility(View.VISIBLE);
            rootTitle.addView(initTitleView()); //初始化title布局
        } else {
            rootTitle.setVisibility(View.GONE);
        }
        View content = inflater.inflate(layoutResID, null);
        rootContent.addView(content);
        // Added after the content so the overlay sits on top of it in the FrameLayout; it starts
        // hidden.
        rootContent.addView(initLoadingView()); //添加加载布局
        return content;
    }

    private LinearLayout initTitleView() {
        titleView = (TitleView) inflater.inflate(R.layout.base_view_title, null);
        titleView.init(getActivity());
        return titleView;
    }

    /**
     * Null until setContentView runs with setTitleIsShow() returning true.
     */
    public TitleView getTitleView() {
        return titleView;
    }

    private LinearLayout initLoadingView() {
        loadingView = (LinearLayout) inflater.inflate(R.layout.base_view_loading, null);
        //加载界面拦截事件
        loadingView.findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        loadingView.setVisibility(View.GONE);
        return loadingView;
    }

    /**
     * 显示Toast提醒
     */
    protected void alert(String content) {
        BaseToast.getInstance().setMsg(R.id.content, content).show();
    }

    /**
     * 显示加载ui
     */
    protected void showLoding() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.loadingFail).setVisibility(View.GONE);
    }

    /**
     * 显示加载失败ui(断网连接)，点击重新加载
     */
    protected void showLodingFail() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.loading).setVisibility(View.GONE);
        View loadingFail = loadingView.findViewById(R.id.loadingFail);
        loadingFail.setVisibility(View.VISIBLE);
        // The listener is replaced on each call. A retry rebuilds the whole layout through
        // onCreateBase, which drops this overlay for a new hidden one, so the subclass must call
        // showLoding again if it wants the spinner.
        loadingFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateBase(); //当加载失败，点击重新加载
            }
        });
    }

    /**
     * 隐藏加载ui
     */
    protected void dismissLoding() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 每次显示时的标题栏处理(MainUI切换时调用)
     */
    public void initTitleBar() {
    }

    /*====================抽象方法===========================*/

    /**
     * 每个子类必须继承此方法，在这里 setContentView
     */
    protected abstract void onCreateBase();

    /**
     * 每个界面Title是否显示
     */
    public boolean setTitleIsShow() {
        // Read inside setContentView, so an override decides whether the title slot is GONE before
        // the content is built.
        return true;
    }
}
