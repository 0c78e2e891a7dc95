/*
 * Builds an invitation image for the current user and shares it to WeChat's timeline or chat
 * screen. onCreateBase shows a loading indicator, sets the invite code to the user's phone, wires
 * the share buttons, then posts request 2971. Whether the request succeeds or fails,
 * initShareImage runs and the indicator is dismissed. initShareImage fetches the user's head
 * bitmap and draws the share image from it, the invite link and code, the user name and the
 * content extra. It then shows the image and saves it to a file whose path lands in shareImage,
 * which onClick turns into a FileProvider URI for ACTION_SEND.
 */
package com.welvozo.fdg.activity.user.steal;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.FileUtil;
import com.welvozo.fdg.util.ImageUtil;
import com.welvozo.fdg.util.Share;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

// 邀请好友，炫耀一下
@ContentView(R.layout.ui_user_stealred_share)
public class UserStealRedShareUI extends BaseUI implements View.OnClickListener {
	@ViewInject(R.id.close)
	ImageView close;

	@ViewInject(R.id.image_url)
	ImageView imageUrl;

	@ViewInject(R.id.image_url_cache)
	SimpleDraweeView imageUrlCache;

	@SelectTable(table = User.class)
	User user;

	@ViewInject(R.id.share_wechat_moment)
	TextView shareWechatMoment;

	@ViewInject(R.id.share_wechat_friends)
	TextView shareWechatFriends;

	/**
	 * shareImage holds the saved image path and gates sharing. inviteCode is filled from the
	 * user's phone in onCreateBase, before any request returns.
	 */
	Share share;
	String shareImage = "";
	String inviteCode = "";

	@Override
	protected void onCreateBase() {
		StatusBarUtil.setTransparentForImageView(this,
				findViewById(R.id.myTitle));
		showLoding();
		inviteCode = user.getPhone();

		initShareButton();
		loadInviteCode();
		close.setOnClickListener(this);
	}

	/**
	 * Both buttons get listeners first. Any target that the Share helper reports as unsupported is
	 * then disabled, so its clicks never reach onClick.
	 */
	public void initShareButton() {
		share = Share.get(this);
		shareWechatMoment.setOnClickListener(this);
		shareWechatFriends.setOnClickListener(this);
		if (share.support4WeChatFD()) {
			findViewById(R.id.share_wechat_friends).setOnClickListener(
					UserStealRedShareUI.this);
		} else {
			findViewById(R.id.share_wechat_friends).setEnabled(false);
		}
		if (share.support4WeChatTL()) {
			findViewById(R.id.share_wechat_moment).setOnClickListener(
					UserStealRedShareUI.this);
		} else {
			findViewById(R.id.share_wechat_moment).setEnabled(false);
		}
	}

	public void loadInviteCode() {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Every branch below assigns the same value, the user's phone, so the reply only decides
		// when the image is built, not which code it carries. onFail takes the same path, so the
		// loading indicator is dismissed on failure too.
		BaseHttp.getInstance().write(null, 2971, params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject object) {
				int result = object.optInt("result");
				if (1 == result) {
					JSONObject data = object.optJSONObject("data");
					int code = data.optInt("code");
					if (1 == code) {
						inviteCode = user.getPhone();
					} else {
						inviteCode = user.getPhone();
					}
				} else {
					inviteCode = user.getPhone();
				}
				initShareImage();
				dismissLoding();
			}

			@Override
			public void onFail() {
				inviteCode = user.getPhone();
				initShareImage();
				dismissLoding();
			}
		});
	}

	public void initShareImage() {
		// The rounded head goes into a separate drawee view, while a second load delivers the raw
		// bitmap used to compose the share image. The composed image carries the invitation link
		// with inviteCode appended and an invite-number label followed by the code.
		BaseImage.getInstance().loadRounded(user.getHead(), imageUrlCache);
		BaseImage.getInstance().loadBitmap(user.getHead(),
				new BaseImage.FrescoCallback() {
					@Override
					public void loadComplete(Bitmap bitmap) {
						Bitmap shareBitmap = ImageUtil.stealRedShareImage(
								UserStealRedShareUI.this,
								"http://www.shop.example/notice/invitation.do?inviter="
										+ inviteCode,
								user.getUsername(),
								bitmap,
								getIntent().getStringExtra("content"),
								"邀请号:" + inviteCode);
						imageUrl.setImageBitmap(shareBitmap);
						// shareImage stays empty until this callback runs, so a share tap before
						// then is ignored.
						shareImage = FileUtil.saveLocal2Bitmap(shareBitmap,
								"StealRedShare.png");
					}
				});
	}

	@Override
	public void onClick(View view) {
		// Close finishes at once; share taps are ignored until the share image is saved. The
		// authority must match the FileProvider declared for the app.
		if (view.getId() == R.id.close) {
			finish();
			return;
		}
		if (TextUtils.isEmpty(shareImage)) {
			return;
		}
		Uri uriToImage = FileProvider.getUriForFile(
				UserStealRedShareUI.this,
				"com.welvozo.fdg.fileProvider",
				new File(shareImage));

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra("Kdescription", "");
		intent.putExtra(Intent.EXTRA_STREAM, uriToImage);
		// 分享的界面
		switch (view.getId()) {
		case R.id.share_wechat_moment:
			// 朋友圈
			intent.setComponent(new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareToTimeLineUI"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
			break;
		case R.id.share_wechat_friends:
			// 微信
			intent.setComponent(new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareImgUI"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without an exit animation and sets no result.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
