/*
 * Collects one review per purchased product of an order and submits them all in a single request.
 * The intent supplies three parallel lists (ids, names, icons), which become one `CommentBean` per
 * product with default ratings of 5 stars and a "good" store rating. Each list row binds to its
 * bean by position: the three level buttons, the three star rows and the text box all carry that
 * position in their tag, and their listeners write back into `mCommentBeanList`. On submit, every
 * bean must have non-empty text before `sendComment` posts the list; `flag` blocks a second
 * submission until the request succeeds or fails.
 */
package com.welvozo.fdg.activity.store;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论
 */
public class StoreCommentUI extends BaseUI{
	/**
	 * Supplies `evaluate_user_id` in `sendComment`.
	 */
	@SelectTable(table=User.class)User user;
	@ViewInject(R.id.xListView)ListView xListView;
	@ViewInject(R.id.submit)Button submit;
	private XSubmitDialog subDialog;
	/**
	 * One bean per product, in intent order; list rows index into it by position.
	 */
	private List<CommentBean> mCommentBeanList;
	/**
	 * Parallel lists from the intent, read by index; `listID` sets the count, so the other two
	 * must be at least as long.
	 */
	private ArrayList<String> listName,listIcon,listID;
	/**
	 * True when no submission is in flight; set false before `sendComment` and reset in both
	 * callbacks.
	 */
	private boolean flag = true;
	@Override
	protected void onCreateBase() {
		mCommentBeanList = new ArrayList<>();
		listName = getIntent().getStringArrayListExtra("goodsNames");
		listIcon = getIntent().getStringArrayListExtra("goodsIcons");
		listID = getIntent().getStringArrayListExtra("goodsIds");
		for(int i=0;i<listID.size();i++){
			CommentBean cb = new CommentBean();
			cb.evaluate_goods_id = listID.get(i);
			cb.name = listName.get(i);
			cb.icon = listIcon.get(i);
			// Defaults: store rating 1 ("good") and 5 stars for each of the three scores, so
			// untouched rows are submitted with the highest ratings.
			cb.evaluate_seller_val = 1;
			cb.description_evaluate = 5;
			cb.ship_evaluate = 5;
			cb.service_evaluate = 5;
			cb.evaluate_info = "";
			mCommentBeanList.add(cb);
		}
		
		setContentView(R.layout.ui_store_comment_main);
		subDialog = new XSubmitDialog(this);
		getTitleView().setContent("发表评论");
		xListView.setAdapter(new NativeAdapter(mCommentBeanList));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View focused = getCurrentFocus();
				if(focused!=null){
					focused.clearFocus();
				}
				boolean isLegal = true;
				// Checks stop at the first product with blank text, and the alert names that
				// product.
				for(CommentBean cb  :mCommentBeanList){
					if(null==cb.evaluate_info||cb.evaluate_info.trim().length()<=0){
						isLegal = false;
						alert("请填写'"+cb.name+"'评论内容");
						break;
					}
				
				}
				if(isLegal){
					// A second tap while a request is running only shows a waiting alert.
					if(flag){
						flag = false;
						sendComment();
					}else{
						alert("正在提交中请等待");
					}
				}
			}
		});
	}
	
	/**
	 * Rebuilds a star row of five 25dp images with 10dp left margins, lighting the first `index`
	 * stars; for example, index 5 lights all five and index 3 lights stars 0 to 2.
	 */
	public void createStar(LinearLayout linearLayout,int index){
		linearLayout.removeAllViews();
		for(int i=0;i<5;i++){
			LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(Util.dip2px(this, 25),Util.dip2px(this, 25)); 
			layoutParams.leftMargin=Util.dip2px(this, 10);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(layoutParams);
			imageView.setAdjustViewBounds(true);
			if(i<index){
				imageView.setImageResource(R.mipmap.ui_store_comment_main_good_up);
			}else{
				imageView.setImageResource(R.mipmap.ui_store_comment_main_good_down);
			}
			// Each star's tag is its 0-based position, which `onClickStar` reads as the chosen
			// value.
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickStar(v);
				}
			});
			linearLayout.addView(imageView);
		}
	}
	/**
	 * Redraws the tapped star's row and stores the rating; the row's own tag holds the list
	 * position, and its id picks which score is set.
	 */
	public void onClickStar(View view){
		LinearLayout linearLayout = (LinearLayout) view.getParent();
		linearLayout.removeAllViews();
		int valueI = (Integer) view.getTag();
		for(int i=0;i<5;i++){
			LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(Util.dip2px(this, 25),Util.dip2px(this, 25)); 
			layoutParams.leftMargin=Util.dip2px(this, 10);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(layoutParams);
			imageView.setAdjustViewBounds(true);
			// Tapping star tag 2 lights stars 0 to 2 and stores 3; `createStar` with 3 later
			// lights the same three, so both drawings agree.
			if(i<=valueI){
				imageView.setImageResource(R.mipmap.ui_store_comment_main_good_up);
			}else{
				imageView.setImageResource(R.mipmap.ui_store_comment_main_good_down);
			}
			imageView.setTag(i);
			linearLayout.addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickStar(v);
				}
			});
		}
		
		// Rows other than good1, good2 and good3 are redrawn but no score is stored.
		switch (linearLayout.getId()) {
		case R.id.good1:
			mCommentBeanList.get((Integer)linearLayout.getTag()).description_evaluate = valueI+1;
			break;
		case R.id.good2:
			mCommentBeanList.get((Integer)linearLayout.getTag()).ship_evaluate = valueI+1;
			break;
		case R.id.good3:
			mCommentBeanList.get((Integer)linearLayout.getTag()).service_evaluate = valueI+1;
			break;
		}
		
		
	}
	/**
	 * Handles the three store-rating buttons of one row: it dims all three icons and texts, then
	 * highlights the tapped one and stores 1, 0 or -1 in the bean at the button's tag position.
	 */
	class commentLevelOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			LinearLayout parent = (LinearLayout) v.getParent();
			ImageView gci = (ImageView) parent.findViewById(R.id.goodCommentIcon);
			gci.setImageResource(R.mipmap.ui_store_comment_main_1_down);
			ImageView ici = (ImageView) parent.findViewById(R.id.inCommentIcon);
			ici.setImageResource(R.mipmap.ui_store_comment_main_1_down);
			ImageView pci = (ImageView) parent.findViewById(R.id.poorCommentIcon);
			pci.setImageResource(R.mipmap.ui_store_comment_main_3_down);
			TextView gcc = (TextView) parent.findViewById(R.id.goodCommentContent);
			gcc.setTextColor(Color.parseColor("#8a8a8a"));
			TextView icc = (TextView) parent.findViewById(R.id.inCommentContent);
			icc.setTextColor(Color.parseColor("#8a8a8a"));
			TextView pcc = (TextView) parent.findViewById(R.id.poorCommentContent);
			pcc.setTextColor(Color.parseColor("#8a8a8a"));
			switch (v.getId()) {
			case R.id.goodComment:
				ImageView goodCommentIcon = (ImageView) v.findViewById(R.id.goodCommentIcon);
				goodCommentIcon.setImageResource(R.mipmap.ui_store_comment_main_1_up);
				TextView goodCommentContent = (TextView) v.findViewById(R.id.goodCommentContent);
				goodCommentContent.setTextColor(Color.parseColor("#e74c3c"));
				mCommentBeanList.get((Integer) v.getTag()).evaluate_seller_val = 1;
				break;
			case R.id.inComment:
				ImageView inCommentIcon = (ImageView) v.findViewById(R.id.inCommentIcon);
				inCommentIcon.setImageResource(R.mipmap.ui_store_comment_main_2_up);
				TextView inCommentContent = (TextView) v.findViewById(R.id.inCommentContent);
				inCommentContent.setTextColor(Color.parseColor("#e74c3c"));
				mCommentBeanList.get((Integer) v.getTag()).evaluate_seller_val = 0;
				break;
			case R.id.poorComment:
				ImageView poorCommentIcon = (ImageView) v.findViewById(R.id.poorCommentIcon);
				poorCommentIcon.setImageResource(R.mipmap.ui_store_comment_main_3_up);
				TextView poorCommentContent = (TextView) v.findViewById(R.id.poorCommentContent);
				poorCommentContent.setTextColor(Color.parseColor("#e74c3c"));
				mCommentBeanList.get((Integer) v.getTag()).evaluate_seller_val = -1;
			break;
			}
		}
		
	}
	
	
	class NativeAdapter extends BaseAdapter{
		List<CommentBean> list;
		public NativeAdapter(List<CommentBean> list) {
			super();
			this.list = list;
		}
		public List<CommentBean> getList() {
			return list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Holder pattern as in the list screen: the holder is kept only on inflation, and
			// recycled rows read it back from the tag.
			ViewCache cache = new ViewCache();
			if(view==null){
				view = inflater.inflate(R.layout.item_lv_store_comment, null);
				cache.name = (TextView) view.findViewById(R.id.name);
				cache.icon = (SimpleDraweeView) view.findViewById(R.id.icon);
				cache.spit = (EditText) view.findViewById(R.id.spit);
				cache.goodComment = (LinearLayout) view.findViewById(R.id.goodComment);
				cache.inComment = (LinearLayout) view.findViewById(R.id.inComment);
				cache.poorComment = (LinearLayout) view.findViewById(R.id.poorComment);
				cache.good1 = (LinearLayout) view.findViewById(R.id.good1);
				cache.good2 = (LinearLayout) view.findViewById(R.id.good2);
				cache.good3 = (LinearLayout) view.findViewById(R.id.good3);
			    view.setTag(cache);
			}else{
				cache = (ViewCache) view.getTag();
			}
			CommentBean model = list.get(position);
			BaseImage.getInstance().load(model.icon, cache.icon);
			cache.name.setText(model.name);  
			// Restores the saved text so a recycled row never shows another product's comment.
			cache.spit.setText(getList().get(position).evaluate_info);
			cache.goodComment.setTag(position);
			cache.inComment.setTag(position);
			cache.poorComment.setTag(position);
			// New listeners are set on every bind so they read the current position from the
			// freshly set tags.
			cache.goodComment.setOnClickListener(new commentLevelOnClick());
			cache.inComment.setOnClickListener(new commentLevelOnClick());
			cache.poorComment.setOnClickListener(new commentLevelOnClick());
			// Clicking the stored level redraws the highlight for this bean on a reused row; the
			// listener writes back the same value, so the bean is unchanged.
			switch (model.evaluate_seller_val) {
			case -1:
				cache.poorComment.performClick();
				break;
			case 0:
				cache.inComment.performClick();
				break;
			case 1:
				cache.goodComment.performClick();
				break;
			}
			
			
			
			// Tags must be set before `createStar`, because `onClickStar` later reads the position
			// from the row's tag.
			cache.good1.setTag(position);
			cache.good2.setTag(position);
			cache.good3.setTag(position);
			createStar(cache.good1,model.description_evaluate);
			createStar(cache.good2,model.ship_evaluate);
			createStar(cache.good3,model.service_evaluate);
			cache.spit.setTag(position);
			cache.spit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The text is saved only when focus is lost. Submit clears focus first, so
					// text still being typed is saved before the validation.
					if(!hasFocus){
						getList().get((Integer) v.getTag()).evaluate_info = ((EditText)v).getText().toString().trim();
					}
				}
			});
			
			return view;
		}
	}
	private class ViewCache{
		SimpleDraweeView icon;
		TextView name;
		EditText spit;
		LinearLayout goodComment,inComment,poorComment,good1,good2,good3;
	}
	 
	/**
	 * Sends the user id, the intent's "orderId" as "of_id" and the bean list as "attribute" with
	 * request code 4004, with the submit dialog showing until a callback runs.
	 */
	public void sendComment(){
		JSONObject params = new JSONObject();
		try {
			params.put("evaluate_user_id", user.getUserid());
			params.put("of_id", getIntent().getStringExtra("orderId"));
			params.put("attribute", mCommentBeanList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		subDialog.show();
		BaseHttp.getInstance().write(this, 4004, params,new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject data) {
				// `flag` is reset before the reply is checked, so a failed or rejected submit can
				// be retried.
				flag = true;
				subDialog.dismiss();
				String result = data.optString("result");
				// The outer "result" is compared as a string, while the inner "code" is read as an
				// int; the screen closes only when code is 1, and the reply's "msg" is shown in
				// either case.
				if("1".equals(result)){
					JSONObject jsonObject = data.optJSONObject("data");
					int code = jsonObject.optInt("code");
					if(1==code){
						finish();
					}
					alert(jsonObject.optString("msg"));
				}else {
					alert(data.optString("msg"));
				}
			}
			@Override
			public void onFail() {
				flag = true;
				subDialog.dismiss();
			}
		});
	}
	/**
	 * One product's review; the last two fields are for display only and are left out of
	 * `toString`.
	 */
	public class CommentBean{
		int evaluate_seller_val;//店铺综合评分(-1,0,1)
		String evaluate_info;//	评价内容
		String evaluate_goods_id;//	商品ID
		int description_evaluate;//描述相符1星|2星|3星|4星|5星
		int ship_evaluate;//发货速度1星|2星|3星|4星|5星
		int service_evaluate;//服务态度1星|2星|3星|4星|5星
		String name;
		String icon ;
		@Override
		public String toString() {
			// Writes the rating fields and the text into a brace form; `name` and `icon` are not
			// included.
			return "{evaluate_seller_val:"+evaluate_seller_val+",evaluate_info:"+evaluate_info+",evaluate_goods_id:"+evaluate_goods_id+",description_evaluate:"+description_evaluate+",ship_evaluate:"+ship_evaluate+",service_evaluate:"+service_evaluate+"}";
		}
	}
}
