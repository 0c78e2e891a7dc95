/*
 * Shows a goods detail page. onCreateBase binds the views, then loadDate sends two queries that
 * share one goods_id, taken from the host activity's "id" extra. The first query fills the banner,
 * title, prices, sales count, labels and detail web view. It also stores the goods fields (store
 * id, telephone, price, inventory, freight, property list) that the click listener later packs
 * into intents. The second query fills the comment count, the good-rating percentage and up to
 * three comment rows. The host activity must be StoreGoodsInfoUI, because the callbacks cast
 * getActivity() to it to pass share data and to switch its pager.
 */
package com.welvozo.fdg.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.view.xlistview.XListViewScrollview;
import com.telnevan.frame.view.xviewgroup.XAutoWrapViewGroup;
import com.telnevan.frame.view.xwebview.XEmbedWebView;
import com.welvozo.fdg.R;
import com.welvozo.fdg.adapter.ShopImageAdapter;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class StoreGoodsInfo1FM extends BaseFM{
	
	/**
	 * Shows at most three comment rows, filled by the second query in loadDate.
	 */
	private XListViewScrollview       listView;
	private TextView                  name;                                         //商品标题
	private XAutoWrapViewGroup        viewGroup;                                   	//标签
	private TextView                  msg1;                                         //广告词
	private TextView                  price1;                                       //现价
	private TextView                  price2;                                       //原价
	private TextView 				  dbMoney;										//报销金额
	private TextView                  number;                                       //已购买件数
	private XEmbedWebView			  content;										//商品详情
	private ViewPager                 viewPager;                                    //图片轮播
	private TextView                  pageNumberLeft;								//当前展示的图片是第几页
	private TextView                  pageNumberRight;								//页数

	/**
	 * Photo array from the goods response; each entry's "photo_url" becomes one banner page in
	 * initBanner.
	 */
	private JSONArray                 blist;                                        //大图片列表

    /**
     * Null until the goods query succeeds; it is sent as a string to the attribute page.
     */
    private JSONArray                 property;                                     //属性列表
    private String                    storePrice = "";                              //现价
    private String                    goodsSerial = "";                             //商品编号
    /**
     * Stays 0 when the response has no "goods_inventory" value, because optInt falls back to its
     * given default.
     */
    private int                       goodsInventory = 0;                           //商品库存量
    private String                    goodsIcon = "";                               //商品图片
    private String                    goodsStoreId = "";                            //商家id
    private String                    stroeTel = "";                                //商家电话
	private String                    isPackageMail = "";							//是否包邮
	/**
	 * Stays 0.0 unless "gift_d_coins" is positive; it is sent to the attribute page as the
	 * "dbMoney" extra.
	 */
	private Double                    dbMoneyValue = 0.0;							//报销金额

    private String                    expressEms = "";                              //ems运费
    private String                    expressExpress = "";                          //快递运费
    private String                    expressMail = "";                             //平邮运费

    /**
     * Taken as an int from the response's "outline" field and forwarded unchanged to the attribute
     * page.
     */
    private int                       outline = 0;                                  //是否为线下商家

	private List<ImageView> 		  imageViews;									//轮播图片
	
	/**
	 * Each row holds the keys name, content and addTime, which must match the from-keys given to
	 * the SimpleAdapter.
	 */
	private List<HashMap<String,String>>  listViewData = new ArrayList<HashMap<String,String>>();
	private View mBaseView;

	/**
	 * Defaults to "0"; it is replaced by the goods "good_area" value, or "0" when that is absent,
	 * and sent as the "goodArea" extra.
	 */
	private String returnGoodArea = "0";//退货地区

	@SuppressLint("NewApi")
	@Override
	protected void onCreateBase() {
		mBaseView = setContentView(R.layout.item_vp_store_goods_info_1);
		// The loading view stays until the goods callback calls dismissLoding or showLodingFail.
		showLoding();
		
        listView    = (XListViewScrollview)mBaseView.findViewById(R.id.listView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        name        = (TextView)mBaseView.findViewById(R.id.name);
        viewGroup        = (XAutoWrapViewGroup)mBaseView.findViewById(R.id.viewGroup);
        msg1        = (TextView)mBaseView.findViewById(R.id.msg1);
        price1      = (TextView)mBaseView.findViewById(R.id.price1);
        price2      = (TextView)mBaseView.findViewById(R.id.price2);
		dbMoney     = (TextView)mBaseView.findViewById(R.id.dbMoney);
        number      = (TextView)mBaseView.findViewById(R.id.number);
		content     = (XEmbedWebView)mBaseView.findViewById(R.id.content);
        pageNumberLeft 	= (TextView)mBaseView.findViewById(R.id.pageNumberLeft);
        pageNumberRight = (TextView)mBaseView.findViewById(R.id.pageNumberRight);

        viewPager   = (ViewPager)mBaseView.findViewById(R.id.viewPager);
        // Width and height are both the window width, so the banner is a square spanning the
        // screen; initBanner gives every image the same size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(getActivity()), AndroidUtil.getWindowWith(getActivity()));
        viewPager.setLayoutParams(lp);

        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        mBaseView.findViewById(R.id.storeShop).setOnClickListener(new MyOnClickListener());
        mBaseView.findViewById(R.id.storeTel).setOnClickListener(new MyOnClickListener());

        mBaseView.findViewById(R.id.attrSelect).setOnClickListener(new MyOnClickListener());
        // The row stays disabled until the goods query has filled property; the success branch
        // then makes it clickable.
        mBaseView.findViewById(R.id.attrSelect).setClickable(false);
        mBaseView.findViewById(R.id.addCart).setOnClickListener(new MyOnClickListener());
		
		content.init();
		// Runs only after every view is bound, because both query callbacks write into these
		// fields.
		loadDate();
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}
	
	/**
	 * 轮播图页码监听
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageSelected(int position) {
			oldPosition = position;
			// The adapter stays null until initBanner finds at least one photo, so the counter
			// only changes once pages exist.
			if(pageNumberLeft!= null && pageNumberRight!= null && viewPager.getAdapter() !=null){
				// The position is zero-based, so page index 2 of 5 shows "3" and "/5".
				pageNumberLeft.setText((position+1)+"");
				pageNumberRight.setText("/"+viewPager.getAdapter().getCount());
			}
		}
	}

    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.storeShop:
                    // The store id is empty until the goods response arrives; the fixed httpPort
                    // extra 3005 goes along with it.
                    Intent intent = new Intent(StoreGoodsInfo1FM.this.getActivity(), StoreListRUI.class);
                    intent.putExtra("storeId", goodsStoreId);
                    intent.putExtra("httpPort", 3005);
                    startActivity(intent);
                    break;
                case R.id.storeTel:
                    // With no store telephone, an alert is shown and no dialer opens.
                    if (Util.isEmpty(stroeTel)) {
                        alert("商家还没有设置电话哟！");
                        return;
                    }
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+stroeTel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                // Both buttons take the same path; only the gotoDirection extra differs, 1 for
                // addCart and 2 for attrSelect.
                case R.id.addCart:
                case R.id.attrSelect:
					// Reads the single stored User row through ActiveAndroid. When there is none,
					// it navigates to the "/store/StoreGoodsInfoUI" route and opens nothing else.
					User user = new Select().from(User.class).executeSingle();
					if(user == null){
						ARouter.getInstance().build("/store/StoreGoodsInfoUI").navigation();
						return;
					}
                    if(property == null){
                        return;
                    }
                    Intent intent1 = new Intent(getActivity(), StoreGoodsInfoAttrSelectUI.class);
                    // property is only set by a successful goods query; the attrSelect row is not
                    // clickable before then, but addCart has no such guard, so a null property
                    // returns early above.
                    intent1.putExtra("dataList", property.toString());
                    intent1.putExtra("goodsId", getActivity().getIntent().getStringExtra("id"));
                    intent1.putExtra("goodsSerial", goodsSerial);
                    intent1.putExtra("storeId", goodsStoreId);
                    intent1.putExtra("storePrice", storePrice);
                    intent1.putExtra("goodsIcon", goodsIcon);
                    intent1.putExtra("goodsInventory", goodsInventory);
                    intent1.putExtra("name", name.getText().toString());
                    intent1.putExtra("outline", outline);
					intent1.putExtra("goodArea",returnGoodArea);
                    // The order is package-mail flag, EMS fee, express fee, mail fee, and the
                    // receiving page must read the indices in that order.
                    String[] expressInfo = new String[4];
                    expressInfo[0] = isPackageMail;
                    expressInfo[1] = expressEms;
                    expressInfo[2] = expressExpress;
                    expressInfo[3] = expressMail;
                    intent1.putExtra("expressInfo", expressInfo);
					intent1.putExtra("dbMoney",dbMoneyValue);
					//是否为继续购买
					if (v.getId() == R.id.addCart) {
						intent1.putExtra("gotoDirection", 1);
					}else{
						intent1.putExtra("gotoDirection", 2);
					}
					// Started from the host activity with request code 1, so the result goes to
					// that activity's onActivityResult and not to this fragment.
					getActivity().startActivityForResult(intent1, 1);
					// Passing 0 for both animations turns off the transition between the two
					// screens.
					getActivity().overridePendingTransition(0,0);
            }
        }
    }

    public void addCartSuccess() {
        TextView cartCount = (TextView)mBaseView.findViewById(R.id.cartCount);
        // The badge text must parse as an integer; for example, "4" becomes "5".
        int oldValue = Integer.parseInt(cartCount.getText().toString().trim());
        cartCount.setText((oldValue+1)+"");

        // Swings the cart icon from -20 to 10 degrees around its own centre.
        RotateAnimation rotate = new RotateAnimation(
                -20f,
                10f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setFillAfter(false);
        rotate.setDuration(100);
        rotate.setInterpolator(getActivity(), android.R.anim.bounce_interpolator);
        // A repeat count of 3 gives four runs of 100 ms, about 400 ms in all; with fillAfter false
        // the icon ends unrotated.
        rotate.setRepeatCount(3);
        mBaseView.findViewById(R.id.cartF).startAnimation(rotate);
    }
	
	private void loadDate(){
		JSONObject json = new JSONObject();
        try {
            // The same request object is sent with both queries below.
            json.put("goods_id", getActivity().getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
		// The page fills only when "result" and data's "code" are both 1; any other value, a
		// missing goods object, or onFail shows the load-failure view.
		BaseHttp.getInstance().query(3004,json, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				int code = result.optInt("result");
				if(1 == code){
					JSONObject data = result.optJSONObject("data");
					code = data.optInt("code");
					if(1 == code){

                        // The share url is the response's shareGoodsUrl, or a fixed fallback when
                        // that field is empty.
                        if(Util.isEmpty(data.optString("shareGoodsUrl"))){
                            ((StoreGoodsInfoUI)getActivity()).setShareUrl("http://www.goods-share.example");
                        }else {
                            ((StoreGoodsInfoUI)getActivity()).setShareUrl(data.optString("shareGoodsUrl"));
                        }

						blist = data.optJSONArray("photoUrl");//大图片列表
                        outline = data.optInt("outline");//是否为线下商家
						// The banner is built before the goods null check, so photos can appear
						// even when the failure view follows.
						initBanner();
                        JSONObject goods      = data.optJSONObject("goods");
                        if(goods == null){
                            showLodingFail();
                            return;
                        }

						returnGoodArea = goods.optString("good_area", "0");

                        ((StoreGoodsInfoUI)getActivity()).setShareContent(goods.optString("goods_name"));

						// The name prefix is drawn in orange-red ahead of the plain goods name
						// through HTML font markup.
						name.setText(Html.fromHtml("<font color='#FF4500'>"+goods.optString("name_prefix")+"</font>"+goods.optString("goods_name")));
						price1.setText("¥"+Util.doubleFormat(goods.optString("store_price")));
						price2.setText("¥"+Util.doubleFormat(goods.optString("goods_price")));
						price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						// The sales count is controlled by the launching intent's goodArea extra,
						// not by the good_area value read above; "1" hides it.
						String goodArea = getActivity().getIntent().getStringExtra("goodArea");
						if(Util.isEmpty(goodArea)){
							goodArea = "0";
						}
						if(goodArea.equals("1")){
							number.setVisibility(View.GONE);
							number.setText("已购买0件");
						}else {
							number.setVisibility(View.VISIBLE);
							number.setText("已购买"+goods.optString("goods_salenum")+"件");
						}

                        goodsStoreId = goods.optString("goods_store_id");
                        stroeTel = goods.optString("store_telephone");

                        goodsSerial = goods.optString("goods_serial");
                        storePrice = goods.optString("store_price");

                        ((StoreGoodsInfoUI)getActivity()).setShareImageUrl(goods.optString("icon"));
                        goodsIcon = goods.optString("icon");

                        goodsInventory = goods.optInt("goods_inventory",0);
                        expressEms = goods.optString("ems_trans_fee");
                        expressExpress = goods.optString("express_trans_fee");
                        expressMail = goods.optString("mail_trans_fee");

                        content.loadUrl(goods.optString("detailURL"));
						// optDouble gives NaN when the field is missing, and NaN > 0 is false, so
						// the reimbursement text is hidden.
						if(goods.optDouble("gift_d_coins") > 0){
							dbMoneyValue = goods.optDouble("gift_d_coins");
							dbMoney.setVisibility(View.VISIBLE);
							dbMoney.setText("(可报销:¥"+Util.doubleFormat(dbMoneyValue)+")");
						}else{
							dbMoney.setVisibility(View.GONE);
							dbMoney.setText("");
						}

                        JSONObject nameSuffix = goods.optJSONObject("name_suffix");
                        if(nameSuffix != null){//广告词
                            msg1.setVisibility(View.VISIBLE);
                            msg1.setText(nameSuffix.optString("msg1"));

                            // loadViewGroup adds labels only while the group is empty, so a
                            // repeated call does not duplicate them.
                            loadViewGroup(nameSuffix.optJSONArray("markList"));//标签
                        }else{
                            msg1.setVisibility(View.GONE);
                        }

                        property = data.optJSONArray("property");

                        isPackageMail = data.optString("isPackageMail");

                        // Enabled only here, after property has been assigned.
                        mBaseView.findViewById(R.id.attrSelect).setClickable(true);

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
				showLodingFail();
			}
		});

        //查询评论内容
        BaseHttp.getInstance().query(3016,json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The comment section is filled only when "result" and data's "code" are both 1;
                // other responses leave it as laid out.
                int code = result.optInt("result");
                if(1 == code){
                    JSONObject data = result.optJSONObject("data");
                    code = data.optInt("code");
                    if(1 == code){

                        ((TextView)mBaseView.findViewById(R.id.commentAll)).setText("评价("+data.optString("all")+")");

                        // Stays "0" when "all" is 0 or missing, so no division by zero takes
                        // place.
                        String gx = "0";
                        if(data.optDouble("all") > 0) {
                            // The decimal part is cut off, not rounded. For example, good 7 of all
                            // 8 gives "87.5" and shows "87"; good 8 of 8 gives "100.0" and shows
                            // "100".
                            gx = "" + data.optLong("good") / data.optDouble("all") * 100;
                            int n = gx.indexOf(".") >= 0 ? gx.indexOf(".") : gx.length();
                            gx = gx.substring(0, n);
                        }
                        ((TextView)mBaseView.findViewById(R.id.commentGood)).setText(gx+"%");

                        JSONArray evaluate = data.optJSONArray("evaluate");
                        listViewData = new ArrayList<HashMap<String,String>>();
                        // A missing "evaluate" array gives null and hides the comment block.
                        if(evaluate != null && evaluate.length() > 0){

                            // Caps the list at three rows; for example, five comments show only
                            // the first three.
                            int n = evaluate.length() < 3 ? evaluate.length() : 3;

                            mBaseView.findViewById(R.id.comment).setVisibility(View.VISIBLE);
                            // Tapping the comment title moves the host activity's pager to page
                            // index 3.
                            mBaseView.findViewById(R.id.comentTitle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((StoreGoodsInfoUI)getActivity()).mViewPager.setCurrentItem(3);
                                }
                            });

                            for(int i = 0 ; i < n ; i++){

                                JSONObject obj = evaluate.optJSONObject(i);

                                HashMap<String,String> map = new HashMap<String,String>();
                                map.put("name", obj.optString("userName"));
                                map.put("content", obj.optString("evaluate_info"));
                                // The raw addTime string is passed to Util.long2Date with the
                                // pattern yyyy.MM.dd.
                                map.put("addTime", Util.long2Date(obj.optString("addTime"), "yyyy.MM.dd"));
                                listViewData.add(map);
                            }

                            SimpleAdapter mAdapter = new SimpleAdapter(getActivity(),listViewData,R.layout.item_lv_store_goodsinfo_comment,new String[]{"name","content","addTime"},new int[]{R.id.name,R.id.content,R.id.addTime});
                            listView.setAdapter(mAdapter);
                        }else{
                            mBaseView.findViewById(R.id.comment).setVisibility(View.GONE);
                        }
                    }
                }
            }

        });
	}
	
	/**
	 * 初始化图片轮播
	 */
	private void initBanner() {
        // A fresh list is made on each call, so images from an earlier response are not kept.
        imageViews = new ArrayList<ImageView>();
		if(blist!=null && blist.length()>0){
			for(int i=0;i<blist.length();i++){
                @SuppressWarnings("deprecation")
				SimpleDraweeView view = new SimpleDraweeView(getActivity());
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(getActivity()), AndroidUtil.getWindowWith(getActivity()));
				view.setLayoutParams(lp);
				JSONObject dataJson = blist.optJSONObject(i);
                BaseImage.getInstance().load(dataJson.optString("photo_url"), view);
                imageViews.add(view);
			}
			viewPager.setAdapter(new ShopImageAdapter(imageViews));
			// The counter starts at "1" because the pager opens on its first page; with no photos
			// it shows "0" and "/0".
			pageNumberLeft.setText("1");
			pageNumberRight.setText("/"+imageViews.size());
		}else{
			pageNumberLeft.setText("0");
			pageNumberRight.setText("/0");
		}
    }

	/**
	 * 加载商品标签
	 * @param markList 商品标签
     */
    public void loadViewGroup(JSONArray markList){

        // A null or empty list hides the label group.
        if(markList!=null && markList.length()>0) {
            viewGroup.setVisibility(View.VISIBLE);
            if (viewGroup.getChildCount() == 0) {
                for (int i = 0; i < markList.length(); i++) {
	            	String value = markList.optString(i);
                    TextView textView = new TextView(getActivity());
	                textView.setPadding(10, 0, 0, 0);
	                textView.setTextSize(13);
	                textView.setTextColor(Color.parseColor("#8a8a8a"));
	                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
	                textView.setText(value);
	                viewGroup.addView(textView);
                }
            }
        }else{
            viewGroup.setVisibility(View.GONE);
        }
    }
	
}
