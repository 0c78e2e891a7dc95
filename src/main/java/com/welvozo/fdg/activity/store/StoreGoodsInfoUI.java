/*
 * Shows a goods detail screen with three fragment pages in a ViewPager and three title tabs that
 * select them by index 0, 1 and 2. Page scrolling resizes a left indicator view so the highlight
 * follows the pager, and onPageSelected recolours the tab titles. Public setters let other code
 * supply the share text, link and image; the image is downloaded and saved locally. The share
 * button opens ShareUI only once both the text and the local image path are set. A result code of
 * 1 is passed to the first page as addCartSuccess, and back or the left title button reopen MainUI
 * first when the isToMain extra is true.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.FileUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.activity.comn.share.ShareUI;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
@Route(path = "/store/StoreGoodsInfoUI")
public class StoreGoodsInfoUI extends BaseUI implements View.OnClickListener {
	/* 滑动 */
	public ViewPager mViewPager;
	/**
	 * Page order here matches mTitles and the tab indices used in onClick.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>(); // Fragment集合
	private List<TextView> mTitles = new ArrayList<TextView>(); // 标题集合
	private TextView mTitleScrollLeft;// 选中前端字体,后端背景
	private TextView mTitleScrollRight;// 每个选中后字体的背景
	private LinearLayout mTitleScrollRightLin;

	/**
	 * Both title colours are white as set, so selecting a tab leaves the text colour unchanged.
	 */
	private String mTitleTextColorUp = "#ffffff"; // 标题字体颜色 未选中
	private String mTitleTextColorDown = "#ffffff"; // 标题字体颜色 选中
	/**
	 * shareImageUrl holds the local file path of the downloaded image, not the remote address.
	 */
	private String shareUrl,shareContent, shareImageUrl;


	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_store_goods_info);

		mViewPager = (ViewPager) this.findViewById(R.id.viewPager);

		mTitles.add((TextView) this.findViewById(R.id.goods));
		mTitles.add((TextView) this.findViewById(R.id.info));
		mTitles.add((TextView) this.findViewById(R.id.comment));

		this.findViewById(R.id.goods).setOnClickListener(this);
		this.findViewById(R.id.info).setOnClickListener(this);
		this.findViewById(R.id.comment).setOnClickListener(this);

		mFragmentList.add(new StoreGoodsInfo1FM());
		mFragmentList.add(new StoreGoodsInfo2FM());
		mFragmentList.add(new StoreGoodsInfo3FM());

		mTitleScrollLeft = (TextView) this.findViewById(R.id.title_scroll_left);
		mTitleScrollRight = (TextView) this.findViewById(R.id.title_scroll_right);
		mTitleScrollRightLin = (LinearLayout) this.findViewById(R.id.title_scroll_right_lin);
		// Each tab's highlight width is the screen width minus 106dp, split across the pages. For
		// example, a 1080px screen at 3x density gives (1080 - 318) / 3 = 254px.
		mTitleScrollRightLin.setLayoutParams(new LinearLayout.LayoutParams((AndroidUtil.getWindowWith() - Util.dip2px(
			this, 106))
			/ mFragmentList.size(), LinearLayout.LayoutParams.MATCH_PARENT));
		mTitleScrollRight.setBackgroundColor(Color.parseColor(mTitleTextColorDown));
		mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());

		this.findViewById(R.id.comn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With isToMain true, MainUI is started before this screen finishes.
				if (getIntent().getBooleanExtra("isToMain",false)) {
					startActivity(new Intent(StoreGoodsInfoUI.this, MainUI.class));
				}
				finish();
			}
		});

		this.findViewById(R.id.comn_title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs both text and a downloaded image; until the download finishes, the
				// button does nothing.
				if(!Util.isEmpty(shareContent) && !Util.isEmpty(shareImageUrl)){
					if(!Util.isEmpty(shareUrl)){
						//处理分享界面
						Intent intent = new Intent(StoreGoodsInfoUI.this,ShareUI.class);
						intent.putExtra("shareUrl", shareUrl);
						intent.putExtra("imageUrl", shareImageUrl);
						intent.putExtra("imageName","StoreGoodsInfoIcon");
						// A link label is appended after the share text.
						intent.putExtra("content",  shareContent + " 专属链接:");
						intent.putExtra("title",getResources().getString(R.string.app_name));
						startActivity(intent);
					}else{
						//处理分享界面
						Intent intent = new Intent(StoreGoodsInfoUI.this,ShareUI.class);
						// A fixed address is used when no share URL was supplied.
						intent.putExtra("shareUrl", "http://www.baidu.com");
						intent.putExtra("imageUrl", shareImageUrl);
						intent.putExtra("imageName","StoreGoodsInfoIcon");
						intent.putExtra("content",  shareContent + " 专属链接:");
						intent.putExtra("title",getResources().getString(R.string.app_name));
						startActivity(intent);
					}
				}
			}
		});
	}

	public void setShareUrl(String shareUrl){
		this.shareUrl = shareUrl;
	}

	public void setShareContent(String shareContent){
		this.shareContent = shareContent;
	}

	public void setShareImageUrl(String shareImageUrl){
		// The image is fetched asynchronously. The path field is set only in the byte[] onSuccess,
		// so a failed download leaves its previous value.
		BaseHttp.getInstance().get(shareImageUrl, new HttpCallBack(1) {
			@Override
			public void onSuccess(byte[] result) {
				//保存图片到本地,记录文件路径
				StoreGoodsInfoUI.this.shareImageUrl = FileUtil.saveLocal2ByteArray(result,"StoreGoodsInfoIcon.png");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The views are looked up again and compared by identity; tab order matches page indices 0
		// to 2.
		if (v == this.findViewById(R.id.goods)) {
			mViewPager.setCurrentItem(0);
		} else if (v == this.findViewById(R.id.info)) {
			mViewPager.setCurrentItem(1);
		} else if (v == this.findViewById(R.id.comment)) {
			mViewPager.setCurrentItem(2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relies on page 0 being the StoreGoodsInfo1FM added in onCreateBase.
		if (resultCode == 1) {
			((StoreGoodsInfo1FM) mFragmentList.get(0)).addCartSuccess();
		}
	}

	/**
	 * FragmentPagerAdapter适配器
	 */
	private class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same fragment instances held in mFragmentList.
			return mFragmentList.get(position);
		}

		// 总页数
		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}

	/**
	 * ViewPager的监听器,导航条背景色和字体颜色设置
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		// viewPager的滚动状态，和速度无关，只是状态，空闲/抬起/按下。
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// 上一个页面滑动到下一个页面,position为滑动的当前页面! 和速度无关.
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// curPos is the new width of the left indicator: 0 on the first page, otherwise about
			// one tab width per page passed. With a 1080px screen, 318px for 106dp and 3 pages,
			// page 1 gives 761 / 3 * 1 + 2 = 255.
			int curPos = 0;
			if (position == 0) {
			} else {
				curPos = (AndroidUtil.getWindowWith() - Util.dip2px(StoreGoodsInfoUI.this, 106) - 1)
					/ mFragmentList.size() * position
					+ (mFragmentList.size() - 1);
			}
			if (positionOffsetPixels != 0) {
				// Adds the swipe progress scaled to one tab. In that example, a 540px offset adds
				// 540 * 761 / 1080 / 3 = 126 by integer division, giving 381. The width is only
				// set while the offset is nonzero.
				curPos = curPos
					+ (positionOffsetPixels * (AndroidUtil.getWindowWith() - Util.dip2px(StoreGoodsInfoUI.this, 106) - 1)
					/ AndroidUtil.getWindowWith() / mFragmentList.size());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(curPos,
					LinearLayout.LayoutParams.MATCH_PARENT);
				mTitleScrollLeft.setLayoutParams(params);
			}
		}

		// 会在屏幕滚动过程中滚动到另一个页面,position 表示的是当前页面,和速度无关.
		@Override
		public void onPageSelected(int position) {
			// Gives the selected tab the selected colour and every other tab the unselected one.
			for (int i = 0; i < mTitles.size(); i++) {
				if (i == position) {
					mTitles.get(i).setTextColor(Color.parseColor(mTitleTextColorDown));
				} else {
					mTitles.get(i).setTextColor(Color.parseColor(mTitleTextColorUp));
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back behaves like the left title button and consumes the key.
			if (getIntent().getBooleanExtra("isToMain",false)) {
				startActivity(new Intent(this, MainUI.class));
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean setTitleIsShow() {
		// Returns false for BaseUI's title flag.
		return false;
	}
}
