/*
 * Shows the user's achievement card: the avatar loads at once, a request for the user's figures
 * fills the labels, and a one-time layout listener sizes every part of the card from the measured
 * frame, sets fonts and draws the QR code. Share buttons are enabled according to what Share
 * reports. A click renders the share region to a bitmap, saves it, wraps it in a FileProvider URI
 * and sends it to a chosen WeChat share screen. The loading state set on create ends only on a
 * successful reply and turns to failure otherwise.
 */
package com.welvozo.fdg.activity.mine;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Code2Util;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.index.imageview.CircleImageView;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.util.ImageUtil;
import com.welvozo.fdg.util.Share;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/mine/MineAchievementUI")
@ContentView(R.layout.ui_mine_achievement)
public class MineAchievementUI extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.head)
    CircleImageView head;//头像
    @ViewInject(R.id.headFrame)
    FrameLayout headFrame;//头像布局
    @ViewInject(R.id.centerFrame)
    LinearLayout centerFrame;//最大的区域
    @ViewInject(R.id.centerFrameFrame)
    FrameLayout centerFrameFrame;
    @ViewInject(R.id.centerFrameInTop)
    LinearLayout centerFrameInTop;
    @ViewInject(R.id.centerFrameInBottom)
    LinearLayout centerFrameInBottom;
    @ViewInject(R.id.centerFrameInMain)
    LinearLayout centerFrameInMain;//内容
    @ViewInject(R.id.code)
    ImageView code;//二维码
    @ViewInject(R.id.h1)
    TextView h1;
    @ViewInject(R.id.h2l1)
    TextView h2l1;
    @ViewInject(R.id.h2l2)
    TextView h2l2;
    @ViewInject(R.id.h3l1)
    TextView h3l1;
    @ViewInject(R.id.h3l2)
    TextView h3l2;//佣金比例
    @ViewInject(R.id.h3l3)
    TextView h3l3;
    @ViewInject(R.id.h4l1)
    TextView h4l1;//订单数
    @ViewInject(R.id.h4l2)
    TextView h4l2;
    @ViewInject(R.id.h4l3)
    TextView h4l3;
    @ViewInject(R.id.h4l4)
    TextView h4l4;//月均赚取
    @ViewInject(R.id.h4l5)
    TextView h4l5;
    @ViewInject(R.id.h5)
    TextView h5;
    @ViewInject(R.id.h6)
    TextView h6;//我的业绩
    @ViewInject(R.id.codeTitle)
    TextView codeTitle;
    @ViewInject(R.id.codeBottom)
    ImageView codeBottom;
    @ViewInject(R.id.createShareImage)
    FrameLayout createShareImage;//生成分享图片的区域
    @ViewInject(R.id.imageTop)
    ImageView imageTop;
    @ViewInject(R.id.comn_title_left)
    ImageView back;

    /**
     * Read once when the activity is constructed; loadData and the avatar load both use this
     * snapshot.
     */
    private User user = new UserMgr().get();

    /**
     * Renders the view's current drawing into a new ARGB bitmap of the same size, so it needs a
     * laid-out view; Bitmap.createBitmap throws IllegalArgumentException for a zero width or
     * height.
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setTransparentForImageView(this, findViewById(R.id.myTitle));
        // Cleared by loadData, either by dismissing on success or by switching to the failure
        // state.
        showLoding();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置头像
        BaseImage.getInstance().load(user.getHead(), head);
        // Sizes are zero before the first layout pass, so all proportional sizing waits for this
        // callback.
        centerFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Removed first so the layout changes made below, which trigger another pass,
                // don't run this sizing again.
                centerFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                FrameLayout.LayoutParams centerFrameFrameLayoutParams = (FrameLayout.LayoutParams) centerFrameFrame.getLayoutParams();
                // The card overlaps the bottom tenth of the top image; a 400 px image gives a 360
                // px margin.
                centerFrameFrameLayoutParams.topMargin = imageTop.getHeight() - (int) (imageTop.getHeight() / 10.0F);
                //布局界面
                LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (centerFrame.getHeight() / 5.0F * 3));
                centerFrameInTop.setLayoutParams(topParams);
                LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (centerFrame.getHeight() / 5.0F * 2));
                centerFrameInBottom.setLayoutParams(bottomParams);
                // The content column is 70 percent of the frame width.
                LinearLayout.LayoutParams centerFrameInMainParams = new LinearLayout.LayoutParams((int) (centerFrame.getWidth() / 10.0F * 7), LinearLayout.LayoutParams.WRAP_CONTENT);
                //内容布局调整
                centerFrameInMainParams.topMargin = (int) (centerFrameInTop.getHeight() / 100.0F * 19);
                centerFrameInMain.setLayoutParams(centerFrameInMainParams);
                //字体调整
                setFonteType();
                //二维码调整
                setCode(centerFrame.getWidth());
                //头像调整
                FrameLayout.LayoutParams headFrameParams = new FrameLayout.LayoutParams((int) (centerFrame.getWidth() / 40.0F * 8), (int) (centerFrame.getWidth() / 40.0F * 8));
                headFrameParams.gravity = Gravity.CENTER_HORIZONTAL;
                headFrameParams.topMargin = centerFrameFrameLayoutParams.topMargin - (int) (centerFrame.getWidth() / 40.0F * 8 / 2);
                headFrame.setLayoutParams(headFrameParams);
                //分享部分调整
                createShareImage.setPadding(0,0,0,(int)(centerFrame.getHeight() / 100.0F * 4));//底部填补
            }
        });
        // Runs straight away, without waiting for the layout callback above.
        loadData();
        initShareButton();
    }

    /**
     * Registers both share buttons, then for each target Share does not support it disables the
     * button and swaps in the alternate icon; supported targets get the listener again and the
     * active icon.
     */
    public void initShareButton() {
        share = Share.get(this);
        findViewById(R.id.share_wechat_moment).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);

        if (share.support4WeChatFD()) {
            findViewById(R.id.share_wechat_friends).setOnClickListener(this);
            ((ImageView) findViewById(R.id.share_wechat_friends_image)).setImageResource(R.mipmap.activity_sharedialog_friend_up);
        } else {
            findViewById(R.id.share_wechat_friends).setEnabled(false);
            ((ImageView) findViewById(R.id.share_wechat_friends_image)).setImageResource(R.mipmap.activity_sharedialog_friend_enabled);
        }

        if (share.support4WeChatTL()) {
            findViewById(R.id.share_wechat_moment).setOnClickListener(this);
            ((ImageView) findViewById(R.id.share_wechat_moment_image)).setImageResource(R.mipmap.activity_sharedialog_moment_up);
        } else {
            findViewById(R.id.share_wechat_moment).setEnabled(false);
            ((ImageView) findViewById(R.id.share_wechat_moment_image)).setImageResource(R.mipmap.activity_sharedialog_moment_enabled);
        }
    }

    /**
     * Sends the user id under request code 3049; a result of "1" fills the figures from the data
     * object, any other result or a failed request shows the loading failure.
     */
    public void loadData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3049, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if ("1".equals(jsonObject.optString("result"))) {
                    dismissLoding();
                    JSONObject data = jsonObject.optJSONObject("data");
                    h2l1.setText(data.optString("EARN_24"));
                    h3l2.setText(data.optString("rate"));//佣金比例
                    h4l1.setText(data.optString("orderCount"));//笔单
                    h4l4.setText(data.optString("monthAvg"));//月赚取
                    h6.setText(data.optString("myAchievement"));//我的业绩
                } else {
                    showLodingFail();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                showLodingFail();
            }
        });
    }

    /**
     * Sizes from the card width: a 1000 px width gives a 350 px bordered QR code of a fixed string
     * with a 30 px top margin, and a 600 px wide bottom image pulled up 60 px under it.
     */
    public void setCode(int width) {
        code.setImageBitmap(Code2Util.createBorder("www.baidu.com",ImageUtil.drawableToBitmap(getResources().getDrawable(R.mipmap.ui_mine_achievement_2code_border)),(int)((float)width/100*35),(int)((float)width/100*35)));
        ((LinearLayout.LayoutParams)code.getLayoutParams()).topMargin = (int)((float)width/100*3);
        LinearLayout.LayoutParams codeBottomLayoutParams = (LinearLayout.LayoutParams)codeBottom.getLayoutParams();
        codeBottomLayoutParams.width = (int)((float)width/200*120);
        codeBottomLayoutParams.topMargin = -(int)((float)width/100*6);
    }

    /**
     * Loads two asset fonts; every label takes the first except h6, which takes the second.
     */
    public void setFonteType() {
        Typeface fontType0 = Typeface.createFromAsset(getAssets(), "fonts/MineAchievementUI2.ttf");
        Typeface fontType1 = Typeface.createFromAsset(getAssets(), "fonts/MineAchievementUI1.ttf");
        h1.setTypeface(fontType0);
        h2l1.setTypeface(fontType0);
        h2l2.setTypeface(fontType0);
        h3l1.setTypeface(fontType0);
        h3l2.setTypeface(fontType0);
        h3l3.setTypeface(fontType0);
        h4l1.setTypeface(fontType0);
        h4l2.setTypeface(fontType0);
        h4l3.setTypeface(fontType0);
        h4l4.setTypeface(fontType0);
        h4l5.setTypeface(fontType0);
        h5.setTypeface(fontType0);
        codeTitle.setTypeface(fontType0);
        h6.setTypeface(fontType1);
    }


    /**
     * Path of the last saved share image, replaced on each click.
     */
    String shareImage;

    /**
     * Renders and saves the share region on every click, before the branch on button id, so the
     * image reflects the labels as they are at that moment.
     */
    @Override
    public void onClick(View v) {

        shareImage = ImageUtil.saveBitmap("Achievement", getViewBitmap(createShareImage));
        File file = new File(shareImage);
        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "com.welvozo.fdg.fileProvider", file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra("Kdescription", "");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        switch (v.getId()) {
            case R.id.share_wechat_friends:
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                startActivity(intent);
                break;
            // Only the timeline branch sets NEW_TASK and grants read access to the image URI; the
            // friends branch sends the intent with no flags.
            case R.id.share_wechat_moment:
                ComponentName contextComp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(contextComp);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                break;
        }
    }

    /**
     * Hides the base title bar; this screen uses its own title with the back button wired on
     * create.
     */
    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * Set in initShareButton and used there to pick which buttons stay enabled.
     */
    Share share;

    public void share(View view) {

    }
}
