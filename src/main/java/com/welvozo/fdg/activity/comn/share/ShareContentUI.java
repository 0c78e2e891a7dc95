/*
 * Lets the user pick a share sentence and hands it, with a QR image path and an invite link, to
 * ShareUI. On creation it shows loading, fetches the sentence list (request 1055) into the text
 * box and, for a user with an id, fetches the invite code (request 2971). The invite-code callback
 * dismisses loading, or it is dismissed at once when there is no user id. round picks a random
 * cached sentence. share builds the link from the invite code, the user id or a download address,
 * renders its QR bitmap and starts ShareUI.
 */
package com.welvozo.fdg.activity.comn.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Util;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.ImageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareContentUI extends BaseUI{
 
	private EditText shareContent;/*内容*/
	/**
	 * Holds the cached sentence list that round picks from; it stays null until request 1055
	 * succeeds.
	 */
	private JSONArray list;
	@SelectTable(table=User.class) private User user;
	/**
	 * Stays null until the invite-code reply succeeds; until then, share falls back to the user
	 * id.
	 */
	private String yqCode;
	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_user_share);
		 
		getTitleView().setContent("分享");
		
		showLoding();
		
		shareContent = findViewById(R.id.share_content);
		
		
		loadContentList();
		
		// With no user id, the invite-code request is skipped, so loading must be dismissed here
		// instead.
		if (user != null && !Util.isEmpty(user.getUserid())) {
			loadYqCode();
		}else{
			dismissLoding();
		}
		 
		 
	}
	
	/**
	 * 加载邀请码
	 */
	public void loadYqCode(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("userid", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		BaseHttp.getInstance().write(null, 2971, obj, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject obj) {
				// Success needs result 1 and data.code 1. Other replies alert the server message
				// or a fixed failure text, and loading is dismissed in every reply case. A network
				// failure shows the fail state instead.
				if(1 == obj.optInt("result")){
					JSONObject data = obj.optJSONObject("data");
					
					if(1 == data.optInt("code")){

						yqCode = data.optString("inviteCode");
						
					}else{
						alert(data.optString("msg"));
					}
					
				}else{
					alert("获取失败");
				}
				
				dismissLoding();
			}
			@Override
			public void onFail() {
				showLodingFail();
			}
		});
	}
	

	
	/**
	 * 加载分享内容
	 */
	public void loadContentList(){
		
		BaseHttp.getInstance().query(1055, null, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject obj) {
				// result is compared through optString, so a numeric 1 and a string "1" both
				// match.
				if("1".equals(obj.optString("result"))){
					
					JSONObject data = obj.optJSONObject("data");
					
					if(1 == data.optInt("code")){
						
						// The whole list is cached for round, and the first entry's CONTENT fills
						// the box.
						list = data.optJSONArray("list");
						if(list != null  && list.length()> 0){
							JSONObject item = null;
							try {
								item = (JSONObject) list.get(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							shareContent.setText(item.optString("CONTENT"));
						}
						
					}else{
						alert(data.optString("msg"));
					}
					
				}
			}
		});
	}
	
	/**
	 * 换一句
	 */
	public void round(View view){
		if(list != null  && list.length()> 0){
			
			// Math.random() is in [0,1), so the index runs from 0 to length-1. With 5 sentences,
			// 0.73 gives index 3.
			int random = (int)(Math.random()*list.length());
			JSONObject item = null;
			try {
				item = (JSONObject) list.get(random);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			shareContent.setText(item.optString("CONTENT"));
		}else{
			// When nothing is cached, it refetches instead of picking.
			loadContentList();
		}
	}
	
	/**
	 * 分享
	 */
	public void share(View view){
		 // Text that is empty or only whitespace is blocked with an alert.
		 if(! Util.isEmpty(shareContent.getText().toString().trim())){
			 
			 Intent intent = new Intent(ShareContentUI.this,ShareUI.class);
			 
			 String url;
			 Bitmap bitmap;
			 // The QR bitmap encodes the same URL that is passed as shareUrl. A user with a name
			 // gets an invite link using the invite code when it is loaded, and the user id
			 // otherwise.
			 if(user != null && !Util.isEmpty(user.getUsername())){
				 if(! Util.isEmpty(yqCode)){
					 url = "http://www.shop-invite.example/notice/invitation.do?inviter="+yqCode;
					 bitmap = ImageUtil.create2DCode(url, ShareContentUI.this,user.getUsername(),user.getPhone(),false);
					 intent.putExtra("shareUrl", "http://www.shop-invite.example/notice/invitation.do?inviter="+yqCode);
				 }else{
					 url = "http://www.shop-invite.example/notice/invitation.do?inviter="+user.getUserid();
					 bitmap = ImageUtil.create2DCode(url, ShareContentUI.this,user.getUsername(),user.getPhone(),false);
					 intent.putExtra("shareUrl", "http://www.shop-invite.example/notice/invitation.do?inviter="+user.getUserid());
				 }
				 
			 }else{
				 url = "http://www.app-download.example";
				 bitmap = ImageUtil.create2DCode(url, ShareContentUI.this,"","",false);
				 intent.putExtra("shareUrl", "http://www.app-download.example");
			 }
			 
			 
			 
			 String imageUrl = null;
			 // For type DIY, the image is an existing file named by the imageName extra and the QR
			 // bitmap is not saved. Otherwise the bitmap is written through saveBitmap and its
			 // returned path is passed.
			 if("DIY".equals(getIntent().getStringExtra("type"))){
				 imageUrl = "/mnt/sdcard/adbao/"+getIntent().getStringExtra("imageName")+".png";
			 }else{
				 imageUrl = ImageUtil.saveBitmap("code",bitmap);
			 }
			 
			 intent.putExtra("imageUrl",imageUrl);
			 
			 intent.putExtra("imageName", getIntent().getStringExtra("imageName"));

			 intent.putExtra("content", shareContent.getText().toString().trim());
			 intent.putExtra("title", "优选商城");
			 
			 startActivity(intent);
			 
		 }else{
			alert("内容不能为空");
		 }
	}
	
}
