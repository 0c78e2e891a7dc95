/*
 * Shows the user's profile tab: name, IDs, head image, order-count badges and balance figures.
 * Taps go through ARouter to order, earnings, store and account screens. onCreateBase inflates the
 * layout, styles the four badges, wires each clickable view to onClick, then lets initUserInfo
 * choose between the signed-in and signed-out views. Each onStart re-reads the single stored User
 * row and refreshes those views; when a row exists it calls getMoney, whose server reply fills the
 * badges and figures and writes store and inviter fields back into that row. onClick reads the
 * same in-memory user, so the store entry follows the status last saved by getMoney.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.view.xtitleview.TitleView;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-我的UI
 */
public class MineIndexUI extends BaseFM implements View.OnClickListener {

    private View mBaseView;
    private SimpleDraweeView iv_headiamge;
    /**
     * Loaded from the local User table when the fragment object is built; ActiveAndroid's
     * executeSingle gives the first row or null. onStart replaces this instance, and getMoney and
     * onClick use whichever one is current.
     */
    private User user = new Select().from(User.class).executeSingle();
    /**
     * Count badges over the order entries; getMoney makes each visible only while its count is
     * above zero.
     */
    private TextView notpayBadge, payBadge, receivedBadge, myorderBadge;

    /**
     * Builds one badge background: a rounded rectangle filled with the app colour, with a 2-pixel
     * white border. Callers build a new instance for each badge, so no two views hold the same
     * drawable object.
     */
    public GradientDrawable getBadgeDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        drawable.setColor(ContextCompat.getColor(context, R.color.application_color));
        drawable.setStroke(2, ContextCompat.getColor(context, R.color.white));
        return drawable;
    }

    @Override
    protected void onCreateBase() {
        mBaseView = setContentView(R.layout.ui_mine_index);
        TitleView title = (TitleView) mBaseView.findViewById(R.id.title);
        // Inserts a status-bar view as the title bar's first child, so the title content is laid
        // out after it.
        title.addView(StatusBarUtil.createStatusBarView(getActivity(), 0), 0);
        mBaseView.findViewById(R.id.comn_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/mine/MineSetUI")
                        .navigation();
            }
        });

        // The badge fields must be set here before any getMoney reply arrives, because that reply
        // writes straight into them.
        notpayBadge = (TextView) mBaseView.findViewById(R.id.notpayBadge);
        payBadge = (TextView) mBaseView.findViewById(R.id.payBadge);
        receivedBadge = (TextView) mBaseView.findViewById(R.id.receivedBadge);
        myorderBadge = (TextView) mBaseView.findViewById(R.id.myorderBadge);

        notpayBadge.setBackgroundDrawable(getBadgeDrawable(getContext()));
        payBadge.setBackgroundDrawable(getBadgeDrawable(getContext()));
        receivedBadge.setBackgroundDrawable(getBadgeDrawable(getContext()));
        myorderBadge.setBackgroundDrawable(getBadgeDrawable(getContext()));

        iv_headiamge = (SimpleDraweeView) mBaseView.findViewById(R.id.iv_headimage);
        iv_headiamge.setOnClickListener(this);
        //我的头部分（个人资料入口）
        mBaseView.findViewById(R.id.head).setOnClickListener(this);
        //订单部分
        mBaseView.findViewById(R.id.notpay).setOnClickListener(this);
        mBaseView.findViewById(R.id.pay).setOnClickListener(this);
        mBaseView.findViewById(R.id.received).setOnClickListener(this);
        mBaseView.findViewById(R.id.waitAssess).setOnClickListener(this);
        mBaseView.findViewById(R.id.myorder).setOnClickListener(this);
        //列表项
        mBaseView.findViewById(R.id.item_ljsy_btn).setOnClickListener(this);
        mBaseView.findViewById(R.id.item_yqhy).setOnClickListener(this);
        mBaseView.findViewById(R.id.item_sqrzsc).setOnClickListener(this);
        mBaseView.findViewById(R.id.item_qdsje_btn).setOnClickListener(this);
        mBaseView.findViewById(R.id.item_wdjf_btn).setOnClickListener(this);
        mBaseView.findViewById(R.id.item_xxmdjl_btn).setOnClickListener(this);
        mBaseView.findViewById(R.id.item_jfdhjl_btn).setOnClickListener(this);
        // Runs last because initUserInfo writes into the views looked up above.
        initUserInfo();
    }

    /**
     * Switches between the noLogin and yesLogin groups according to Util.IfUserLoginState. When
     * signed in it fills name, user ID, inviter ID and head image, passing base_image_face as the
     * error image. When signed out it hides both ID lines and also clears their text, so a later
     * sign-in never briefly shows the previous user's IDs.
     */
    public void initUserInfo() {
        if (Util.IfUserLoginState(user)) {
            ((TextView) mBaseView.findViewById(R.id.nice)).setText(user.getUsername());
            mBaseView.findViewById(R.id.noLogin).setVisibility(View.GONE);
            mBaseView.findViewById(R.id.yesLogin).setVisibility(View.VISIBLE);
            mBaseView.findViewById(R.id.myId).setVisibility(View.VISIBLE);
            ((TextView) mBaseView.findViewById(R.id.myId)).setText("我的ID:" + user.getUserid());
            mBaseView.findViewById(R.id.myInviterId).setVisibility(View.VISIBLE);
            ((TextView) mBaseView.findViewById(R.id.myInviterId)).setText("邀请人ID:" + user.getInviterId());
            BaseImage.getInstance().loadSetErrorImage(user.getHead(), iv_headiamge, R.mipmap.base_image_face);
        } else {
            mBaseView.findViewById(R.id.noLogin).setVisibility(View.VISIBLE);
            mBaseView.findViewById(R.id.yesLogin).setVisibility(View.GONE);
            mBaseView.findViewById(R.id.myId).setVisibility(View.GONE);
            mBaseView.findViewById(R.id.myInviterId).setVisibility(View.GONE);
            ((TextView) mBaseView.findViewById(R.id.myId)).setText("");
            ((TextView) mBaseView.findViewById(R.id.myInviterId)).setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle on every click; only the order and money-detail cases fill it, the other
        // cases navigate without extras.
        final Bundle mBundle = new Bundle();
        switch (v.getId()) {
            // Every order entry opens MineOrderUI and differs only in order_status: 0 for all
            // orders, then 10, 20, 30 and 40 for the stages named in the case comments.
            case R.id.myorder://全部
                mBundle.putInt("order_status", 0);
                ARouter.getInstance()
                        .build("/mine/MineOrderUI")
                        .with(mBundle)
                        .navigation();
                break;
            case R.id.notpay://待付款
                mBundle.putInt("order_status", 10);
                ARouter.getInstance()
                        .build("/mine/MineOrderUI")
                        .with(mBundle)
                        .navigation();
                break;
            case R.id.pay://待发货
                mBundle.putInt("order_status", 20);
                ARouter.getInstance()
                        .build("/mine/MineOrderUI")
                        .with(mBundle)
                        .navigation();
                break;
            case R.id.received://待收货
                mBundle.putInt("order_status", 30);
                ARouter.getInstance()
                        .build("/mine/MineOrderUI")
                        .with(mBundle)
                        .navigation();
                break;
            case R.id.waitAssess://待评价
                mBundle.putInt("order_status", 40);
                ARouter.getInstance()
                        .build("/mine/MineOrderUI")
                        .with(mBundle)
                        .navigation();
                break;

            case R.id.item_ljsy_btn://累计收益
                ARouter.getInstance()
                        .build("/mine/MineLjsyUI")
                        .navigation();
                break;
            case R.id.item_yqhy://邀请会员
                ARouter.getInstance()
                        .build("/user/UserDownloadUrlUI")
                        .navigation();
                break;

            case R.id.item_xxmdjl_btn://消费明细记录
                ARouter.getInstance()
                        .build("/sk/SKBuyLUI")
                        .navigation();
                break;
            // The store entry requires a signed-in user, else it opens the login route. With no
            // store ID it opens the application form; otherwise it branches on the store state
            // last saved by getMoney.
            case R.id.item_sqrzsc:
                if (Util.IfUserLoginState(user)) {
                    if (Util.isEmpty(user.getStoreId())) {
                        //跳转店铺申请
                        ARouter.getInstance()
                                .build("/store/StoreSaleUI")
                                .navigation();
                    } else {
                        // States 0, 2 and 3 open the same opened-store page, 1 opens the waiting
                        // page and -1 the failure page; any other value matches no case, so the
                        // tap does nothing.
                        switch (user.getStoreState()) {
                            case -1:
                                //跳转审核失败页面
                                ARouter.getInstance()
                                        .build("/store/StoreSaleFailUI")
                                        .withString("titleText", "审核失败")
                                        .withString("titleContext", "审核失败")
                                        .withString("msg", "")
                                        .navigation();
                                break;
                            case 0:
                                //开店成功
                                ARouter.getInstance()
                                        .build("/store/StoreSaleSuccessUI")
                                        .withString("titleText", "审核成功")
                                        .withString("titleContext", "店铺已开通")
                                        .navigation();
                                break;
                            case 1:
                                //提交店铺资料，审核中
                                ARouter.getInstance()
                                        .build("/store/StoreSaleSuccessUI")
                                        .withString("titleText", "等待审核")
                                        .withString("titleContext", "上传成功等待审核")
                                        .withString("msg", "请耐心等待,我们客服MM会在1-3个工作日审核!")
                                        .navigation();
                                break;
                            case 2:
                                ARouter.getInstance()
                                        .build("/store/StoreSaleSuccessUI")
                                        .withString("titleText", "审核成功")
                                        .withString("titleContext", "店铺已开通")
                                        .navigation();
                                break;
                            case 3:
                                ARouter.getInstance()
                                        .build("/store/StoreSaleSuccessUI")
                                        .withString("titleText", "审核成功")
                                        .withString("titleContext", "店铺已开通")
                                        .navigation();
                                break;

                        }
                    }
                } else {
                    //跳转登录页
                    ARouter.getInstance()
                            .build("/login/login")
                            .navigation();
                }
                break;
            case R.id.head://个人资料
                ARouter.getInstance()
                        .build("/mine/MineMainUI")
                        .navigation();
                break;

            case R.id.item_qdsje_btn://签到送金额
                // The sign-in and points entries both open MineMoneyInfoLUI with a title, port
                // 3066, a type key and an icon; only the type, title and icon differ between them.
                mBundle.putString("title", "签到送余额");
                mBundle.putInt("port", 3066);
                mBundle.putString("type", "redbags");
                mBundle.putInt("icon", R.mipmap.ui_mine_qdsje);
                ARouter.getInstance()
                        .build("/mine/MineMoneyInfoLUI")
                        .with(mBundle)
                        .navigation();
                break;
            case R.id.item_jfdhjl_btn://积分兑换记录
                ARouter.getInstance()
                        .build("/mine/MineExchangeUI")
                        .navigation();
                break;
            case R.id.item_wdjf_btn://我的积分
                // Same extras as the sign-in entry, plus button1_address and button1_name, a route
                // and a label handed to the target screen.
                mBundle.putString("title", "我的积分");
                mBundle.putInt("port", 3066);
                mBundle.putString("type", "integral");
                mBundle.putInt("icon", R.mipmap.ui_mine_wdjf);
                mBundle.putString("button1_address", "/mine/MineScoreRecharge");
                mBundle.putString("button1_name", "积分充值");
                ARouter.getInstance()
                        .build("/mine/MineMoneyInfoLUI")
                        .with(mBundle)
                        .navigation();
                break;
            // The head image and the head area both open MineMainUI, since each view is wired to
            // this listener.
            case R.id.iv_headimage://头像
                ARouter.getInstance()
                        .build("/mine/MineMainUI")
                        .navigation();
                break;
        }
    }

    /**
     * @Title: getMoney
     * @Description: 查询金额
     */
    private void getMoney() {
        // Sends the user ID as request 3063. The reply is used only when its result is "1" and the
        // inner code is 1, and the figures are then read from data.data.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3063, jobj, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if ("1".equals(result.optString("result"))) {
                    // 查询成功
                    JSONObject data = result.optJSONObject("data");
                    // optInt gives 0 for a missing or non-numeric count, so an absent count hides
                    // its badge. A shown count uses optString, so the badge text is the server's
                    // value as sent; a waitPay of 3, for example, shows "3".
                    if (1 == data.optInt("code")) {
                        JSONObject jobj = data.optJSONObject("data");
                        // 待支付订单角标
                        if (jobj.optInt("waitPay") > 0) {
                            notpayBadge.setVisibility(View.VISIBLE);
                            notpayBadge.setText(jobj.optString("waitPay"));
                        } else {
                            notpayBadge.setVisibility(View.GONE);
                            notpayBadge.setText("");
                        }
                        // 待发货订单角标
                        if (jobj.optInt("waitShip") > 0) {
                            payBadge.setVisibility(View.VISIBLE);
                            payBadge.setText(jobj.optString("waitShip"));
                        } else {
                            payBadge.setVisibility(View.GONE);
                            payBadge.setText("");
                        }
                        // 待收货订单角标
                        if (jobj.optInt("waitReceivingNum") > 0) {
                            receivedBadge.setVisibility(View.VISIBLE);
                            receivedBadge.setText(jobj.optString("waitReceivingNum"));
                        } else {
                            receivedBadge.setVisibility(View.GONE);
                            receivedBadge.setText("");
                        }
                        // 待评价订单角标
                        if (jobj.optInt("waitEvaluate") > 0) {
                            myorderBadge.setVisibility(View.VISIBLE);
                            myorderBadge.setText(jobj.optString("waitEvaluate"));
                        } else {
                            myorderBadge.setVisibility(View.GONE);
                            myorderBadge.setText("");
                        }

                        //余额
                        JSONObject money_obj = jobj.optJSONObject("money");
                        ((TextView) mBaseView.findViewById(R.id.item_lisy_value)).setText(jobj.optString("availableBalance"));
                        //签到送
                        ((TextView) mBaseView.findViewById(R.id.item_qdsje_value)).setText(jobj.optString("redbags"));
                        //我的积分
                        ((TextView) mBaseView.findViewById(R.id.item_wdjf_value)).setText(jobj.optString("integral"));
                        //我的团队
                        ((TextView) mBaseView.findViewById(R.id.item_wdtd_value)).setText(jobj.optString("inviterSize"));

                        // Copies the reply's balance, store ID, store state and inviter ID into
                        // the in-memory user, with a store state of 0 when store_status is absent.
                        // It then saves the row, so onClick's store routing and the next onStart
                        // both see these values.
                        user.setBalnace(jobj.optString("EARN_23"));
                        user.setStoreId(jobj.optString("store_id"));
                        user.setStoreState(jobj.optInt("store_status", 0));
                        user.setInviterId(jobj.optString("inviter_id"));
                        //更新字段
                        user.save();
                        // The inviter line is redrawn here because the inviter ID has just been
                        // replaced from the reply and can differ from what initUserInfo showed.
                        if (Util.isEmpty(user.getInviterId())) {
                            mBaseView.findViewById(R.id.myInviterId).setVisibility(View.GONE);
                            ((TextView) mBaseView.findViewById(R.id.myInviterId)).setText("");
                        } else {
                            mBaseView.findViewById(R.id.myInviterId).setVisibility(View.VISIBLE);
                            ((TextView) mBaseView.findViewById(R.id.myInviterId)).setText("邀请人ID:" + user.getInviterId());
                        }
                        ((TextView) mBaseView.findViewById(R.id.nice)).setText(user.getUsername());

                    }
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the stored user every time the fragment starts, so initUserInfo draws from the
        // row as it stands now, not from the copy loaded at construction.
        user = new Select().from(User.class).executeSingle();
        //判断用户信息
        initUserInfo();
        // The image loads and getMoney need a user row, and getMoney sends its user ID, so they
        // are skipped when none exists. showGuide runs in either case and needs the host activity
        // to be MainUI because of the cast.
        if (user != null) {
            if (mBaseView != null) {
                BaseImage.getInstance().load(user.getHead(), (SimpleDraweeView) mBaseView.findViewById(R.id.iv_headimage));
            }
            getMoney();
            //设置默认头像
            BaseImage.getInstance().loadSetErrorImage(user.getHead(), iv_headiamge, R.mipmap.base_image_face);
        }
        ((MainUI) getActivity()).showGuide();
    }


    @Override
    public boolean setTitleIsShow() {
        // Reports false to BaseFM's title query; the visible title bar is the layout's own
        // TitleView, prepared in onCreateBase.
        return false;
    }

}
