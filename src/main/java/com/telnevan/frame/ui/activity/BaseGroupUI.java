package com.telnevan.frame.ui.activity;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telnevan.frame.R;
import com.telnevan.frame.view.xtitleview.TitleView;

/**
 * <p>描述：内嵌多个Activity的界面(BaseUI的ActivityGroup版本)：标题 + 内容<br>
 */
public abstract class BaseGroupUI extends ActivityGroup {

    private FrameLayout rootView; //整个根布局
    private FrameLayout rootTitle; //根布局的标题
    private FrameLayout rootContent; //根布局的内容
    private LayoutInflater inflater;
    public TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        // The root view is inflated once and reused. setContentView(int) only swaps its title and
        // content children.
        rootView = (FrameLayout) inflater.inflate(R.layout.base_view_rootview, null);
        // The shared root layout contains a swipe-refresh view, which is turned off here.
        rootView.findViewById(R.id.rootViewSwipeRefresh).setEnabled(false);//根布局不下拉刷新
        rootTitle = (FrameLayout) rootView.findViewById(R.id.rootViewTitle);
        rootContent = (FrameLayout) rootView.findViewById(R.id.rootViewContent);
        // This runs after the root containers exist, so setContentView(int) called from
        // onCreateBase can fill them.
        onCreateBase();
    }

    /**
     * 初始化布局：标题 + 内容
     * @param layoutResID 资源id
     */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing first means a second call replaces the title and content instead of stacking
        // them.
        rootTitle.removeAllViews(); //清空父布局
        rootContent.removeAllViews(); //清空父布局
        titleView = (TitleView) inflater.inflate(R.layout.base_view_title, null);
        titleView.init(this);
        rootTitle.addView(titleView);
        rootContent.addView(inflater.inflate(layoutResID, null));
        // This resolves to the View overload, so it does not recurse into this method.
        setContentView(rootView);
    }

    public TitleView getTitleView() {
        return titleView;
    }

    /**
     * 每个子类必须继承此方法，在这里 setContentView
     */
    protected abstract void onCreateBase();
}
