/*
 * Shows a bottom sheet of share targets for the text, link and image path received in the starting
 * Intent. init must run before the buttons are wired, because the wiring checks share for the two
 * chat targets and disables any that are reported unsupported. Each click turns imageUrl into a
 * FileProvider content URI. It then calls the Share helper for QQ, Qzone, Weibo or system share,
 * or starts an image-send activity of the com.tencent.mm package directly. The down button and the
 * back key both close the sheet with no exit animation.
 */
package com.welvozo.fdg.activity.comn.share;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.ImageUtil;
import com.welvozo.fdg.util.Share;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUI extends BaseUI implements View.OnClickListener{
		
	private String shareUrl;	/**分享地址*/
	private String imageUrl;	/**二维码地址*/
	private String content;	/**分享内容**/
	private String title;	/**标题**/
	private IUiListener shareListener; 	/**分享监听**/
	private String userName;	/**用户名称*/
	private String phone;	/**电话号码*/
	/**
	 * The User row is read when the instance is constructed, before onCreateBase. executeSingle
	 * gives null when no row exists, and init turns that into an empty name and phone.
	 */
	private User locauser = new Select().from(User.class).executeSingle();
	private Share share;
	
	@Override
	protected void onCreateBase() {
		StatusBarUtil.setTransparentForImageView(this, null);
		setContentView(R.layout.ui_share);
		
		init();
		
		findViewById(R.id.dialog_content).startAnimation(AnimationUtils.loadAnimation(this, R.anim.t_comn_bottom_to_origin_500));
		findViewById(R.id.down).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_qzone).setOnClickListener(this);
		findViewById(R.id.share_other).setOnClickListener(this);
		findViewById(R.id.share_weibo).setOnClickListener(this);
		// A disabled button gets no listener, so a target reported unsupported cannot be clicked.
		if(share.support4WeChatFD()){
			findViewById(R.id.share_wechat_friends).setOnClickListener(this);
		}else{
			findViewById(R.id.share_wechat_friends).setEnabled(false);
		}
		if(share.support4WeChatTL()){
			findViewById(R.id.share_wechat_moment).setOnClickListener(this);
		}else{
			findViewById(R.id.share_wechat_moment).setEnabled(false);
		}
		
	}
	
	/** 参数接收 等等 **/
	public void init(){

			shareUrl =  getIntent().getStringExtra("shareUrl");
			imageUrl =  getIntent().getStringExtra("imageUrl");
			content =   getIntent().getStringExtra("content") ;
			title =     getIntent().getStringExtra("title");
			
			if(locauser != null){
				// These values feed the QR drawings for the Weibo and system-share targets.
				userName = locauser.getUsername();
				phone = locauser.getUsername();
			}else{
				userName = "";
				phone = "";
			}
			share = Share.get(this);
			// The listener ignores completion, error and cancel, so the Share calls give no
			// feedback here.
			shareListener = new IUiListener() {
				@Override
				public void onComplete(Object response) { }
				
				@Override
				public void onError(UiError e) { }
	
				@Override
				public void onCancel() { }
			};
	}
	
	@Override
	public void onClick(View v) {
		// The URI is built before the switch on every click, including down, so imageUrl must be a
		// non-null path that the provider can map.
		Uri imageUri = FileProvider.getUriForFile(this,"com.welvozo.fdg.fileProvider",new File(imageUrl));
		switch (v.getId()) {
		case R.id.share_qq:	//	QQ
			// QQ gets the link as its own argument and also appended to the text, while Qzone gets
			// the text without it.
			share.web2QQ(shareUrl, imageUrl, title, content+shareUrl, shareListener);
			break;
		case R.id.share_qzone:	//	QQ空间
			share.image2Qzone(shareUrl,imageUrl, title, content, shareListener);
			break;
		case R.id.share_weibo:
			// Weibo gets a freshly drawn QR bitmap of shareUrl, not the file at imageUrl.
			Bitmap bitmap = ImageUtil.create2DCode(shareUrl, this,userName,phone,false);
			share.image2Weibo(bitmap, content+shareUrl); /** 微博内容  只兼容 图片*/
			break;
		case R.id.share_wechat_friends:
			Intent intent = new Intent();  
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");  
            intent.setComponent(comp);  
            intent.setAction(Intent.ACTION_SEND);  
            intent.setType("image/*");  
            intent.putExtra("Kdescription",content+shareUrl);
            intent.putExtra(Intent.EXTRA_STREAM,imageUri);  
            startActivity(intent);
            break;
		case R.id.share_wechat_moment:
			Intent intent1= new Intent();
			ComponentName comp1= new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");  
			intent1.setComponent(comp1);
			intent1.setAction("android.intent.action.SEND");
			intent1.setType("image/*");                
			// Besides NEW_TASK, this intent grants read access to the content URI, which the
			// friends intent above does not set.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);     
			intent1.putExtra("Kdescription",content+shareUrl);
			intent1.putExtra(Intent.EXTRA_STREAM,imageUri);
			startActivity(intent1);
			break;
		case R.id.down:
			finish();
			// Calling overridePendingTransition(0, 0) right after finish suppresses the exit
			// animation.
			overridePendingTransition(0, 0);
		break;
		case R.id.share_other:
			// Renders and saves a QR bitmap of shareUrl, then hands the text with the link and
			// imageUrl to the system share.
			Bitmap bitmap2 = ImageUtil.create2DCode(shareUrl, this,userName,phone,false);
			saveMyBitmap(bitmap2);
			share.share2System(content+shareUrl, imageUrl);
			break;
		}
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}
	
	/**
	 * Writes to one fixed path at full JPEG quality, so each call replaces the last file. Any
	 * exception is printed and then swallowed.
	 */
	public void saveMyBitmap(Bitmap mBitmap){
		File f = new File("/sdcard/shareTemp.jpg");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event is consumed, closing the sheet without animation. Other
		// keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
