/*
 * Runs an energy-stealing game screen. On creation it fetches the user's stamina, counts, earnings
 * and rule address, and opens the rule screen if the agreement has not been accepted. Pressing the
 * start icon spins the radar view, requests the stealable users, and posts UserShowRun, which
 * waits out a minimum spin and then polls until the response is stored in data before drawUserList
 * renders it. The fields data, userDateList and httpMsg are shared between the network callbacks
 * and the handler runnables: the callbacks fill them and the runnables consume and reset them.
 * Results from the steal and rule screens update head images or the agreement state.
 */
package com.welvozo.fdg.activity.user.steal;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.view.toast.BaseToast;
import com.telnevan.frame.view.xtitleview.TitleView;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.view.StealRedView;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is laid out by the ContentView annotation, and its annotated fields are injected
 * before onCreateBase runs, since onCreateBase uses them directly.
 */
@ContentView(R.layout.ui_user_stealred_main)
@Route(path = "/user/UserStealRedMainUI")
public class UserStealRedMainUI extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.title)
    TitleView title;//顶部自定义View,标题

    /**
     * Supplies the userid sent with every request and passed to the list, share and steal screens.
     */
    @SelectTable(table = User.class)
    User user;

    @ViewInject(R.id.centerMain)
    FrameLayout centerMain; //中间主体布局

    @ViewInject(R.id.ruleLin)
    LinearLayout ruleLin; //规则布局

    @ViewInject(R.id.stealRedView)
    StealRedView stealRedView;

    @ViewInject(R.id.userTili)
    ProgressBar userTili;

    @ViewInject(R.id.startIcon)
    ImageView startIcon; //启动icon

    @ViewInject(R.id.message)
    TextView message; //message提示

    @ViewInject(R.id.myNumber)
    TextView myNumber; //偷取数量

    @ViewInject(R.id.myMoney)
    TextView myMoney; //金额

    @ViewInject(R.id.ruleTitle)
    TextView ruleTitle; //规则标题

    @ViewInject(R.id.userTiliNumber)
    TextView userTiliNumber; //用户体力数量;

    @ViewInject(R.id.userTiliBottom)
    TextView userTiliBottom;

    @ViewInject(R.id.userTiliAll)
    FrameLayout userTiliAll;

    @ViewInject(R.id.userTiliJian)
    TextView userTiliJian; //用户体力变化值

    boolean agreeFlag = false; //是否同意协议

    JSONObject data = null; //用户加载的数据

    JSONArray userDateList = null; //头像加载数据

    List<FrameLayout> userViewList = null; //用户View集合

    /**
     * Kept at ten times the server value so the progress bar can animate in tenth-steps; for
     * example sumValues 10 gives a max of 100, and the label divides by ten again.
     */
    int userTiliMax = 100; //用户体力最大值

    /**
     * Same ×10 scale as userTiliMax. UserTiliRun moves the bar toward this target, so assigning it
     * and posting userTiliRun is what animates a stamina change.
     */
    int userTiliIndex = 0; //用户体力当前值

    /**
     * Doubles as a state marker: onClick tests it for emptiness to choose start or reStart, and
     * UserShowRun compares it to the exact server-busy text to end a failed round. Any change to
     * that text must be made in all three places.
     */
    String httpMsg = ""; //http请求是否成功,异常信息

    private String ruleUrl = "";

    /**
     * Cleared in onDestroy so that a pending UserShowRun stops rescheduling itself.
     */
    boolean timerFlag = true; //是否启动循环

    /**
     * Counts the remaining one-second ticks before UserShowRun may draw; onClick resets it to 3
     * for each round.
     */
    long timeLin = 3; //最短转圈秒数

    /**
     * Built with the no-argument constructor during activity construction on the main thread, so
     * posted runnables run on the UI thread and may touch views.
     */
    Handler handler = new Handler() {

    };

    UserShowRun userShowRun = new UserShowRun();

    UserTiliRun userTiliRun = new UserTiliRun();

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.stealred_color));
        title.findViewById(R.id.comn_title_left).setOnClickListener(this); //返回
        title.findViewById(R.id.title_button_icon1).setOnClickListener(this); //列表
        title.findViewById(R.id.title_button_icon2).setOnClickListener(this); //分享
        startIcon.setOnClickListener(this);
        ruleLin.setOnClickListener(this);
        //设置启动按钮容器的宽度与最小半径保持一致
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(stealRedView.getMinRadius() * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        startIcon.setLayoutParams(params);
        //加载网络数据
        initLoadNetworkData();
    }

    /**
     * @function: 加载初始数据：体力值、规则地址，以及用户是否同意过协议
     */
    public void initLoadNetworkData() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Callbacks only act when result is 1 and code is 1; on any other outcome the stamina
        // views stay hidden and agreeFlag stays false.
        BaseHttp.getInstance().query(3026, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                switch (object.optInt("result")) {
                    case 1: //请求成功
                        JSONObject mData = object.optJSONObject("data");
                        switch (mData.optInt("code")) {
                            case 1: //查询成功
                                JSONObject myData = mData.optJSONObject("myself");
                                ruleTitle.setText(myData.optString("roleTitle")); //规则标题
                                myNumber.setText(myData.optString("cont"));//偷取数量
                                myMoney.setText(myData.optString("money")); //红包收益
                                // For example, sumValues 20 and PHYSICAL_VALUES 7 give a max of
                                // 200 and progress 70, shown as "7/20".
                                userTiliMax = myData.optInt("sumValues") * 10;
                                userTiliIndex = myData.optInt("PHYSICAL_VALUES") * 10;
                                ruleUrl = myData.optString("roleUrl");
                                //体力值加载
                                userTili.setMax(userTiliMax);
                                userTili.setProgress(userTiliIndex);
                                userTiliNumber.setText((userTiliIndex / 10) + "/" + userTiliMax / 10);
                                //底部体力赠送时间显示
                                userTiliBottom.setText("每隔" + myData.optString("MINUTES") + "分钟加" + myData.optString("PHYSICAL_STRENGTH") + "个体力值");
                                //显示体力值
                                userTiliAll.setVisibility(View.VISIBLE);
                                userTiliBottom.setVisibility(View.VISIBLE);
                                //判断是否同意过协议
                                if (1 == myData.optInt("IS_RED_ENVELOPE")) {
                                    agreeFlag = true;
                                } else {
                                    //没有同意协议,强制打开规则UI,加载协议内容
                                    agreeFlag = false;
                                    Intent intent = new Intent(UserStealRedMainUI.this, UserStealRedRuleUI.class);
                                    intent.putExtra("agreeFlag", agreeFlag);
                                    intent.putExtra("url", ruleUrl);
                                    // Request code 1 is not checked later; onActivityResult
                                    // switches only on the result code the rule screen returns.
                                    startActivityForResult(intent, 1);
                                    overridePendingTransition(0, 0);
                                }
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * @function: 加载可偷取的用户数据
     */
    public void loadUserList() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is only stored here. Drawing waits for UserShowRun, so the spin lasts at
        // least its minimum even when the reply is fast.
        BaseHttp.getInstance().write(null, 4012, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                switch (object.optInt("result")) {
                    case 1: //请求成功
                        data = object.optJSONObject("data");
                        break;
                    default:
                        // The failure path sets userDateList and httpMsg but leaves data null.
                        // UserShowRun detects failure by matching this exact message text.
                        userDateList = new JSONArray();
                        httpMsg = "休息一下,服务器快扛不住啦";
                        break;
                }
            }

            //请求失败，继续执行，不影响转圈
            @Override
            public void onFail() {
                userDateList = new JSONArray();
                httpMsg = "休息一下,服务器快扛不住啦";
            }
        });
    }

    /**
     * @function: 加载用户响应的业务列表展示
     */
    public void drawUserList() {
        // Requires data to be non-null; UserShowRun calls this only after loadUserList has stored
        // a response.
        switch (data.optInt("code")) {
            case 1: //成功
                httpMsg = "";
                // Compares the old scaled value with the new server value. For example, a stored
                // 50 and tili 3 show "-2", and a stored 30 and tili 5 show "+2". The label is
                // hidden again when a head's entrance animation ends.
                if (userTiliIndex > data.optInt("tili") * 10) {
                    //体力值改变
                    userTiliJian.setVisibility(View.VISIBLE);
                    userTiliJian.setText("-" + (userTiliIndex / 10 - data.optInt("tili")));
                    userTiliJian.startAnimation(AnimationUtils.loadAnimation(this, R.anim.t_comn_bottom_to_origin_1500));
                } else if (userTiliIndex < data.optInt("tili") * 10) {
                    //体力值改变
                    userTiliJian.setVisibility(View.VISIBLE);
                    userTiliJian.setText("+" + (data.optInt("tili") - userTiliIndex / 10));
                    userTiliJian.startAnimation(AnimationUtils.loadAnimation(this, R.anim.t_comn_bottom_to_origin_1500));
                }
                userDateList = data.optJSONArray("user");
                userTiliIndex = data.optInt("tili") * 10;
                // The bar still shows the old value, so posting userTiliRun steps it toward the
                // new userTiliIndex.
                handler.post(userTiliRun);
                if (userDateList.length() > 0) {
                    initHeads(); //绘制头像
                    message.setText(""); //消除信息
                } else {
                    stealRedView.setVisibility(View.INVISIBLE);
                    message.setText("点击按钮偷别人的能量");
                    //没有可偷的人,弹出提示
                    BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, httpMsg).show();
                }
                break;
            default: //加载失败
                userDateList = new JSONArray();
                if (2 == data.optInt("code")) {
                    // Code 2 carries the stamina in userOfValues instead of tili. No userTiliRun
                    // is posted on this path, so the bar is not animated here.
                    userTiliIndex = data.optInt("userOfValues") * 10;
                }
                stealRedView.setVisibility(View.INVISIBLE);
                message.setText("点击按钮偷别人的能量");
                httpMsg = data.optString("msg");
                BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, httpMsg).show();
                break;
        }
        // Every outcome ends by stopping the radar and restoring the start icon to its clickable
        // button size and image.
        stealRedView.stop();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(stealRedView.getMinRadius() * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        startIcon.setLayoutParams(params);
        startIcon.setImageResource(R.mipmap.ui_user_stealred_main_center_icon_button);
        startIcon.setAdjustViewBounds(true);
        startIcon.setClickable(true);
        // Cleared so the next round's UserShowRun waits for a fresh response and does not redraw
        // the old one.
        data = null; //数据为空
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comn_title_left: //返回
                this.finish();
                break;
            case R.id.title_button_icon1: //偷取列表
                Intent intent1 = new Intent(this, UserStealRedListUI.class);
                intent1.putExtra("userId", user.getUserid());
                startActivity(intent1);
                break;
            case R.id.title_button_icon2: //分享
                Intent intent2 = new Intent(this, UserStealRedShareUI.class);
                intent2.putExtra("userId", user.getUserid());
                // The share text is taken from the currently displayed counters, so it reflects
                // whatever initLoadNetworkData last set.
                intent2.putExtra("content", "分分钟偷到好友" + myNumber.getText().toString() + "个能量,共计" + myMoney.getText().toString() + "元");
                startActivity(intent2);
                break;
            // Starts one search round. The icon becomes unclickable until drawUserList or the
            // failure branch of UserShowRun restores it, which blocks overlapping rounds.
            case R.id.startIcon:
                if (agreeFlag) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    startIcon.setLayoutParams(params);
                    startIcon.setImageResource(R.mipmap.ui_user_stealred_main_center_icon);
                    startIcon.setAdjustViewBounds(true);
                    startIcon.setClickable(false);
                    message.setText("正在寻找可偷能量的人");
                    stealRedView.setVisibility(View.VISIBLE);
                    // An empty httpMsg means the previous round did not fail; the existing heads
                    // are then sent off with the near-to-far animation while the radar starts.
                    if (Util.isEmpty(httpMsg)) {
                        stealRedView.start();
                        if (userViewList != null) {
                            for (FrameLayout view : userViewList) {
                                Animation animation = AnimationUtils.loadAnimation(this, R.anim.a_comn_near_to_far);
                                animation.setFillAfter(true);
                                animation.setFillBefore(false);
                                view.startAnimation(animation);
                            }
                        }
                    } else {
                        stealRedView.reStart();
                    }
                    timeLin = 3;
                    // The first tick is at 1 s and timeLin counts 3 → 0 over the next ticks, so
                    // the data check happens about 4 s after the click.
                    handler.postDelayed(userShowRun, 1000);
                    //加载网络数据
                    loadUserList();
                } else {
                    Intent intent3 = new Intent(this, UserStealRedRuleUI.class);
                    intent3.putExtra("agreeFlag", agreeFlag);
                    intent3.putExtra("url", ruleUrl);
                    startActivityForResult(intent3, 1);
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.ruleLin: //规则界面
                Intent intent3 = new Intent(this, UserStealRedRuleUI.class);
                intent3.putExtra("agreeFlag", agreeFlag);
                intent3.putExtra("url", ruleUrl);
                startActivityForResult(intent3, 1);
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not on the request code. RESULT_OK (-1) and RESULT_CANCELED
        // (0) match no case, so a null data Intent is never read here.
        switch (resultCode) {
            case 1:
                boolean agree = data.getBooleanExtra("agreeFlag", false);
                // updateAgree toggles agreeFlag only after the server confirms, so a request is
                // sent only when the returned choice differs from the current state.
                if (agreeFlag != agree) { //状态不相同,才请求网络
                    updateAgree();
                }
                break;
            case 2:
                boolean mOnClickFlag = data.getBooleanExtra("agreeFlag", false);
                if (agreeFlag != mOnClickFlag) { //状态不相同,才请求网络
                    updateAgree();
                }
                break;
            case 3: //偷取返回,更新对应头像状态
                // Re-arms the head click guard that was cleared when the steal screen was opened
                // from a head.
                flag = true;
                switch (data.getIntExtra("code", 0)) {
                    case 1: //已偷取
                        // Heads are matched by the userid tag set in initHeads against the
                        // peopleId extra. The listener is replaced so the head no longer opens the
                        // steal screen.
                        for (FrameLayout view : userViewList) {
                            String tagId = (String) view.getTag();
                            if (tagId.equals(data.getStringExtra("peopleId"))) {
                                ImageView headRed = (ImageView) view.findViewById(R.id.headRed);
                                headRed.setImageResource(R.mipmap.view_user_stealred_main_head_2);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int mData = getIntent().getIntExtra("code", 0);
                                        BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, "已经偷取过啦~不能再偷啦~").show();
                                    }
                                });
                            }
                        }
                        break;
                    case 2: //已经被偷取
                        for (FrameLayout view : userViewList) {
                            String tagId = (String) view.getTag();
                            if (tagId.equals(data.getStringExtra("peopleId"))) {
                                ImageView headRed = (ImageView) view.findViewById(R.id.headRed);
                                headRed.setImageResource(R.mipmap.view_user_stealred_main_head_1);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int mData = getIntent().getIntExtra("code", 0);
                                        BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, "来晚了,TA的能量被偷走了").show();
                                    }
                                });
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * @function: 体力进度条逐步变化到当前体力值
     */
    class UserTiliRun implements Runnable {

        @Override
        public void run() {
            if (userTili.getProgress() < userTiliIndex) {
                userTili.setProgress(userTili.getProgress() + 1);
                handler.postDelayed(userTiliRun, 10);
            } else if (userTili.getProgress() > userTiliIndex) {
                userTili.setProgress(userTili.getProgress() - 1);
                handler.postDelayed(userTiliRun, 10);
            } else {
                userTiliNumber.setText((userTiliIndex / 10) + "/" + userTiliMax / 10);
            }
        }
    }

    /**
     * @function: 计时结束且数据返回后绘制头像
     */
    class UserShowRun implements Runnable {

        @Override
        public void run() {
            if (timerFlag) {
                if (timeLin > 0) {
                    timeLin--;
                    handler.postDelayed(userShowRun, 1000);
                } else {
                    if (data == null) {
                        // The failure branch repeats drawUserList's reset of the icon and radar,
                        // because drawUserList cannot run without data.
                        if (httpMsg.equals("休息一下,服务器快扛不住啦")) {
                            stealRedView.stop();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(stealRedView.getMinRadius() * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER;
                            startIcon.setLayoutParams(params);
                            startIcon.setImageResource(R.mipmap.ui_user_stealred_main_center_icon_button);
                            startIcon.setAdjustViewBounds(true);
                            startIcon.setClickable(true);
                            stealRedView.setVisibility(View.INVISIBLE);
                            message.setText("点击按钮偷别人的能量");
                            BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, httpMsg).show();
                        } else {
                            handler.postDelayed(userShowRun, 1000);
                        }
                    } else {
                        drawUserList();
                    }
                }
            }
        }
    }

    /**
     * Toggles rather than assigns agreeFlag on code 1, so it relies on being called only when the
     * local state differs from the user's choice. The server message is toasted whenever result is
     * 1.
     */
    public void updateAgree() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 4010, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                switch (object.optInt("result")) {
                    case 1: //请求成功
                        JSONObject mData = object.optJSONObject("data");
                        switch (mData.optInt("code")) {
                            case 1: //更新成功
                                agreeFlag = !agreeFlag;
                                break;
                        }
                        BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, mData.optString("msg")).show();
                        break;
                }
            }
        });
    }

    /**
     * Single-click guard shared by all heads, so only one steal screen opens at a time. It is
     * reset immediately in the toast branches, and otherwise only when the steal screen returns
     * result code 3.
     */
    boolean flag = true;

    /**
     * @function: 初始化头像集合
     */
    public void initHeads() {
        // Positions are computed from stealRedView's current size, so the radar must already be
        // laid out when heads are drawn.
        List<Point> points = getHeadsPosition(userDateList.length());
        userViewList = new ArrayList<>(userDateList.length());
        centerMain.removeAllViews();
        for (int i = 0; i < userDateList.length(); i++) {
            final FrameLayout view = (FrameLayout) getLayoutInflater().inflate(R.layout.view_user_stealred_main_head, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.dip2px(this, 65), Util.dip2px(this, 60));
            // Margins shift the 65×60 dp view so its centre sits on the point. For example, at
            // density 2 a point x of 300 gives a leftMargin of 300 − 65 = 235 px.
            params.leftMargin = points.get(i).x - Util.dip2px(this, 65) / 2;
            params.topMargin = points.get(i).y - Util.dip2px(this, 60) / 2;
            view.setLayoutParams(params);
            final JSONObject model = userDateList.optJSONObject(i);
            // This tag is the key onActivityResult uses to find the head to update after a steal.
            view.setTag(model.optString("userid"));
            BaseImage.getInstance().load(model.optString("HEAD"), (SimpleDraweeView) view.findViewById(R.id.headIcon));
            if (Util.isEmpty(model.optString("NICKNAME"))) {
                ((TextView) view.findViewById(R.id.headName)).setText("暂无");
            } else {
                ((TextView) view.findViewById(R.id.headName)).setText(model.optString("NICKNAME"));
            }
            ImageView headRed = (ImageView) view.findViewById(R.id.headRed);
            // The state order matters: an empty balance wins and shows the taken image, then
            // steaState 0 means the head can be stolen, and anything else is treated as already
            // stolen by this user.
            if (model.optInt("balance") <= 0) {
                headRed.setImageResource(R.mipmap.view_user_stealred_main_head_1);
            } else if (model.optInt("steaState") == 0) {
                headRed.setImageResource(R.mipmap.view_user_stealred_main_head_3);
            } else {
                headRed.setImageResource(R.mipmap.view_user_stealred_main_head_2);
            }
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.a_comn_far_to_near);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each head's entrance animation hides the stamina change label when it ends.
                    userTiliJian.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag) {
                        flag = false;
                        if (model.optInt("balance") <= 0) {
                            BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, "来晚了,TA的能量被偷走了").show();
                            flag = true;
                        } else if (model.optInt("steaState") == 0) {
                            Intent intent = new Intent(UserStealRedMainUI.this, UserStealRedStealInUI.class);
                            intent.putExtra("headIcon", model.optString("HEAD"));
                            intent.putExtra("headName", model.optString("NICKNAME"));
                            intent.putExtra("userid", user.getUserid());
                            intent.putExtra("peopleId", model.optString("userid"));
                            startActivityForResult(intent, 3);
                            overridePendingTransition(0, 0);
                        } else {
                            BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, "已经偷取过啦~不能再偷啦~").show();
                            flag = true;
                        }
                    }
                }
            });
            userViewList.add(view);
            centerMain.addView(view);
        }
        // Cleared after drawing. The next round's list comes from drawUserList, or is set to an
        // empty array on failure.
        userDateList = null;
    }

    public List<Point> getHeadsPosition(int count) {
        return getDoubleRound(count);
    }

    /**
     * Splits the heads between two rings, with half (at least one) on the inner ring. For example,
     * a count of 5 gives 2 inner and 3 outer, and a count of 1 gives 1 inner and 0 outer. With a
     * min radius of 100 and a max of 300, the inner ring has radius 180 and the outer ring 300.
     */
    public List<Point> getDoubleRound(int count) {
        List<Point> point = new ArrayList<>(count);
        Point center = new Point(stealRedView.getWidth() / 2, stealRedView.getHeight() / 2);
        int innerCount = count / 2;
        if (innerCount == 0) {
            innerCount = 1;
        }
        double radius = (stealRedView.getMaxRadius() - stealRedView.getMinRadius()) / 10.00 * 4; //内圈
        double ringRadius = radius + stealRedView.getMinRadius();
        point.addAll(getRandomPoint(center, ringRadius, innerCount, Util.dip2px(this, 60) / 2));
        radius = (stealRedView.getMaxRadius() - stealRedView.getMinRadius()) / 10.00 * 10; //外圈,总圈
        ringRadius = radius + stealRedView.getMinRadius();
        point.addAll(getRandomPoint(center, ringRadius, count - innerCount, Util.dip2px(this, 60) / 2));
        return point;
    }

    /**
     * @function: 在圆周上随机生成点
     * @param center 圆心
     * @param radius 半径
     * @param count 数量
     * @param width 头像大小
     * @return 点集合
     */
    public List<Point> getRandomPoint(Point center, double radius, int count, int width) {
        List<Point> point = new ArrayList<>(count);
        // Divides the ring's diameter into count equal slots, one point per slot, so heads spread
        // left to right without overlapping in x. With a count of 0 the division gives infinity
        // and the cast gives Integer.MAX_VALUE, but the loop never runs and an empty list is
        // returned. nextInt needs disRand of at least 1, which holds while the diameter in pixels
        // is at least count.
        int disRand = (int) ((radius * 2.00) / count);
        Random random = new Random();
        // Randomly chooses whether even or odd indices are flipped above the centre, so the
        // alternating up/down pattern varies between rounds.
        int mirrorSide = random.nextInt(2);
        for (int i = 0; i < count; i++) {
            Point pointTemp = new Point();
            // Picks an offset of 1..disRand inside slot i, measured from the ring's left edge. For
            // example, with radius 300 and count 3, disRand is 200 and slot 1 yields x from
            // center.x − 99 to center.x + 100.
            pointTemp.x = random.nextInt(disRand) + 1;
            pointTemp.x = pointTemp.x + i * disRand;
            pointTemp.x = (int) (center.x - radius + pointTemp.x);
            // x stays within center.x − radius + 1 to center.x + radius, so the square root
            // argument is never negative and the point lies on the lower half of the circle.
            pointTemp.y = (int) (center.y + Math.sqrt(radius * radius - Math.pow((pointTemp.x - center.x), 2))); //y2=y1+√(r²-(x2-x1)²)
            if (mirrorSide == 0) {
                if (i % 2 == 0) { //偶数，翻转到圆心另一侧
                    // Reflects across the centre line, giving y = 2·center.y − y, which moves the
                    // point onto the upper half of the circle.
                    pointTemp.y = pointTemp.y - (pointTemp.y - center.y) * 2;
                }
            } else {
                if (i % 2 == 1) {//奇数，翻转到圆心另一侧
                    pointTemp.y = pointTemp.y - (pointTemp.y - center.y) * 2;
                }
            }
            point.add(pointTemp);
        }
        return point;
    }

    @Override
    protected void onDestroy() {
        // Set before the superclass call; it stops UserShowRun from rescheduling, while any
        // already-queued userTiliRun steps still run out.
        timerFlag = false;
        super.onDestroy();
    }
}
