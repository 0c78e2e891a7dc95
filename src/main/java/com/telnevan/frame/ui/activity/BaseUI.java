/*
 * Base activity that places each subclass's layout inside one shared root view holding a title
 * area, a content area, a swipe-refresh bar and a loading or failure overlay. onCreate runs in a
 * fixed order: it builds the update dialog, inflates the root views, runs layout injection,
 * colours the status bar, calls the subclass's onCreateBase and then wires the refresh bar. The
 * overridden setContentView(int) fills the root's containers and then installs the root. While
 * resumed, each activity listens for a close-app broadcast that shows the update dialog; its
 * confirm opens a download link and its cancel closes the app.
 */
package com.telnevan.frame.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.R;
import com.telnevan.frame.comn.Function.FunctionsManager;
import com.telnevan.frame.comn.annotation.InjectUtils;
import com.telnevan.frame.util.CloseAppUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.view.toast.BaseToast;
import com.telnevan.frame.view.xdialog.XDialogUpdateButton;
import com.telnevan.frame.view.xrefresh.XSwipeRefreshLayout;
import com.telnevan.frame.view.xtitleview.TitleView;

/**
 * <p>描述：所有Acitivity必须继承此类【此类中提供了核心的方法】<br>
 */
public abstract class BaseUI extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    public FrameLayout rootTitleBar; //整个根布局的标题栏
    public FrameLayout rootView; //整个根布局
    public FrameLayout rootTitle; //根布局的标题
    public LinearLayout loadingView; //加载时的ui
    public FrameLayout rootContent; //根布局的内容
    public LayoutInflater inflater;// 实例化类
    private XSwipeRefreshLayout refreshBar; //刷新控件
    public TitleView titleView;
    private XDialogUpdateButton xUpdateButtonDialog; //下载弹出框


    /**
     * 要用到的一些初始化工作
     */
    protected void onCreateBefore(){
        // CloseAppUtil can act on every live activity through this list; onDestroy removes the
        // entry again.
        CloseAppUtil.activityList.add(this);//把该类添加到统一退出帮助类中
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//软键盘弹出时调整布局大小
        //只支持竖屏模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        inflater = getLayoutInflater();//实例化类
        // Inflated with no parent, so the whole tree is installed later through
        // setContentView(View); these fields must exist before setContentView(int) runs, since it
        // uses rootTitle and rootContent.
        rootView = (FrameLayout) inflater.inflate(R.layout.base_view_rootview, null);
        refreshBar = (XSwipeRefreshLayout) rootView.findViewById(R.id.rootViewSwipeRefresh);
        // Pull-to-refresh stays off unless a subclass enables it through getRefreshBar().
        refreshBar.setEnabled(false);//默认为false
        rootTitleBar = (FrameLayout) rootView.findViewById(R.id.rootTitleBar);
        rootTitle = (FrameLayout) rootView.findViewById(R.id.rootViewTitle);
        rootContent = (FrameLayout) rootView.findViewById(R.id.rootViewContent);
    }

    /**
     * 初始化之后需要用到的一些内容
     */
    protected void onCreateAfter(){
        refreshBar.setColorSchemeResources(R.color.base_color);//设置进度条的颜色
        refreshBar.setOnRefreshListener(this);
        initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built first so the closeApp receiver always has a dialog to show once onResume registers
        // it.
        initXUpdateButtonDialog(); //初始化下载
        onCreateBefore(); //创建之前的一些准备工作
        // Comes after onCreateBefore so inflater, rootTitle and rootContent already exist if this
        // reaches setContentView(int).
        InjectUtils.injectLayout(this);//初始化布局
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(BaseUI.this, R.color.base_color));
        // Subclass work runs after the layout is in place and before the refresh listener and
        // title bar hook are set up.
        onCreateBase();
        onCreateAfter(); //创建之后的一些操作
    }


    /**
     * 初始化布局
     * @param layoutResID 资源id
     */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing both containers lets setContentView be called again without stacking old title
        // or content views.
        rootTitle.removeAllViews(); //清空父布局
        rootContent.removeAllViews(); //清空父布局
        if (setTitleIsShow()) {
            rootTitle.setVisibility(View.VISIBLE);
            rootTitle.addView(initTitleView()); //初始化title布局
        } else {
            rootTitle.setVisibility(View.GONE);
        }
        // The overlay is added after the content, so as the later child of this FrameLayout it
        // draws on top of it.
        rootContent.addView(inflater.inflate(layoutResID, null));
        rootContent.addView(initLoadingView()); //添加加载布局
        // Calls the View overload, not this override, so there is no recursion.
        setContentView(rootView);
        // Runs only after the root is installed, so lookups reach the subclass's inflated views.
        InjectUtils.injectView(this); //初始化布局
        InjectUtils.injectListener(this); //初始化监听事件
    }

    /**
     * 初始化标题
     * @return
     */
    private LinearLayout initTitleView() {
        // A fresh TitleView replaces the field on each call; the layout from setTitleLayout must
        // have a TitleView root or this cast fails.
        titleView = (TitleView) inflater.inflate(setTitleLayout(), null);
        titleView.init(this);
        return titleView;
    }

    /**
     * 设置标题的布局,子类可以继承此方法，自定义布局
     * @return
     */
    public int setTitleLayout() {
        return R.layout.base_view_title;
    }

    /**
     * 获取布局
     * @return
     */
    public TitleView getTitleView() {
        return titleView;
    }

    /**
     * 该方法提供初始化加载ui显示,子类可以选择继承此方法，可以使用onCreateBase的断网情况
     * <p>默认不需要加载出一些布局</p>
     * @return
     */
    public LinearLayout initLoadingView() {
        // Recreated on every setContentView(int) call; until then loadingView is null and the show
        // and dismiss methods would throw NullPointerException.
        loadingView = (LinearLayout) inflater.inflate(R.layout.base_view_loading, null);
        //加载界面拦截事件
        loadingView.findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            // The empty listener consumes taps so views under the visible overlay cannot be
            // clicked.
            @Override
            public void onClick(View v) {
            }
        });
        loadingView.setVisibility(View.GONE);
        return loadingView;
    }

    /**
     * 显示Toast提醒
     * @param content
     */
    protected void alert(String content) {
        BaseToast.getInstance().setMsg(R.id.content, content).show();
    }

    /**
     * 显示加载ui
     */
    protected void showLoding() {
        loadingView.setVisibility(View.VISIBLE);
        ((LinearLayout) loadingView.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
        ((LinearLayout) loadingView.findViewById(R.id.loadingFail)).setVisibility(View.GONE);
    }

    /**
     * 显示加载失败ui(断网连接)
     */
    protected void showLodingFail() {
        loadingView.setVisibility(View.VISIBLE);
        ((LinearLayout) loadingView.findViewById(R.id.loading)).setVisibility(View.GONE);
        ((LinearLayout) loadingView.findViewById(R.id.loadingFail)).setVisibility(View.VISIBLE);
        // The listener is set again on each call, so whichever of showLodingFail or
        // showLodingFailCall ran last decides what a tap does.
        LinearLayout loadingFail= (LinearLayout) loadingView.findViewById(R.id.loadingFail);
        loadingFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry reruns onCreateBase while the overlay stays visible; the subclass must
                // call showLoding or dismissLoding to change it.
                onCreateBase(); //当加载失败，点击重新加载
            }
        });
    }

    /**
     * 显示加载失败ui(断网连接)->可以用在List布局,当断网的时候，直接显示在List底部布局
     */
    protected void showLodingFailCall(){
        loadingView.setVisibility(View.VISIBLE);
        ((LinearLayout) loadingView.findViewById(R.id.loading)).setVisibility(View.GONE);
        ((LinearLayout) loadingView.findViewById(R.id.loadingFail)).setVisibility(View.VISIBLE);
        LinearLayout loadingFail= (LinearLayout) loadingView.findViewById(R.id.loadingFail);
        loadingFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike showLodingFail, a tap here does not rerun onCreateBase; it only calls the
                // hook below.
                showLodingFailCallMethod();
            }
        });
    }

    /**
     * 当出现list底部加载启动时，点击重新加载，继承此方法处理自己的逻辑
     */
    protected void showLodingFailCallMethod(){
    }


    /**
     * 显示加载数据ui
     */
    protected void dismissLoding() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Subclasses use this to enable the bar, which stays disabled by default.
     */
    public XSwipeRefreshLayout getRefreshBar() {
        return refreshBar;
    }

    @Override
    public void onRefresh() {
        // The default only stops the spinner; a subclass overrides this to reload its data.
        refreshBar.setRefreshing(false);
    }

    /**
     * 不保存界面状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, so only the foreground
        // activity reacts and each registration gets exactly one unregister.
        startCloseAPPBroadcast();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; without it the receiver would still be
        // registered after the activity is destroyed.
        unregisterReceiver(closeApp);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so CloseAppUtil no longer holds this activity.
        CloseAppUtil.activityList.remove(this);
        super.onDestroy();
    }


    /* 开启广播接收者*/
    public void startCloseAPPBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with this action received while the activity is resumed shows the update
        // dialog rather than closing anything directly.
        intentFilter.addAction("com.telnevan.frame.close_app");
        registerReceiver(closeApp, intentFilter);
    }

    /**初始化下载框*/
    public void initXUpdateButtonDialog() {
        xUpdateButtonDialog = new XDialogUpdateButton(this,"你当前使用的版本已停用,请更新最新版本", new XDialogUpdateButton.XUpdateButtonDialogCallBack() {
            @Override
            public void confirm() {
                // Confirm hands BaseInitData.DownLoadUrl to whatever app handles ACTION_VIEW for
                // that URI.
                Uri uri = Uri.parse(BaseInitData.DownLoadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void cancel() {
                // Refusing the update closes the app through CloseAppUtil.
                CloseAppUtil.closeApp(BaseUI.this);
            }
        });
    }


    /** 下载广播 */
    private BroadcastReceiver closeApp = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the dialog built in onCreate by initXUpdateButtonDialog.
            xUpdateButtonDialog.show();
        }
    };

    /**
     * 设置Activity背景
     * @param bg
     */
    protected void setActivityBg(int bg) {
        // Set on the root, so the background sits behind both the title and the content areas.
        rootView.setBackgroundResource(bg);
    }



    /**
     * Empty hook called last from onCreateAfter, after onCreateBase has finished.
     */
    protected void initTitleBar(){

    }



    /*====================抽象方法===========================*/


    /**
     * 对外提供的抽象方法，每个子类必须继承此方法(一些网络请求等等)
     */
    protected abstract void onCreateBase();

    /*====================对外提供的父类方法===================*/

    /**
     * 每次需要对外部提供方法的添加Function，可以继承此方法添加Function
     * @param functionsManager
     */
    public FunctionsManager setFunctionsForAddFunction(FunctionsManager functionsManager){
        // The default returns the manager unchanged; subclasses add their functions before
        // returning it.
        return functionsManager;
    }

    /**
     * 每个界面Title是否显示
     * @return
     */
    public boolean setTitleIsShow(){
        // Read on every setContentView(int) call; returning false makes the title area GONE and no
        // TitleView is inflated, so getTitleView returns null.
        return true;
    }


}
