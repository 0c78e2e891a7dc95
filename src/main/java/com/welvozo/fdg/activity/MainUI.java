/*
 * Runs the main screen: four bottom buttons switch among four fragments held in one container, and
 * the screen also drives a shake reward icon, a cart count badge, an upgrade prompt and a balance
 * refresh. onCreateBase wires the click listeners, selects the first tab through performClick,
 * then starts the server requests, the permission request, location and a broadcast receiver. Tab
 * state is shared through current, which onClick sets before setButton reads it, and fromFragment,
 * which switchFragment hides and then replaces. The shake icon's countdown lives in timer, task
 * and recLen; updateShake starts it and onDestroy stops it.
 */
package com.welvozo.fdg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.AdLocal;
import com.telnevan.frame.comn.model.InitData;
import com.telnevan.frame.comn.model.MapUtil;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.PowerUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.view.xdialog.XDialog1Button;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.cart.CartLFM;
import com.welvozo.fdg.activity.comn.popup.PopupSVIPRenewUI;
import com.welvozo.fdg.activity.mine.MineIndexUI;
import com.welvozo.fdg.activity.store.index.ShopMainLFM;
import com.welvozo.fdg.activity.store.supermarket.SKIndexAndNearRFM;
import com.welvozo.fdg.activity.user.UserNewtaskLUI;
import com.welvozo.fdg.manager.MapUtilMgr;
import com.welvozo.fdg.util.Util;
import com.welvozo.fdg.util.baidu.BaiduLocation;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No field marked ViewInject or SelectTable is assigned anywhere in this class, so those values
 * come from whatever reads the annotations.
 */
@Route(path = "/main/MainUI")
@ContentView(R.layout.ui_main)
public class MainUI extends BaseUI implements View.OnClickListener {

    /**
     * Can be null when no user row exists, so most uses check it first. showGuide replaces it with
     * the first row read from the User table.
     */
    @SelectTable(table = User.class)
    private User user;

    /**
     * Registered at the end of onCreateBase and unregistered in onDestroy, so both must stay
     * paired.
     */
    private BroadcastReceiver receiver;
    @ViewInject(R.id.storePage)
    RelativeLayout           storePageBtn;
    @ViewInject(R.id.lineStore)
    RelativeLayout           lineStoreBtn;
    @ViewInject(R.id.shake)
    FrameLayout              shake;
    @ViewInject(R.id.cartBtn)
    RelativeLayout           cartBtn;
    @ViewInject(R.id.minePage)
    RelativeLayout           minePageBtn;

    /**
     * Each tab fragment is created once with the activity and reused on every switch.
     * switchFragment adds it to the container the first time it is shown.
     */
    private ShopMainLFM     mainStore   = new ShopMainLFM();
    private SKIndexAndNearRFM       mainRFM     = new SKIndexAndNearRFM();
    private CartLFM         cartLFM     = new CartLFM();
    private MineIndexUI     mainMine    = new MineIndexUI();

    /**
     * Starts as mainStore, which is also the tab selected first, so the first switch hides and
     * shows that same fragment in one transaction.
     */
    private BaseFM          fromFragment= mainStore;
    /**
     * Tab number from 1 to 4, matching the cases in setButton. Any other value leaves every tab
     * drawn as unselected.
     */
    private int             current     = 1;

    private Timer timer = new Timer();
    /**
     * Milliseconds left on the shake countdown. updateShake loads it from STARTTIME, and the task
     * below subtracts 1000 per tick.
     */
    private long recLen = 0;
    /**
     * Example: with STARTTIME 2500 and ticks every second, recLen goes 1500, 500, then -500, so
     * the icon appears on the third tick, about three seconds after scheduling.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Timer ticks run on the timer's own thread, so the work is posted to the UI thread,
            // where recLen and the shake view are also used elsewhere.
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    recLen = recLen - 1000;
                    if (recLen < 0) {
                        // Stops further ticks; after this, the timer accepts no new tasks.
                        timer.cancel();
                        shake.setVisibility(View.VISIBLE);
                        //动画效果
                        Animation shakeAnim = AnimationUtils.loadAnimation(MainUI.this,R.anim.t_comn_shake);
                        shake.startAnimation(shakeAnim);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreateBase() {
        //设置透明状态栏
        StatusBarUtil.setTransparentForImageView(this, null);
        initXUpdateButtonDialog();
        //设置button点击事件
        storePageBtn.setOnClickListener(this);
        lineStoreBtn.setOnClickListener(this);
        cartBtn.setOnClickListener(this);
        minePageBtn.setOnClickListener(this);
        shake.setOnClickListener(this);
        // The click listeners must be set before this line, because it goes through onClick to set
        // current to 1, add the store fragment and highlight its button.
        storePageBtn.performClick();
        //更新本地数据,SVIP续费提示
        init();

        getUpgrade();

        // Writes only when the stored flag is true, which leaves it false afterwards.
        if (BaseSP.getInstance().getBoolean("UserProfitAddMoney", false)) {
            BaseSP.getInstance().put("UserProfitAddMoney", false);
        }
        // Stored coordinates are reset to "0" each time this runs, before location is started
        // below.
        InitData.save("BaiduLat", "0");
        InitData.save("BaiduLng", "0");
        //申请权限
        PowerUtil.apply(this, 100, "android.permission.READ_PHONE_STATE"
                , "android.permission.WRITE_EXTERNAL_STORAGE"
                , "android.permission.READ_EXTERNAL_STORAGE"
                , "android.permission.ACCESS_FINE_LOCATION");
        //定位
        new BaiduLocation(this);
        receiver = new ReflashMoney();
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.welvozo.fdg.updmoney");
        // 2147483647 is Integer.MAX_VALUE, the highest priority, which only decides delivery order
        // when the broadcast is sent as ordered.
        itFilter.setPriority(2147483647);
        this.registerReceiver(receiver, itFilter);
    }

    /**
     * Reads user without a null check, so callers must ensure a user is loaded; ReflashMoney does
     * that.
     */
    private void getBalance() {
        //获取余额
        JSONObject parm = new JSONObject();
        try {
            parm.put("USERID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A result of "1" copies BALANCE, SUM and TODAY into the user row and saves it. A missing
        // data object throws a JSONException, which is only logged, so nothing changes.
        BaseHttp.getInstance().query(1004, parm, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("1".equals(result.optString("result"))) {
                        JSONObject data = result.getJSONObject("data");
                        user.setBalnace(data.optString("BALANCE"));
                        user.setSum(data.optString("SUM"));
                        user.setToday(data.optString("TODAY"));
                        user.save();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * Each tab case sets current before calling setButton, because setButton highlights by current
     * and never reads its view argument.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.storePage:
                {
                    current = 1;
                    switchFragment(mainStore);
                    setButton(v);
                }
                break;
            case R.id.lineStore:
                {
                    current = 2;
                    switchFragment(mainRFM);
                    setButton(v);
                }
                break;
            case R.id.cartBtn:
                {
                    current = 3;
                    switchFragment(cartLFM);
                    setButton(v);
                }
                break;
            case R.id.minePage:
                {
                    current = 4;
                    switchFragment(mainMine);
                    setButton(v);
                }
                break;
            case R.id.shake:
                {
                    //领取红包
                    ARouter.getInstance().build("/user/UserRedAwardUI").navigation();
                }
                break;
        }
    }

    /**
     * Refreshes the stored config, then asks the server for the shake icon state. It opens the
     * renew popup only when a user is loaded and its svipShow equals 1.
     */
    private void init() {
        //更新本地配置数据
        new MapUtilMgr().updData();
        //摇红包图标
        updateShake();
        if(user != null && user.getSvipShow() == 1){
            startActivity(new Intent(this, PopupSVIPRenewUI.class));
        }
    }

    //新手引导图
    public void showGuide() {
        // Reloads the user from the database, replacing the injected value. The guide is handled
        // only for a user who has not taken the new-user task while the stored firstAward flag is
        // still true, which is its default.
        user = new Select().from(User.class).executeSingle();
        //判断是否领取了新手任务
        if (user != null && !user.isNewtask() && BaseSP.getInstance().getBoolean("firstAward", true)) {
            findViewById(R.id.guide).setVisibility(View.GONE);
            findViewById(R.id.guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    BaseSP.getInstance().put("firstAward", false);
                }
            });
            // The guide view is stored as the image's tag so the image's listener can hide it
            // through getTag. Both listeners also write firstAward false, so later calls skip this
            // block.
            findViewById(R.id.guideImage).setTag(findViewById(R.id.guide));
            //打开新手任务
            findViewById(R.id.guideImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainUI.this, UserNewtaskLUI.class));
                    ((View) v.getTag()).setVisibility(View.GONE);
                    BaseSP.getInstance().put("firstAward", false);
                }
            });
        }
    }

    /** 切换Tab显示的状态 */
    public void switchFragment(BaseFM to) {
        // A fragment not yet added is added under its class name as tag. Otherwise it is only
        // shown again, and because show alone does not re-run its lifecycle, initTitleBar and
        // onStart are called directly. commitAllowingStateLoss commits even after state is saved,
        // at the cost of losing the change on restore.
        if (!to.isAdded()) {
            //尚未添加时先添加再显示
            getSupportFragmentManager().beginTransaction()
                    .hide(fromFragment).add(R.id.fl_content, to,to.getClass().getName())
                    .show(to)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .hide(fromFragment)
                    .show(to)
                    .commitAllowingStateLoss();
            to.initTitleBar();
            to.onStart();
        }
        // Recording the new fragment here makes the next switch hide it. Choosing the tab already
        // shown hides and reshows the same fragment and re-runs its initTitleBar and onStart.
        fromFragment = to;
    }

    /**
     * Resets all four buttons to the unselected icon and grey text, then restyles only the button
     * that matches current.
     */
    private void setButton(View view) {
        ((ImageView) storePageBtn.findViewById(R.id.storePageIcon)).setImageResource(R.mipmap.ui_store_shangcheng_icon_up);
        ((TextView) storePageBtn.findViewById(R.id.storePageText)).setTextColor(ContextCompat.getColor(this,R.color.text_c_666666));
        ((ImageView) lineStoreBtn.findViewById(R.id.lineStoreIcon)).setImageResource(R.mipmap.ui_main_xxd);
        ((TextView) lineStoreBtn.findViewById(R.id.lineStoreText)).setTextColor(ContextCompat.getColor(this,R.color.text_c_666666));
        ((ImageView) cartBtn.findViewById(R.id.cartIcon)).setImageResource(R.mipmap.ui_store_page_icon_up);
        ((TextView) cartBtn.findViewById(R.id.cartText)).setTextColor(ContextCompat.getColor(this,R.color.text_c_666666));
        ((ImageView) minePageBtn.findViewById(R.id.minePageIcon)).setImageResource(R.mipmap.ui_mine_page_icon_up);
        ((TextView) minePageBtn.findViewById(R.id.minePageText)).setTextColor(ContextCompat.getColor(this,R.color.text_c_666666));
        switch (current) {
            case 1:
                ((ImageView) storePageBtn.findViewById(R.id.storePageIcon)).setImageResource(R.mipmap.ui_store_shangcheng_icon_down);
                ((TextView) storePageBtn.findViewById(R.id.storePageText)).setTextColor(ContextCompat.getColor(this,R.color.application_color));
                break;
            case 2:
                ((ImageView) lineStoreBtn.findViewById(R.id.lineStoreIcon)).setImageResource(R.mipmap.ui_main_xxd_down);
                ((TextView) lineStoreBtn.findViewById(R.id.lineStoreText)).setTextColor(ContextCompat.getColor(this,R.color.application_color));
                break;
            case 3:
                ((ImageView) cartBtn.findViewById(R.id.cartIcon)).setImageResource(R.mipmap.ui_store_page_icon_down);
                ((TextView) cartBtn.findViewById(R.id.cartText)).setTextColor(ContextCompat.getColor(this,R.color.application_color));
                break;
            case 4:
                ((ImageView) minePageBtn.findViewById(R.id.minePageIcon)).setImageResource(R.mipmap.ui_mine_page_icon_down);
                ((TextView) minePageBtn.findViewById(R.id.minePageText)).setTextColor(ContextCompat.getColor(this,R.color.application_color));
                break;
        }
    }

    /**
     * Sets bounds from 0,0 to the drawable's minimum width and height, so a caller that needs
     * explicit bounds gets its natural size.
     */
    private Drawable getDrawable1(int res){
        Drawable d = getResources().getDrawable(res);
        d.setBounds(0,0, d.getMinimumWidth(), d.getMinimumHeight());
        return d;
    }

    /**
     * Any exception in the block is swallowed, so this method never reports failure to its caller.
     */
    public void addMoneyApk() {
        PackageManager localPackageManager = this.getPackageManager();
        try {
            MapUtilMgr mapUtilMgr = new MapUtilMgr();
            // Two lookups: the value of the "taskadid" item is used as the key of a second item,
            // which marks whether this step is done.
            MapUtil map = mapUtilMgr.get(mapUtilMgr.get("taskadid").getVal());
            if (map == null || !"leftdoen".equals(map.getVal())) {
                // getPackageInfo throws when the package named by "taskapk" is not installed. The
                // jump to the catch block means the marker below is saved only when that package
                // is present.
                localPackageManager.getPackageInfo(mapUtilMgr.get("taskapk").getVal(), 1);
                AdLocal local = new AdLocal();
                local.setAdid(mapUtilMgr.get("taskadid").getVal());
                local.setOperation("LT_3");
                MapUtil mm = new MapUtil();
                mm.setItem(local.getAdid());
                mm.setVal("leftdoen");
                // Saves the marker keyed by the ad id with value "leftdoen", so the condition
                // above fails on every later resume.
                mapUtilMgr.save(mm);
            }
        } catch (Exception e) {
        }
    }

    /** 获取VersionCode判断是否有版本更新*/
    private void getUpgrade() {
        // Sends an empty parameter object. A dialog appears only when the server's VERSION is
        // strictly greater than the local version code: for example, 12 against 11 shows it, while
        // 11 against 11 does not. Confirming opens URL with ACTION_VIEW.
        JSONObject p = new JSONObject();
        //1021 app版本信息
        BaseHttp.getInstance().query(1021, p, new HttpCallBack() {
            @Override
            public void onSuccess(final JSONObject result) {
                if("1".equals(result.optString("result"))){
                    final JSONObject data = result.optJSONObject("data");
                    //本地版本号跟新版本比较
                    if(data.optInt("VERSION") > AndroidUtil.getVersionCode(MainUI.this)){
                        new XDialog1Button(MainUI.this,data.optString("MSG"), new XDialog1Button.XDialog1ButtonCallBack() {
                            @Override
                            public void confirm() {
                                Uri locationUri = Uri.parse(data.optString("URL"));
                                Intent intent = new Intent(Intent.ACTION_VIEW,locationUri);
                                startActivity(intent);
                            }
                        }).setButtonName("更新").show();
                    }
                }
            }
        });
    }

    /**
     * Any result other than 1, a code other than 1, a JSON error or a failed request hides the
     * icon. A state not in the switch leaves its visibility unchanged.
     */
    public void updateShake() {
        BaseHttp.getInstance().query(3024, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject p) {
                try {
                    // getInt throws when result is missing or not numeric, so that case lands in
                    // the catch and hides the icon.
                    if(p.getInt("result") == 1) {
                        JSONObject data = p.optJSONObject("data");
                        if(1 == data.optInt("code")) {
                            //红包数据
                            JSONObject shakeObj = data.optJSONObject("shake");
                            switch (shakeObj.optInt("state")) {
                                //等待红包
                                case 0:
                                    shake.setVisibility(View.GONE);
                                    break;
                                //领取红包
                                case 1:
                                    shake.setVisibility(View.VISIBLE);
                                    //动画效果
                                    Animation shakeAnim = AnimationUtils.loadAnimation(MainUI.this,R.anim.t_comn_shake);
                                    shake.startAnimation(shakeAnim);
                                    break;
                                //红包倒计时
                                case 2:
                                    // Case 2 leaves the icon's visibility as it is and starts the
                                    // countdown. The tick arithmetic treats STARTTIME as
                                    // milliseconds.
                                    recLen = shakeObj.optLong("STARTTIME");
                                    // task is a single instance, and a TimerTask can be scheduled
                                    // only once, so this case can run at most once per activity.
                                    timer.schedule(task, 1000, 1000);//1s
                                    break;
                            }
                        } else {
                            shake.setVisibility(View.GONE);
                        }
                    } else {
                        shake.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    shake.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                shake.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Time of the last back press that showed the prompt, in milliseconds. It starts at 0, so the
     * first press always prompts.
     */
    private long exitTime;
    /** 按两次返回键退出的方法 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击退出
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: a press at t shows the prompt; a second press at t+1500 exits, while one at
            // t+2500 prompts again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
                alert("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process after finishing this activity, not just the screen.
                System.exit(0);
            }
            // Both branches consume the back press, so the base handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void dayOnClick(View view){
    }

    /**
     * Runs addMoneyApk on every resume once a user is loaded.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (user != null) {
            addMoneyApk();
        }
    }

    /** 获取权限回调*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100:
                // Request code 100 matches the PowerUtil.apply call in onCreateBase. Index 3 is
                // read as the result for ACCESS_FINE_LOCATION, the fourth permission passed. The
                // length check skips shorter result arrays, such as an empty one.
                if(grantResults.length > 3){
                    if (grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                        alert("获取用户定位权限失败,请手动开启");
                    } else {
                        //百度地图定位
                        new BaiduLocation(this);
                    }
                }
                break;
        }
    }

    /**
     * Handles the "com.welvozo.fdg.updmoney" action registered in onCreateBase.
     */
    class ReflashMoney extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Needs a loaded user with a non-empty id, which also keeps getBalance from
            // dereferencing a null user.
            if (user != null && !Util.isEmpty(user.getUserid())) {
                getBalance();
            }
        }
    }

    /** 购物车角标背景*/
    public GradientDrawable getBadgeDrawable(Context context) {
        //新建
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置矩形
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        //设置圆角半径
        gradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        //设置颜色
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.application_color));
        //设置描边 宽度2 白色
        gradientDrawable.setStroke(2, ContextCompat.getColor(context, R.color.white));
        //返回
        return gradientDrawable;
    }
    /** 更新购物车商品数量角标*/
    public void updBadges(){
        // Without a user, nothing is requested and the badge keeps its current state.
        if(null != user){
            JSONObject p = null;
            try {
                p = new JSONObject();
                p.put("user_id",user.getUserid());
                p.put("page", 1);
                // Asks for page 1 with a limit of 9999, so in practice every cart entry comes back
                // in one response.
                p.put("limit", 9999);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().query(3030, p, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    // Sums the count field of every goods entry across every shop in goodsCart.
                    // Example: one shop with counts 2 and 1 and another with 3 gives 6.
                    long count = 0;
                    if(1 == result.optInt("result")){
                        JSONObject data = result.optJSONObject("data");
                        if(1 == data.optInt("code")){
                            JSONArray goodsCart = data.optJSONArray("goodsCart");
                            if(null != goodsCart && goodsCart.length() > 0){
                                //商家
                                for(int i=0;i<goodsCart.length();i++){
                                    JSONObject obj = goodsCart.optJSONObject(i);
                                    if(obj.optJSONArray("goods").length() > 0){
                                        //商品
                                        for(int j=0;j<obj.optJSONArray("goods").length();j++){
                                            JSONObject inside = obj.optJSONArray("goods").optJSONObject(j);
                                            count = count + inside.optLong("count");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Any path that leaves count at 0, including a bad result or code, hides the
                    // badge and clears its text.
                    if(count > 0){
                        cartBtn.findViewById(R.id.cartBadge).setVisibility(View.VISIBLE);
                        // Each call builds a fresh rounded background whose stroke width of 2 is
                        // in pixels.
                        cartBtn.findViewById(R.id.cartBadge).setBackgroundDrawable(getBadgeDrawable(MainUI.this));
                        ((TextView) cartBtn.findViewById(R.id.cartBadge)).setText(count+"");
                    }else{
                        cartBtn.findViewById(R.id.cartBadge).setVisibility(View.GONE);
                        ((TextView) cartBtn.findViewById(R.id.cartBadge)).setText("");
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the cart badge each time the screen becomes visible again.
        updBadges();
    }

    //注销
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // A countdown that reached below zero has already cancelled the timer, so this cancels
        // only while at least 1 ms was still left.
        if(recLen >= 1){
            timer.cancel();
        }
    }

}
