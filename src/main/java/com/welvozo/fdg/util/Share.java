/*
 * Sends text, images and web links to WeChat, QQ, Qzone and Weibo through their SDKs, and to the
 * system share chooser. One instance per process comes from get, which points it at the current
 * Activity. The WeChat, QQ and Weibo API objects are created lazily by a check method and then
 * cached, while the Qzone methods create a fresh QQ instance on every call. Public methods build a
 * platform message and pass it to one send method per platform (share2WeChat, share2QQ,
 * share2Weibo). Weibo sends attach an OAuth token kept in SharedPreferences, and a token returned
 * after sign-in is saved back there for the next share.
 */
package com.welvozo.fdg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvozo.fdg.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class Share {

	public static final String TAG = Share.class.getSimpleName();
	/**
	 * Replaced on every get call. It is used for SDK calls, resources, preferences and starting
	 * the chooser.
	 */
	private Activity activity;
	public IWXAPI getWcApi() {
		return wcApi;
	}

	public void setWcApi(IWXAPI wcApi) {
		this.wcApi = wcApi;
	}

	/**
	 * Cached API objects are created once with whatever Activity was current at that time. They
	 * are kept even after get switches activity.
	 */
	private IWXAPI wcApi;
	private Tencent qqApi;
	private IWeiboShareAPI wbApi;
	/**
	 * Set on the first successful get and never cleared.
	 */
	private static Share sShare;
	/**
	 * Minimum WeChat API level that support4WeChatTL accepts for timeline (Moments) sharing.
	 */
	private static final int WECHAT_TIMELINE_SUPPORTED_VERSION = 0x21020001;// 朋友圈
	/**
	 * Thumbnail edge in pixels. Thumbnails are forced to a 150x150 square whatever the aspect
	 * ratio of the source.
	 */
	private static final int WECHAT_THUMB_SIZE = 150;
	/**
	 * Keys under which writeWeiboToken stores the token and readWeiboToken reads it back.
	 */
	private static final String WEIBO_KEY_UID = "uid";
	private static final String WEIBO_KEY_ACCESS_TOKEN = "access_token";
	private static final String WEIBO_KEY_EXPIRES_IN = "expires_in";
	private static final String WEIBO_PREFERENCES_NAME = "com_weibo_sdk_android";

	/**
	 * Keeps one instance for the life of the process, and each call switches it to the Activity
	 * passed in. Returns null if the constructor threw.
	 */
	public static Share get(Activity activity) {
		if (sShare == null)
			try {
				sShare = new Share(activity);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		if (sShare != null)
			sShare.activity = activity;
		return sShare;
	}

	private Share(Activity activity) throws PackageManager.NameNotFoundException {
		this.activity = activity;
		Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
				PackageManager.GET_META_DATA).metaData;
	}


	/**
	 * Creates and registers the WeChat API on first use. Every WeChat method calls this before
	 * touching wcApi, except share2WeChat, which relies on it already having run.
	 */
	private void checkWeChat() {
		if (wcApi == null) {
			if (TextUtils.isEmpty("YOUR_WECHAT_APP_ID"))
				throw new RuntimeException(
						"您需要在 AndroidManifest.xml application节点下配置 微信 KEY ,例：" +
								"<meta-data android:name=\"ShareKey.WeChat\" android:value=\"a1b2c3d4e5\" />");
			wcApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
			wcApi.registerApp("YOUR_WECHAT_APP_ID");
		}
	}


	/**
	 * True only when WeChat is installed and reports an API level of at least
	 * WECHAT_TIMELINE_SUPPORTED_VERSION. support4WeChatFD, for chat sharing, checks installation
	 * alone.
	 */
	public boolean support4WeChatTL() {
		checkWeChat();
		return wcApi.isWXAppInstalled()
				&& wcApi.getWXAppSupportAPI() >= WECHAT_TIMELINE_SUPPORTED_VERSION;
	}
	public boolean support4WeChatFD() {
		checkWeChat();
		return wcApi.isWXAppInstalled();
	}


	public boolean text2WeChat(String text, boolean timeline) {
		checkWeChat();
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage message = new WXMediaMessage(textObject);
		// The same text doubles as the description.
		message.description = text;
		return share2WeChat(message, timeline);
	}

	public boolean image2WeChat(Bitmap bitmap, boolean timeline) {
		checkWeChat();
		WXImageObject imageObject = new WXImageObject();
		// The full image is encoded as a quality-100 JPEG. Passing false keeps the caller's bitmap
		// alive for the thumbnail step below.
		imageObject.imageData = bitmap2Bytes(bitmap, false);
		WXMediaMessage message = new WXMediaMessage(imageObject);
		// The 150x150 copy is encoded and then recycled. A 600x300 source is squashed to 150x150.
		message.thumbData = bitmap2Bytes(
				Bitmap.createScaledBitmap(bitmap, WECHAT_THUMB_SIZE, WECHAT_THUMB_SIZE, true), true);
		return share2WeChat(message, timeline);
	}
	/**
	 * 微信分享图片，传入一个本地图片路径或者一个网络路径。 路径以http开头即为网络路径。
	 *
	 * @param imagePath 本地路径或者网络路径
	 * @param timeline
	 *            是否可以发到朋友圈,true为接受分享的为朋友圈,false为聊天
	 */
	public void image2WeChat(String imagePath, boolean timeline) {
		checkWeChat();
		// Runs on a background thread because a network path is downloaded, and the method returns
		// before sharing with no result. Any exception, including a failed decode that leaves
		// bitmap null, ends the thread silently without sharing.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap;
				try {
					WXImageObject imageObject=new WXImageObject();
					bitmap = imagePath.startsWith("http") ? BitmapFactory
							.decodeStream(new URL(imagePath).openStream())
							: BitmapFactory.decodeFile(imagePath);
					// A network image is sent as bytes, while a local one is sent by its path so
					// WeChat reads the file itself.
					if(imagePath.startsWith("http")){
						imageObject.imageData = bitmap2Bytes(bitmap, false);
					}else{
						imageObject.imagePath = imagePath;
					}
					Bitmap newBitmap=Bitmap.createScaledBitmap(bitmap, WECHAT_THUMB_SIZE,
							WECHAT_THUMB_SIZE, true);
					// The source is released once the thumbnail exists. The full image still
					// reaches WeChat by path through imageObject.imagePath for a local file, or
					// as JPEG data for a network path.
					bitmap.recycle();

					WXMediaMessage message = new WXMediaMessage(imageObject);
					message.thumbData = bitmap2Bytes(newBitmap, true);
					share2WeChat(message, timeline);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	public boolean web2WeChat(String url, byte[] bytes, String title, String description, boolean timeline) {
		checkWeChat();
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpageObject);
		message.title = title;
		message.description = description;
		message.thumbData = bytes;
		return share2WeChat(message, timeline);
	}
	/**
	 * Builds the same webpage message as the overload above but does not send it. The caller can
	 * adjust it and then pass it to share2WeChat.
	 */
	public WXMediaMessage web2WeChat(String url, byte[] bytes, String title, String description) {
		checkWeChat();
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpageObject);
		message.title = title;
		message.description = description;
		message.thumbData = bytes;
		return message;
	}

	/**
	 * Precondition: wcApi must already exist, either through checkWeChat in another WeChat method
	 * or through setWcApi, because this method does not create it. Returns the result of the SDK's
	 * sendReq.
	 */
	public boolean share2WeChat(WXMediaMessage message, boolean timeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The leading empty string forces string joining: type 1 at millis 1234 gives "11234"
		// instead of the numeric sum 1235.
		req.transaction = "" + message.getType() + System.currentTimeMillis();
		req.message = message;
		// timeline true posts to Moments, false posts to a chat.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return wcApi.sendReq(req);
	}


	/**
	 * Creates the QQ Tencent instance once. web2QQ goes through this, while the Qzone methods
	 * create their own instance.
	 */
	private void checkQQ() {
		if (qqApi == null) {
			if (TextUtils.isEmpty("YOUR_QQ_APP_ID"))
				throw new RuntimeException(
						"您需要在 AndroidManifest.xml application节点下配置 QQ KEY ,例：" +
								"<meta-data android:name=\"ShareKey.QQ\" android:value=\"a1b2c3d4e5\" />");
			qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		}
	}


	public void web2QQ(String targetUrl, String imageUrl, String title, String summary, IUiListener listener) {
		checkQQ();
		Bundle bundle = new Bundle();
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		// The image location is chosen by prefix: "http..." is sent as a network URL, and anything
		// else as a local path. A null imageUrl throws here.
		if (imageUrl.startsWith("http")) {
			bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		}else{
			bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageUrl);
		}
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		share2QQ(bundle, listener);
	}

	public void web2Qzone(String url, String imageUrl, String title, String summary,IUiListener listener) {
		 // Replaces qqApi with a new instance on every call instead of going through checkQQ.
		 qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		Bundle bundle = new Bundle();
		bundle.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,
				QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		bundle.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);

		bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);

		bundle.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);

		// Qzone takes a list of image URLs, and this sends a one-element list.
		ArrayList<String> urlList = new ArrayList<String>();

		urlList.add(imageUrl);

		bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,

				urlList);
		qqApi.shareToQzone(activity, bundle, listener);

	}
	/**
	 * 以图文形式分享一张图片到QQ空间
	 */
	public void image2Qzone(String url, String imageUrl, String title, String summary,IUiListener listener) {
		// Builds exactly the same image-text bundle as web2Qzone.
		qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		Bundle bundle = new Bundle();
		bundle.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,
				QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		bundle.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);

		bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);

		bundle.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);

		ArrayList<String> urlList = new ArrayList<String>();

		urlList.add(imageUrl);
		bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,
				urlList);
		qqApi.shareToQzone(activity, bundle, listener);
	}

	/**
	 * Completes the QQ bundle with the app name from resources and ext int 0 before sending. qqApi
	 * must already exist.
	 */
	private void share2QQ(Bundle bundle, IUiListener listener) {
		bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getResources().getString(R.string.app_name));
		bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
		qqApi.shareToQQ(activity, bundle, listener);
	}



	/**
	 * Creates and registers the Weibo API once. share2Weibo calls this before every send.
	 */
	private void checkWeibo() {
		if (wbApi == null) {
			if (TextUtils.isEmpty("YOUR_WEIBO_APP_KEY"))
				throw new RuntimeException(
						"您需要在 AndroidManifest.xml application节点下配置 微博 KEY ,例：" +
								"<meta-data android:name=\"ShareKey.Weibo\" android:value=\"a1b2c3d4e5\" />");
			if (TextUtils.isEmpty("http://www.redirect.example"))
				throw new RuntimeException(
						"您需要在 AndroidManifest.xml application节点下配置 微博 REDIRECT_URL ,例：" +
								"<meta-data android:name=\"ShareRUrl.Weibo\" android:value=\"a1b2c3d4e5\" />");
			if (TextUtils.isEmpty("email,direct_messages_read,direct_messages_write," +
					"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
					"follow_app_official_microblog,invitation_write"))
				throw new RuntimeException(
						"您需要在 AndroidManifest.xml application节点下配置 微博 SCOPE ,例：" +
								"<meta-data android:name=\"ShareScope.Weibo\" android:value=\"a1b2c3d4e5\" />");
			wbApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
			wbApi.registerApp();
		}
	}


	public boolean text2Weibo(String text) {
		return share2Weibo(text, null, null, null, null, null, null);
	}


	public boolean image2Weibo(Bitmap imageBitmap) {
		return share2Weibo(null, null, imageBitmap, null, null, null, null);
	}


	public boolean image2Weibo(Bitmap imageBitmap, String text) {
		return share2Weibo(text, null, imageBitmap, null, null, null, null);
	}


	public boolean image2Weibo(String localOrUriPath) {
		return share2Weibo(null, localOrUriPath, null, null, null, null, null);
	}


	public boolean image2Weibo(String localUri, String text) {
		return share2Weibo(text, localUri, null, null, null, null, null);
	}


	public boolean web2Weibo(String url, Bitmap thumbBitmap, String title, String description) {
		// The post text joins title and description with two spaces, so "News" and "Today" give
		// "News  Today". The link card repeats both.
		return share2Weibo(title + "  " + description, null, null, url, thumbBitmap, title, description);
	}


	private boolean share2Weibo(String text, String localOrUri, Bitmap image, String url, Bitmap thumbImage,
								String title, String description) {
		checkWeibo();
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (!TextUtils.isEmpty(text)) {
			TextObject textObject = new TextObject();
			textObject.text = text;
			weiboMessage.textObject = textObject;
		}

		// A path wins over a bitmap when both are given. With neither, no image is attached.
		if (!TextUtils.isEmpty(localOrUri)) {
			ImageObject imageObject = new ImageObject();
			imageObject.imagePath = localOrUri;
			weiboMessage.imageObject = imageObject;
		} else if (image != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(image);
			weiboMessage.imageObject = imageObject;
		}

		// A web card is attached only when a url is given. Each card gets a fresh GUID and uses
		// the title as its default text.
		if (!TextUtils.isEmpty(url)) {
			WebpageObject mediaObject = new WebpageObject();
			mediaObject.identify = Utility.generateGUID();
			mediaObject.actionUrl = url;
			mediaObject.title = title;
			mediaObject.description = description;
			if (thumbImage != null)
				mediaObject.setThumbImage(thumbImage);
			mediaObject.defaultText = title;
			weiboMessage.mediaObject = mediaObject;
		}
		return share2Weibo(weiboMessage);
	}


	private boolean share2Weibo(WeiboMultiMessage weiboMessage) {
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// Auth settings the SDK uses if the user has to sign in.
		AuthInfo authInfo = new AuthInfo(
				activity,
				"YOUR_WEIBO_APP_KEY",
				"http://www.redirect.example",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		Oauth2AccessToken token = readWeiboToken();
		// readWeiboToken never returns null, so the stored token is sent, or "" when none has been
		// saved yet.
		String tokenStr = token != null ? token.getToken() : "";
		// Errors and cancels are ignored. Only a completed sign-in is handled, by storing its
		// token for later sends.
		return wbApi.sendRequest(activity, request, authInfo, tokenStr, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				writeWeiboToken(newToken);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	public void text2System(String text) {
		share2System(text, null);
	}

	public void image2System(String sdPath) {
		share2System(null, sdPath);
	}

	/**
	 * EXTRA_TEXT is put even when text is null. An empty or null sdPath makes a plain-text share;
	 * otherwise the file goes as a file URI stream with an image type.
	 */
	public void share2System(String text, String sdPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (TextUtils.isEmpty(sdPath))
			intent.setType("text/plain");
		else {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sdPath)));
			intent.setType("image/*");
		}
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	private void writeWeiboToken(Oauth2AccessToken token) {
		SharedPreferences.Editor editor = activity.getSharedPreferences(
				WEIBO_PREFERENCES_NAME, Context.MODE_APPEND).edit();
		editor.putString(WEIBO_KEY_UID, token.getUid());
		editor.putString(WEIBO_KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(WEIBO_KEY_EXPIRES_IN, token.getExpiresTime());
		// commit writes synchronously before returning, so the next readWeiboToken sees the new
		// token.
		editor.commit();
	}

	/**
	 * Missing values fall back to "" and 0, so a user who has never signed in gets an empty token
	 * rather than null.
	 */
	private Oauth2AccessToken readWeiboToken() {
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = activity.getSharedPreferences(
				WEIBO_PREFERENCES_NAME, Context.MODE_APPEND);
		token.setUid(pref.getString(WEIBO_KEY_UID, ""));
		token.setToken(pref.getString(WEIBO_KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(WEIBO_KEY_EXPIRES_IN, 0));
		return token;
	}

	private byte[] bitmap2Bytes(Bitmap src, boolean recycle) {
		// The output keeps the full width and height of the source. A 300x200 source gives a
		// 300x200 JPEG.
		int w = src.getWidth();
		int h = src.getHeight();
		// RGB_565 has no alpha channel, so the JPEG carries none.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		while (true) {
			canvas.drawBitmap(src, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);
			// With recycle true, src is unusable once this returns. image2WeChat passes false for
			// the caller's bitmap and true for its own thumbnail copies.
			if (recycle)
				src.recycle();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Quality 100 is the JPEG maximum.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			bitmap.recycle();
			byte[] bytes = stream.toByteArray();
			try {
				stream.close();
				return bytes;
			} catch (Exception e) {
				// retry using the height for both sides
				w = src.getHeight();
				h = src.getHeight();
			}
		}
	}

}
