/*
 * Shows the user's sign-in achievement card: its parts are sized from the measured card after the
 * first layout, statistics text comes from the server and is styled through a custom tag, and a
 * server-supplied image can be shared to WeChat friends or moments. onCreateBase starts
 * everything: it loads the avatar, registers a one-shot layout listener, fires two requests keyed
 * by user_id and wires the share buttons. The statistics request fills the text through
 * Html.fromHtml with HtmlTagHandler, which turns bluefont tags into color and size spans. The
 * second request only stores a bitmap in shareBitmap, which onClick checks before sharing.
 */
package com.welvozo.fdg.activity.store.signin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.Code2Util;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.index.imageview.CircleImageView;
import com.welvozo.fdg.util.ImageUtil;
import com.welvozo.fdg.util.Share;
import com.welvozo.fdg.util.Util;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

/**
 * 签到成就分享
 */
@ContentView(R.layout.ui_store_signin_share)
@Route(path= "/singin/SigninShareUI")
public class SigninShareUI extends BaseUI implements View.OnClickListener{

    @ViewInject(R.id.code)
    ImageView code;

    @ViewInject(R.id.h1)
    TextView h1;

    @ViewInject(R.id.content)
    TextView content;

    @ViewInject(R.id.centerFrame)
    LinearLayout centerFrame;

    @ViewInject(R.id.centerFrameFrame)
    FrameLayout centerFrameFrame;

    @ViewInject(R.id.centerFrameInTop)
    LinearLayout centerFrameInTop;

    @ViewInject(R.id.centerFrameInBottom)
    LinearLayout centerFrameInBottom;

    @ViewInject(R.id.centerFrameInMain)
    LinearLayout centerFrameInMain;

    /**
     * Avatar view, loaded in onCreateBase; its wrapper headFrame is resized and positioned in
     * onGlobalLayout.
     */
    @ViewInject(R.id.head)
    CircleImageView head;
    @ViewInject(R.id.headFrame)
    FrameLayout headFrame;

	/**
	 * Current user; both requests send its user id and onCreateBase loads its head image into the
	 * avatar view.
	 */
	@SelectTable(table = User.class)
	User user;

    @ViewInject(R.id.createShareImage)
    FrameLayout createShareImage;

    /**
     * Image to share; stays null until the second request's image finishes loading, and stays null
     * if that request fails.
     */
    Bitmap shareBitmap;

    // 关于分享
    Share share;

	/**
	 * Sizes cannot be computed here because views have no width or height yet, so layout work is
	 * deferred to the listener while the two requests run in parallel with it.
	 */
	@Override
	protected void onCreateBase() {
        showLoding();
		getTitleView().setContent("我的成就");

        BaseImage.getInstance().loadSetErrorImage(user.getHead(),head, R.mipmap.base_image_face);

        centerFrame.getViewTreeObserver().addOnGlobalLayoutListener(new RightMenuOnGlobalLayoutListener());
        loadData();
        loadShareImage();
        initShareButton();
	}

    /**
     * Lays out the card proportionally from centerFrame's measured size once it is known.
     */
    private class RightMenuOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            // Removed first so it runs once; the layout params set below trigger another layout
            // pass, which would otherwise call this again.
            centerFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            //设置与顶部的距离
            FrameLayout.LayoutParams centerFrameFrameLp = (FrameLayout.LayoutParams) centerFrameFrame.getLayoutParams();
            // The frame sits below the status bar plus 15 dp. dimen_15 is already a pixel value
            // and is used as is.
            centerFrameFrameLp.topMargin = AndroidUtil.getStatusBarHeight()+getResources().getDimensionPixelSize(R.dimen.dp_15);

            //中心布局高度调整
            LinearLayout.LayoutParams centerFrameInTopLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(centerFrame.getHeight()/5.0f*3));
            centerFrameInTop.setLayoutParams(centerFrameInTopLp);

            LinearLayout.LayoutParams centerFrameInBottomLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(centerFrame.getHeight()/5.0f*2));
            centerFrameInBottom.setLayoutParams(centerFrameInBottomLp);

            // Content block is 70% of the card width, e.g. 560 px for an 800 px card.
            LinearLayout.LayoutParams centerFrameInMainLp = new LinearLayout.LayoutParams((int)(centerFrame.getWidth()/10.0f*7), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Uses the top part's height from the layout pass just finished; the 3/5 height set
            // above only applies on the next pass.
            centerFrameInMainLp.topMargin = (int) (centerFrameInTop.getHeight()/100.0f*19);
            centerFrameInMain.setLayoutParams(centerFrameInMainLp);

            //设置字体
            setFonteType();

            //设置二维码
            setCode(centerFrame.getWidth());

            //设置头像
            FrameLayout.LayoutParams headLp = new FrameLayout.LayoutParams((int)(centerFrame.getWidth()/40.0f*8), (int)(centerFrame.getWidth()/40.0f*8));
            headLp.gravity = Gravity.CENTER_HORIZONTAL;
            headLp.topMargin = centerFrameFrameLp.topMargin - (int) (centerFrame.getWidth()/40.0f*8/2.0f);
            headFrame.setLayoutParams(headLp);

            //调整下方距离
            createShareImage.setPadding(0,0,0,(int)(centerFrame.getHeight()/100.0f*4));
        }
    }

	/**
	 * A share target that the Share helper reports as unsupported is disabled and shown with its
	 * inactive icon; a supported one keeps the click listener and gets its active icon.
	 */
	public void initShareButton(){
		share =Share.get(this);
		// 微信监听
        findViewById(R.id.share_wechat_moment).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        if (share.support4WeChatFD()) {
            findViewById(R.id.share_wechat_friends).setOnClickListener(this);
            ((ImageView) findViewById(R.id.share_wechat_friends_image)).setImageResource(R.mipmap.activity_sharedialog_friend_up);
        }else {
            findViewById(R.id.share_wechat_friends).setEnabled(false);
            ((ImageView) findViewById(R.id.share_wechat_friends_image)).setImageResource(R.mipmap.activity_sharedialog_friend_enabled);
        }

        if (share.support4WeChatTL()) {
            findViewById(R.id.share_wechat_moment).setOnClickListener(this);
            ((ImageView) findViewById(R.id.share_wechat_moment_image)).setImageResource(R.mipmap.activity_sharedialog_moment_up);
        }else{
            findViewById(R.id.share_wechat_moment).setEnabled(false);
            ((ImageView) findViewById(R.id.share_wechat_moment_image)).setImageResource(R.mipmap.activity_sharedialog_moment_enabled);
        }
	}

	/**
	 * The bitmap check comes first, so neither share button does anything until the share image
	 * has loaded.
	 */
	@Override
	public void onClick(View v) {
        if (shareBitmap == null){
            alert("分享资源加载失败");
            return;
        }
		switch (v.getId()){
		case R.id.share_wechat_friends:
            // Records this page's route under "ShareSource" in preferences before the share is
            // sent; the boolean passed next is false for friends and true for moments.
            BaseSP.getInstance().put("ShareSource", "/singin/SigninShareUI");
            Share.get(this).image2WeChat(shareBitmap, false);
            break;
        case R.id.share_wechat_moment:
            BaseSP.getInstance().put("ShareSource", "/singin/SigninShareUI");
            Share.get(this).image2WeChat(shareBitmap, true);
            break;
		}
	}


    /**
     * The statistics are read two levels down: the outer "result" must be "1", then the inner
     * "code" must be 1; anything else shows the load-failure state.
     */
    public void loadData(){
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user.getUserid());
                   } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3068,
                json, new HttpCallBack() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        if ("1".equals(data.optString("result"))){
                            data = data.optJSONObject("data");
                            if (1==data.optInt("code")){
                                data = data.optJSONObject("data");
                                ((TextView)findViewById(R.id.today)).setText(data.optString("today"));

                                // Each value is wrapped in a bluefont tag so HtmlTagHandler can
                                // color it and set its size; Html.fromHtml passes tags it does not
                                // know to the handler.
                                String html = "累计报销 <bluefont color='#ff9c00' size='50px' >"+data.optString("total")+"</bluefont> 元,超过了全国 <bluefont color='#ff9c00' size='50px' >"+data.optString("china")+"</bluefont> 的用户 <br /><br />" +
                                        "累计购买 <bluefont color='#ff9c00' size='50px' >"+data.optString("buynum")+"</bluefont> 笔. 平均每月消费 <bluefont color='#ff9c00' size='50px' >"+data.optString("average")+"</bluefont> 笔.<br /><br />" +
                                        "全国排名 <bluefont color='#ff9c00' size='50px' >"+data.optString("ranking")+"</bluefont> 名";
                                content.setText(Html.fromHtml(html,null,new HtmlTagHandler()));
                                dismissLoding();
                            }else{
                                showLodingFail();
                            }
                        }else{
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
     * Has no failure branch, so on any error shareBitmap stays null and onClick shows its alert
     * instead of sharing.
     */
    public void loadShareImage(){

        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user.getUserid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3072,
                json, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if ("1".equals(data.optString("result"))){
                            data = data.optJSONObject("data");
                            if (1==data.optInt("code")){
                                BaseImage.getInstance().loadBitmap(data.optString("data"), new BaseImage.FrescoCallback() {
                                    @Override
                                    public void loadComplete(Bitmap shareBitmap) {
                                        // The outer class's field is qualified explicitly because
                                        // the callback parameter has the same name.
                                        SigninShareUI.this.shareBitmap = shareBitmap;
                                    }
                                });
                            }
                        }
                    }
                });
    }


    /**
     * 设置下方二维码 根据父布局宽度设置高度
     */
    public void setCode(int frameWidth){
        Bitmap codeBg ;
        codeBg = ImageUtil.drawableToBitmap(getResources().getDrawable(R.mipmap.ui_store_signin_share_code_border));
        code.setImageBitmap(Code2Util.createBorder("www.baidu.com",codeBg,(int)(frameWidth/100.0f*30),(int)(frameWidth/100.0f*30)));
        LinearLayout.LayoutParams codeLp = (LinearLayout.LayoutParams) code.getLayoutParams();
        // Changes the existing params object without calling setLayoutParams, so the margin shows
        // only once the view is laid out again.
        codeLp.bottomMargin = (int)(frameWidth/100.0f*5);
    }

    /**
     * Loads the font from the app assets on every call and applies it only to the h1 heading.
     */
    public void setFonteType(){
        //设置界面目标数字字体
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/MineAchievementUI2.ttf");
        h1.setTypeface(font);
    }


    /**
     * The bitmap takes the view's current size, so the view must already be laid out;
     * Bitmap.createBitmap throws for a width or height of zero.
     */
    public static Bitmap getViewBitmap(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);// 创建对应大小的bitmap
        v.draw(new Canvas(bmp));// 把view中的内容绘制在画布上
        return bmp;
    }

    /**
     * Only bluefont tags are styled: opening records where the tagged text starts, closing applies
     * spans over the text appended since then.
     */
    public class HtmlTagHandler implements Html.TagHandler {

        /**
         * Attributes of the most recently parsed tag.
         */
        private final HashMap<String, String> attributes = new HashMap<String, String>();
        /**
         * Stores the index in the final rendered text where an open tag was
         * encountered and where the matching closing tag was encountered.
         */
        private int startIndex = 0;
        /**
         * A single start index is kept, so bluefont tags must not nest; an inner opening tag would
         * move the start of the outer span.
         */
        private int stopIndex = 0;

        /**
         * The tag we'll be handling.
         */
        private static final String TAG_BLUE_FONT = "bluefont";

        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader) {
            // Attributes are read on every tag, opening or closing, before the tag name is
            // checked.
            processAttributes(xmlReader);

            if (tag.equalsIgnoreCase(TAG_BLUE_FONT)) {
                if (opening) {
                    startFont(tag, output, xmlReader);
                } else {
                    endFont(tag, output, xmlReader);
                }
            }

        }

        public void startFont(String tag, Editable output, XMLReader xmlReader) {
            startIndex = output.length();
        }

        public void endFont(String tag, Editable output, XMLReader xmlReader) {
            stopIndex = output.length();
            String color = attributes.get("color");
            // Drops the unit, e.g. "50px" becomes "50"; AbsoluteSizeSpan with one int argument
            // takes pixels.
            String size = attributes.get("size").split("px")[0];
            if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(size)) {
                // For "累计报销 <bluefont ...>120</bluefont>" the opening tag sees 5 characters in
                // output and the closing one sees 8, so characters 5 to 8 get the color.
                output.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                        startIndex, stopIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(size)) {
                output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(size)),
                        startIndex, stopIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /**
         * Reads the current tag's attributes from the parser's internal fields via reflection.
         **/
        private void processAttributes(XMLReader xmlReader) {
            // Android's Html parser is TagSoup, which does not hand tag attributes to a
            // TagHandler, so they are read from its current element's internal attribute storage.
            try {
                Field elementField = xmlReader.getClass().getDeclaredField(
                        "theNewElement");
                elementField.setAccessible(true);
                Object element = elementField.get(xmlReader);
                Field attsField = element.getClass().getDeclaredField("theAtts");
                attsField.setAccessible(true);
                Object atts = attsField.get(element);
                Field dataField = atts.getClass().getDeclaredField("data");
                dataField.setAccessible(true);
                String[] data = (String[]) dataField.get(atts);
                Field lengthField = atts.getClass().getDeclaredField("length");
                lengthField.setAccessible(true);
                int len = (Integer) lengthField.get(atts);

                // Attributes are stored five strings each; the second slot holds the name and the
                // fifth the value.
                for (int i = 0; i < len; i++) {
                    attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
                }
            } catch (Exception e) {
                // Parser internals not available; attributes stay unchanged
            }
        }
    }
}
