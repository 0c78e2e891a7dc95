/*
 * Drives the personal-centre fragment: onCreateBase inflates the page and two overlay panels, then
 * runs initAddProfit, initView, initData, initSign and initNotice in that order, so both overlays
 * are stacked in userContent and locauser is loaded before loadSign needs it. The sign-in panel
 * and the add-profit banner move only through the what codes 1 to 4 posted to handler, which start
 * TranslateAnimations built by signAnim and addProfitAnim. Hiding the sign panel chains into
 * showing the banner for users whose isAder() is false. BaseHttp replies fill the day row, the
 * notice marquee, the balance fields and the thb icon. A receiver registered in onCreateBase and
 * unregistered in onDestroy refreshes the balance, while onResume and onPause start and stop the
 * message-icon frame loop through messageFlag.
 */
package com.welvozo.fdg.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mobstat.StatService;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.view.xdialog.XDialog1Button;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.client.ClientIndexUI;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.ui.xdialog.XUserMainRetroactiveDialog;
import com.welvozo.fdg.ui.xdialog.XUserMainSignRewardDialog;
import com.welvozo.fdg.ui.xmarqueetext.MarqueeText;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personal-centre page. Stacks a sliding sign-in panel and an "add profit" banner over
 * userContent, keeps a seven-day sign-in row, and refreshes the balance when the
 * "com.welvozo.fdg.updmoney" broadcast arrives.
 */
public class UserMainUI extends BaseFM{

    /**
     * Host for the overlay panels. addProfit is added first and sign second, so the sign panel
     * draws above the banner when both are visible.
     */
    private FrameLayout userContent;
    private TextView  titleRight;
    private LinearLayout sign;
    private LinearLayout addProfit;
    private LinearLayout profit;
    /**
     * The three lists are filled in day order by initSign, so index i in each refers to the same
     * day, with 0 being day 1. loadSign and the retroactive-sign callbacks rely on this alignment.
     */
    private java.util.List<LinearLayout> days = new ArrayList<LinearLayout>();
    private java.util.List<ImageView> dayIcons = new ArrayList<>();
    private java.util.List<TextView> dayText = new ArrayList<>();
    private TextView balance;
    private TextView today;
    private TextView sum;
    private UserMgr um = new UserMgr();
    /**
     * Null means no logged-in user. It gates the sign button, loadSign and the balance refresh,
     * and it is replaced by a fresh um.get() each time initData runs, including after getBalance.
     */
    private User locauser;
    private View mBaseView;
    private ImageView thb;
    /**
     * Registered on the host activity in onCreateBase. The same instance must be passed to
     * unregisterReceiver in onDestroy.
     */
    private BroadcastReceiver receiver;
    private ImageView messageIcon;
    private MarqueeText messageContent;
    /**
     * Read by handlerMessage on each tick. onPause clears it so the next tick stops rescheduling,
     * and onResume sets it before restarting the loop.
     */
    boolean messageFlag = true;
    // Cycles the message icon frames every 500ms while the page is visible
    Handler handlerMessage = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.arg1 carries the frame last shown, and arg2 the direction when leaving the
            // middle frame. The first message from onResume has arg1 0, which is never a valid
            // resource id, so the default branch shows frame 2. After that, 2 gives 1 with arg2=2,
            // then 1 with arg2 2 gives 0, then 0 gives 1 with arg2=1, then 1 with arg2 1 gives 2.
            // The icon therefore ping-pongs 2,1,0,1,2,1,0 every 500 ms.
            if (msg.what == 1 && messageFlag){
                // A new Message is built because the Looper recycles the received one after
                // handleMessage returns, so it cannot be re-sent.
                Message message = new Message();
                switch (msg.arg1){
                    case R.mipmap.main_user_message0:
                        messageIcon.setImageResource(R.mipmap.main_user_message1);
                        message.arg1 = R.mipmap.main_user_message1;
                        message.arg2 = 1;
                        break;
                    case R.mipmap.main_user_message1:
                        if (msg.arg2 == 1){
                            messageIcon.setImageResource(R.mipmap.main_user_message2);
                            message.arg1 = R.mipmap.main_user_message2;
                        }else{
                            messageIcon.setImageResource(R.mipmap.main_user_message0);
                            message.arg1 = R.mipmap.main_user_message0;
                        }
                        break;
                    case R.mipmap.main_user_message2:
                        messageIcon.setImageResource(R.mipmap.main_user_message1);
                        message.arg1 = R.mipmap.main_user_message1;
                        message.arg2 = 2;
                        break;
                    default:
                        messageIcon.setImageResource(R.mipmap.main_user_message2);
                        message.arg1 = R.mipmap.main_user_message2;
                        break;
                }
                message.what = 1;
                handlerMessage.sendMessageDelayed(message,500);
            }
        }
    };
    @Override
    public void onCreateBase() {
        mBaseView = setContentView(R.layout.ui_main_user);
        // Setting a click listener makes the root clickable. Taps on empty areas are consumed here
        // instead of reaching views beneath the fragment.
        mBaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Both tab buttons cast the host activity to ClientIndexUI. Hosting this fragment in any
        // other activity would throw ClassCastException on click.
        mBaseView.findViewById(R.id.mainClientBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ClientIndexUI) getActivity()).updateMainClientPage();
            }
        });
        mBaseView.findViewById(R.id.mainUserBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ClientIndexUI) getActivity()).updateMainUserPage();
            }
        });
        userContent = (FrameLayout) mBaseView.findViewById(R.id.userContent);
        // Both overlays are inflated without a parent. Their size comes only from the explicit
        // width and height passed to userContent.addView in initSign and initAddProfit.
        sign = (LinearLayout)inflater.inflate(R.layout.view_main_sign, null);
        addProfit = (LinearLayout)inflater.inflate(R.layout.view_main_add_profit, null);

        // Order matters here. The banner is added before the sign panel, so the panel sits on top.
        // initView must find titleRight, balance, sum and today before initData writes them.
        // initData must set locauser before initSign calls loadSign, which skips its request when
        // locauser is null.
        initAddProfit();
        initView();
        initData();
        initSign();
        initNotice();

        receiver = new ReflashMoney();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welvozo.fdg.updmoney");
        // Integer.MAX_VALUE only places this receiver first among receivers of an ordered
        // broadcast for this action.
        intentFilter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    public void initNotice(){
        // Query 1083 is sent without parameters. Only a result of "1" with a non-empty
        // data.translate array changes the marquee, showing the TITLE of the first entry. Any
        // other reply leaves the text untouched.
        BaseHttp.getInstance().query(1083,null,new HttpCallBack(){
            @Override
            public void onSuccess(JSONObject o) {
                if ("1".equals(o.optString("result"))){
                    JSONObject data = o.optJSONObject("data");
                    if (data != null){
                        JSONArray array = data.optJSONArray("translate");
                        if (array!=null && array.length() >0){
                            messageContent.setText(array.optJSONObject(0).optString("TITLE"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the header views and wires navigation. It must run before initData and initNotice,
     * which write into balance, titleRight and messageContent.
     */
    public void initView(){
        messageIcon = (ImageView) mBaseView.findViewById(R.id.messageIcon);
        thb = (ImageView) mBaseView.findViewById(R.id.thb);
        messageContent = (MarqueeText)mBaseView.findViewById(R.id.messageContent);
        profit = (LinearLayout) mBaseView.findViewById(R.id.main_user_now);
        LinearLayout invitation = (LinearLayout) mBaseView.findViewById(R.id.main_user_invitation);
        LinearLayout userYq = (LinearLayout) mBaseView.findViewById(R.id.user_yq);
        titleRight = (TextView) mBaseView.findViewById(R.id.comn_title_right);
        balance = (TextView) mBaseView.findViewById(R.id.main_user_money);
        today = (TextView) mBaseView.findViewById(R.id.main_user_today);
        sum = (TextView) mBaseView.findViewById(R.id.main_user_sum);

        // Header navigation uses ARouter paths, except the ranking page and the notice page, which
        // are opened with explicit intents.
        profit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/user/UserProfitUI").navigation();
            }
        });
        invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),UserRankingUI.class);
                startActivity(intent);
            }
        });
        userYq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/user/UserYqUI").navigation();
            }
        });
        thb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/user/UserStealRedMainUI").navigation();
            }
        });
        // The message strip opens a fixed notice page in XWebViewActivity through the url extra.
        // The scrolling text itself comes from initNotice.
        mBaseView.findViewById(R.id.messageCore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                intent.putExtra("url","http://www.shop-portal.example/notice/index.do");
                startActivity(intent);
            }
        });
    }

    /**
     * Collects the seven day cells, labels and icons, then sizes them from the screen width. It
     * attaches the sign panel to userContent hidden, wires the sign button, and finally calls
     * loadSign to fill the row.
     */
    public void initSign(){
        days.add((LinearLayout)sign.findViewById(R.id.day1));
        days.add((LinearLayout)sign.findViewById(R.id.day2));
        days.add((LinearLayout)sign.findViewById(R.id.day3));
        days.add((LinearLayout)sign.findViewById(R.id.day4));
        days.add((LinearLayout)sign.findViewById(R.id.day5));
        days.add((LinearLayout)sign.findViewById(R.id.day6));
        days.add((LinearLayout)sign.findViewById(R.id.day7));
        dayText.add((TextView) sign.findViewById(R.id.dayText1));
        dayText.add((TextView) sign.findViewById(R.id.dayText2));
        dayText.add((TextView) sign.findViewById(R.id.dayText3));
        dayText.add((TextView) sign.findViewById(R.id.dayText4));
        dayText.add((TextView) sign.findViewById(R.id.dayText5));
        dayText.add((TextView) sign.findViewById(R.id.dayText6));
        dayText.add((TextView) sign.findViewById(R.id.dayText7));
        dayIcons.add((ImageView) sign.findViewById(R.id.dayIcon1));
        dayIcons.add((ImageView) sign.findViewById(R.id.dayIcon2));
        dayIcons.add((ImageView) sign.findViewById(R.id.dayIcon3));
        dayIcons.add((ImageView) sign.findViewById(R.id.dayIcon4));
        dayIcons.add((ImageView) sign.findViewById(R.id.dayIcon5));
        dayIcons.add((ImageView) sign.findViewById(R.id.dayIcon6));
        dayIcons.add((ImageView) sign.findViewById(R.id.dayIcon7));
        for (int i = 0; i < days.size(); i++){
            // Cells are square at 4/36 of the screen width. Integer division runs first, so a 1080
            // px width gives 1080/36=30, times 4 = 120 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidUtil.getWindowWith()/36*4, AndroidUtil.getWindowWith()/36*4);
            days.get(i).setLayoutParams(layoutParams);
            // Day cells are tagged 1 to 7 and their icons -1 to -7. The sign of a tag separates
            // cells from icons, and its magnitude gives the day.
            days.get(i).setTag(i+1);
        }

        for (int i = 0; i < dayIcons.size(); i++){
            // Icons are three fifths of a cell. For a 1080 px width that is 120/5=24, times 3 = 72
            // px. Each integer step truncates, so widths not divisible by 36 or 5 lose a few
            // pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidUtil.getWindowWith()/36*4/5*3, AndroidUtil.getWindowWith()/36*4/5*3);
            dayIcons.get(i).setLayoutParams(layoutParams);
            dayIcons.get(i).setTag(-(i+1));
        }

            // The panel starts GONE. It only becomes visible in signAnim's onAnimationStart, after
            // loadSign gets a successful reply and posts message 1.
            sign.setVisibility(View.GONE);

        // Panel height is height/100*17; for a 1920 px screen that is 1920/100=19, times 17 = 323
        // px. Handler messages 1 and 2 slide by the same expression, so the panel moves exactly
        // its own height.
        userContent.addView(sign, AndroidUtil.getWindowWith(), AndroidUtil.getWindowHeight()/100*17);
        sign.findViewById(R.id.signButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A user without an id is sent to the login route instead. The button is disabled
                // before the write so repeated taps cannot send duplicate sign requests. Every
                // failure branch re-enables it, including onFail, while a successful sign leaves
                // it disabled as the panel slides away.
                if (locauser != null && locauser.getId() != null){
                    v.setClickable(false);
                    JSONObject requestJson = new JSONObject();
                    try {
                        requestJson.put("USER_ID",locauser.getUserid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Write 2975 sends USER_ID. A data.sign equal to 1 means the sign was
                    // accepted, and data.signSeven then chooses the reward dialog showing data.msg
                    // over the plain confirmation. Both accepted branches post message 2 to slide
                    // the panel up, which can in turn bring in the add-profit banner.
                    BaseHttp.getInstance().write(getActivity(),2975,requestJson,new HttpCallBack(){
                        @Override
                        public void onSuccess(JSONObject o) {
                            if ("1".equals(o.optString("result"))){
                                JSONObject data = o.optJSONObject("data");
                                if (1 == data.optInt("sign")){
                                    if (data.optBoolean("signSeven")){
                                        handler.sendEmptyMessageDelayed(2, 0);
                                        XUserMainSignRewardDialog xUserMainSignRewardDialog = new XUserMainSignRewardDialog();
                                        xUserMainSignRewardDialog.show(getActivity(),data.optString("msg"), new XUserMainSignRewardDialog.XUserMainSignRewardDialogCallBack() {
                                            @Override
                                            public void confirm() {

                                            }

                                            @Override
                                            public void cancel() {
                                            }
                                        });
                                    }else{
                                        handler.sendEmptyMessageDelayed(2, 0);
                                        new XDialog1Button(getActivity(), "签到成功", new XDialog1Button.XDialog1ButtonCallBack() {
                                            @Override
                                            public void confirm() {
                                            }
                                        }).show();
                                    }
                                }else{
                                    // A refusal shows the server's data.msg and lets the user tap
                                    // again.
                                    v.setClickable(true);
                                    new XDialog1Button(getActivity(), data.optString("msg"), new XDialog1Button.XDialog1ButtonCallBack() {
                                        @Override
                                        public void confirm() {
                                        }
                                    }).show();
                                }
                            }else{
                                // A result other than "1" shows a fixed failure dialog and
                                // re-enables the button.
                                v.setClickable(true);
                                new XDialog1Button(getActivity(), "签到失败", new XDialog1Button.XDialog1ButtonCallBack() {
                                    @Override
                                    public void confirm() {
                                    }
                                }).show();
                            }
                        }

                        @Override
                        public void onFail() {
                            // A network failure shows nothing and only re-enables the button.
                            v.setClickable(true);
                        }
                    });
                }else{
                    ARouter.getInstance().build("/login/login").navigation();
                }
            }
        });
        loadSign();
    }
    /**
     * Fetches the week through query 1082 and paints the row, doing nothing when no user with an
     * id is loaded. Only result "1" with code 1 slides the panel in, one second after the row is
     * filled, via message 1. With result "1" but another code, the panel stays hidden and non-ader
     * users get the add-profit banner directly.
     */
    public void loadSign(){
        if (locauser != null && locauser.getId() != null){
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("USER_ID",locauser.getUserid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().query(1082,requestJson,new HttpCallBack(){
                @Override
                public void onSuccess(JSONObject o) {
                    if ("1".equals(o.optString("result"))){
                        if (1 == o.optInt("code")){
                            JSONArray array = o.optJSONArray("data");
                            // Entry i maps to day cell i. Sign 0 picks icon 2, and sign 2 picks
                            // icon 4 and makes the icon tappable for a retroactive sign. Any other
                            // value keeps icon 1.
                            for (int i = 0 ; i<array.length() ; i++){
                                JSONObject object = array.optJSONObject(i);
                                int signState = object.optInt("sign");
                                int res = R.mipmap.comn_main_sign_icon_1;
                                switch (signState){
                                    case 0:
                                        res = R.mipmap.comn_main_sign_icon_2;
                                        break;
                                    case 2:
                                        res = R.mipmap.comn_main_sign_icon_4;
                                        // index is a final copy of i, so the listener and its
                                        // nested callbacks still refer to this day after the loop
                                        // moves on.
                                        final int index = i;
                                        dayIcons.get(i).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {
                                                // The icon is disabled while the retroactive dialog
                                                // is open, and cancel re-enables it.
                                                v.setClickable(false);
                                                XUserMainRetroactiveDialog xUserMainRetroactiveDialog = new XUserMainRetroactiveDialog();
                                                xUserMainRetroactiveDialog.show(getActivity(), new XUserMainRetroactiveDialog.XUserMainRetroactiveDialogCallBack() {
                                                    @Override
                                                    public void confirm() {
                                                        v.setClickable(true);
                                                        JSONObject json = new JSONObject();
                                                        try {
                                                            // week_id is 1-based, so the first cell at index 0
                                                            // sends 1.
                                                            json.put("week_id", index + 1);
                                                            json.put("USER_ID", locauser.getUserid());
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Write 2974 reports the outcome in data.code. A
                                                        // code of "1" turns the icon to icon 1 and keeps the
                                                        // cell unclickable; any other code shows data.msg
                                                        // and re-enables it. getJSONObject throws
                                                        // JSONException when data is missing, and that
                                                        // exception is only printed.
                                                        BaseHttp.getInstance().write(getActivity(), 2974, json, new HttpCallBack() {
                                                            @Override
                                                            public void onSuccess(JSONObject o) {
                                                                if ("1".equals(o.optString("result"))) {
                                                                    try {
                                                                        if ("1".equals(o.getJSONObject("data").optString("code"))){
                                                                            v.setClickable(false);
                                                                            dayIcons.get(index).setImageResource(R.mipmap.comn_main_sign_icon_1);
                                                                            o.optJSONObject("data");
                                                                            new XDialog1Button(getActivity(), "补签成功", new XDialog1Button.XDialog1ButtonCallBack() {
                                                                                @Override
                                                                                public void confirm() {
                                                                                }
                                                                            }).show();
                                                                        }else{
                                                                            v.setClickable(true);
                                                                            new XDialog1Button(getActivity(), o.getJSONObject("data").optString("msg"), new XDialog1Button.XDialog1ButtonCallBack() {
                                                                                @Override
                                                                                public void confirm() {
                                                                                }
                                                                            }).show();
                                                                        }
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }else{
                                                                    v.setClickable(true);
                                                                    new XDialog1Button(getActivity(), "补签失败", new XDialog1Button.XDialog1ButtonCallBack() {
                                                                        @Override
                                                                        public void confirm() {
                                                                        }
                                                                    }).show();
                                                                }
                                                            }
                                                            @Override
                                                            public void onFail() {
                                                                v.setClickable(true);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void cancel() {
                                                        v.setClickable(true);
                                                    }
                                                });
                                            }
                                        });
                                        break;
                                }
                                // Every returned entry sets its label from "day". Only indices 0
                                // to 5 receive the state icon, so the seventh icon keeps the image
                                // it already has.
                                dayText.get(i).setText(object.optString("day"));
                                if (i < 6){
                                    dayIcons.get(i).setImageResource(res);
                                }
                            }
                            // The one-second delay lets the row fill before the panel slides in.
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }else{
                            // locauser is known to be non-null here because of the check at the
                            // top of loadSign.
                            if (!locauser.isAder()){
                                handler.sendEmptyMessageDelayed(3, 0);
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * Adds the banner hidden to userContent at height/100*7, e.g. 19*7 = 133 px on a 1920 px
     * screen. Messages 3 and 4 slide it by height/100*8, i.e. 152 px, so its hidden position lies
     * fully above its slot.
     */
    public void initAddProfit(){
        addProfit.setVisibility(View.GONE);
        userContent.addView(addProfit, AndroidUtil.getWindowWith(), AndroidUtil.getWindowHeight()/100*7);
        // A tap opens the partner page in XWebViewActivity, disables the button and posts message
        // 4 to slide the banner away. Nothing in this class re-enables the button.
        addProfit.findViewById(R.id.addProfitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                intent.putExtra("url","http://www.ad-partner.example/invitation/tgsy.html");
                startActivity(intent);
                v.setClickable(false);
                handler.sendEmptyMessageDelayed(4, 0);
            }
        });
    }
    /**
     * Builds a one-second vertical slide for the sign panel from start to end pixels; setFillAfter
     * keeps it at the end position. end 0 means sliding in, so the panel ends visible and
     * clickable. start 0 means sliding out, so it ends GONE and unclickable, and non-ader users
     * then get the banner via message 3. The handler always passes 0 for one of the two values.
     */
    public Animation signAnim(final int start, final int end){
        sign.clearAnimation();
        TranslateAnimation mHiddenAction = new TranslateAnimation(0,0, start, end);
        mHiddenAction.setDuration(1000);
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setFillBefore(false);
        mHiddenAction.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                sign.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                if (end == 0){
                    sign.setClickable(true);
                    sign.setVisibility(View.VISIBLE);
                }
                if (start == 0){
                    sign.setClickable(false);
                    sign.setVisibility(View.GONE);

                    // locauser is used without a null check. This branch is reached only through
                    // message 2, which the sign button posts after confirming locauser is
                    // non-null.
                    if (!locauser.isAder()){
                        handler.sendEmptyMessageDelayed(3, 0);
                    }
                }

            }
        });
        return mHiddenAction;
    }
    /**
     * Uses the same slide pattern for the banner without any follow-up message. It only toggles
     * visibility and clickability at the ends.
     */
    public Animation addProfitAnim(final int start, final int end){
        addProfit.clearAnimation();
        TranslateAnimation mHiddenAction = new TranslateAnimation(0,0, start, end);
        mHiddenAction.setDuration(1000);
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setFillBefore(false);
        mHiddenAction.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                addProfit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                if (end == 0){
                    addProfit.setClickable(true);
                    addProfit.setVisibility(View.VISIBLE);
                }
                if (start == 0){
                    addProfit.setClickable(false);
                    addProfit.setVisibility(View.GONE);
                }

            }
        });
        return mHiddenAction;
    }
    /**
     * Single dispatcher for the overlay slides: 1 shows the sign panel, 2 hides it, 3 shows the
     * banner and 4 hides it. Offsets are negative, so hidden positions are above the slot. Posting
     * with delay 0 starts each slide on the main looper after the current callback returns.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    sign.clearAnimation();
                    sign.startAnimation(signAnim(-AndroidUtil.getWindowHeight()/100*17,0));
                    break;
                case 2:
                    sign.clearAnimation();
                    sign.startAnimation(signAnim(0,-AndroidUtil.getWindowHeight()/100*17));
                    break;
                case 3:
                    addProfit.clearAnimation();
                    addProfit.startAnimation(addProfitAnim(-AndroidUtil.getWindowHeight()/100*8,0));
                    break;
                case 4:
                    addProfit.clearAnimation();
                    addProfit.startAnimation(addProfitAnim(0,-AndroidUtil.getWindowHeight()/100*8));
                    break;
            }
        }
    };

    /**
     * Reloads the user through um.get() and rebinds the header. A missing user gets a visible
     * login button. A user with isNewtask() false gets a visible button to UserNewtaskLUI; true
     * only relabels the button toward the help page and leaves its visibility as it was. Each call
     * replaces the title listener, so getBalance can rerun this safely for the UI.
     */
    public void initData()
    {
        locauser = um.get();
        if (locauser != null){
            if (!locauser.isNewtask()){
                titleRight.setVisibility(View.VISIBLE);
                titleRight.setText("领奖");
                titleRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),UserNewtaskLUI.class);
                        startActivity(intent);
                    }
                });
            }else{
                titleRight.setText("帮助");
                titleRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/comn/XWebViewActivity").withString("url","http://www.shop-portal.example/help").navigation();
                    }
                });
            }
            // The strings are shown exactly as stored on the user. getBalance refreshes them
            // before calling back here.
            balance.setText(locauser.getBalnace());
            sum.setText(locauser.getSum());
            today.setText(locauser.getToday());
        }else{
            titleRight.setVisibility(View.VISIBLE);
            titleRight.setText("登录");
            titleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/login/login").navigation();
                }
            });
        }
    }
    /**
     * Handles the update broadcast only when a user with a non-empty user id is loaded; otherwise
     * the broadcast is ignored.
     */
    class ReflashMoney extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (locauser != null && !Util.isEmpty(locauser.getUserid())){
                getBalance();
            }
        }
    }
    /**
     * Query 1004 sends the user id. On result "1" it copies BALANCE, SUM and TODAY from data into
     * locauser, persists them with save() and reruns initData, which reads the user back and
     * repaints. Other results are only logged, and a missing data object raises a JSONException
     * that is caught and printed.
     */
    private void getBalance() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("USERID",locauser.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        BaseHttp.getInstance().query(1004, requestJson, new HttpCallBack(){
            @Override
            public void onSuccess(JSONObject o) {
                try {
                    if ("1".equals(o.optString("result"))){
                        JSONObject data = o.getJSONObject("data");
                        locauser.setBalnace(data.optString("BALANCE"));
                        locauser.setSum(data.optString("SUM"));
                        locauser.setToday(data.optString("TODAY"));
                        locauser.save();
                        initData();
                    }else{
                        Log.w("xysh", "用户更新余额出错");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Query 3024 decides whether thb shows. Only result 1 with data.code 1 and data.redState 1
     * make it visible and clickable. Every other reply hides it, as do a JSONException from getInt
     * when result is absent or not numeric, and onFail.
     */
    public void initStealRed(){
        BaseHttp.getInstance().query(3024,null,new HttpCallBack(){
            @Override
            public void onSuccess(JSONObject o) {
                try {
                    if (o.getInt("result") == 1){
                        JSONObject data = o.optJSONObject("data");
                        if (1 == data.optInt("code")){
                            if (1 == data.optInt("redState")){
                                thb.setVisibility(View.VISIBLE);
                                thb.setClickable(true);
                            }else{
                                thb.setVisibility(View.GONE);
                                thb.setClickable(false);
                            }
                        }else{
                            thb.setVisibility(View.GONE);
                            thb.setClickable(false);
                        }
                    }else{
                        thb.setVisibility(View.GONE);
                        thb.setClickable(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    thb.setVisibility(View.GONE);
                    thb.setClickable(false);
                }
            }
            @Override
            public void onFail() {
                thb.setVisibility(View.GONE);
                thb.setClickable(false);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // StatService.onResume and onPause are paired with the fragment lifecycle so the page is
        // tracked only while it is in the foreground.
        StatService.onResume(getActivity());
        // messageFlag must be true before the first message is sent, or handlerMessage would drop
        // it and the loop would never start.
        messageFlag = true;
        handlerMessage.sendEmptyMessage(1);
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
        // Clearing the flag ends the icon loop at its next tick. The pending message still arrives
        // but is not rescheduled.
        messageFlag = false;
    }
    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while getActivity() still returns the host on which
        // onCreateBase registered this receiver.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}
