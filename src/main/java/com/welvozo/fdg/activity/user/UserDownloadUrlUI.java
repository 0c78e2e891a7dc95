/*
 * Fetches a share image over BaseHttp request 3072, shows it, and sends it to WeChat friends or to
 * moments on a tap. The loading indicator starts in onCreateBase. It is cleared only after the
 * bitmap arrives, or it is replaced by the failure state on any unsuccessful response. Each WeChat
 * button is disabled when Share reports that its target is not supported. The fetched bitmap is
 * kept in shareBitmap for onClick to send.
 */
package com.welvozo.fdg.activity.user;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Share;

import org.json.JSONObject;

/**
 * 下载页面
 */

@Route(path = "/user/UserDownloadUrlUI")
public class UserDownloadUrlUI extends BaseUI implements View.OnClickListener {
    @SelectTable(table = User.class)
    User user;
    @ViewInject(R.id.share_wechat_friends)
    TextView shareWechatFriends;//微信好友
    @ViewInject(R.id.share_wechat_moment)
    TextView shareWechatMoment;//微信朋友圈
    @ViewInject(R.id.image_url)
    ImageView image;
    Bitmap shareBitmap;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_download_url);
        getTitleView().setContent("邀请好友");
        showLoding();
        initShareButton();
        loadShareImage();
    }

    /**
     * Both buttons get this activity as their click listener first. The support checks below then
     * either set it again or disable the button, and a disabled view receives no clicks.
     */
    public void initShareButton() {
        Share share = Share.get(this);
        shareWechatMoment.setOnClickListener(this);
        shareWechatFriends.setOnClickListener(this);
        if (share.support4WeChatFD()) {
            findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        } else {
            findViewById(R.id.share_wechat_friends).setEnabled(false);
        }
        if (share.support4WeChatTL()) {
            findViewById(R.id.share_wechat_moment).setOnClickListener(this);
        } else {
            findViewById(R.id.share_wechat_moment).setEnabled(false);
        }
    }

    private void loadShareImage() {
        JSONObject json = null;
        try {
            json.put("user_id", user.getUserid());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Success needs both an outer result of "1" and an inner data.code of 1. The inner "data"
        // string is then handed to loadBitmap as the image source.
        BaseHttp.getInstance().query(3072, null, new HttpCallBack() {
            public void onSuccess(JSONObject json) {
                if ("1".equals(json.optString("result"))) {
                    JSONObject jsonData = json.optJSONObject("data");
                    if (1 == jsonData.optInt("code")) {
                        BaseImage.getInstance().loadBitmap(jsonData.optString("data"), new BaseImage.FrescoCallback() {
                            public void loadComplete(Bitmap bitmap) {
                                // shareBitmap is assigned only here, so it stays null until the
                                // image has loaded.
                                UserDownloadUrlUI.this.shareBitmap = bitmap;
                                UserDownloadUrlUI.this.image.setImageBitmap(UserDownloadUrlUI.this.shareBitmap);
                                dismissLoding();
                            }
                        });
                    }else{
                        // The inner code is not 1, so the image is never requested and the failure
                        // state replaces the spinner.
                        showLodingFail();
                    }
                } else {
                    // A result other than "1" shows the failure state.
                    showLodingFail();
                }

            }

            // A transport failure ends in the same failure state as a bad result.
            public void onFail() {
                super.onFail();
                showLodingFail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.share_wechat_friends:
                // Records this route under "ShareSource" before handing off to WeChat, so the
                // source is stored by the time the share completes.
                BaseSP.getInstance().put("ShareSource", "/user/UserDownloadUrlUI");
                // The boolean picks the target: false sends to a friend chat, true sends to
                // moments.
                Share.get(this).image2WeChat(shareBitmap, false);
                break;
            case R.id.share_wechat_moment:
                BaseSP.getInstance().put("ShareSource", "/user/UserDownloadUrlUI");
                Share.get(this).image2WeChat(shareBitmap, true);
                break;
        }
    }
}
