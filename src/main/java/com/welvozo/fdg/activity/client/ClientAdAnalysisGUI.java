/*
 * Hosts two analysis pages in a vertical pager: a summary with a click chart, and an audience pie
 * chart. The ad id from the intent is saved in MapUtilMgr under "AnalysisAdid" before initView
 * runs. That order matters because the adapter constructor starts both child activities, and they
 * read that entry in their onCreate. The title's right button opens a single-choice dialog of four
 * dimensions. Confirming a choice broadcasts its name and code to the pie chart page. The right
 * button shows only on that page.
 */
package com.welvozo.fdg.activity.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.model.MapUtil;
import com.telnevan.frame.ui.activity.BaseGroupUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.MapUtilMgr;
import com.welvozo.fdg.ui.verticalViewPager.PagerAdapter;
import com.welvozo.fdg.ui.verticalViewPager.VerticalViewPager;

import java.util.ArrayList;

public class ClientAdAnalysisGUI extends BaseGroupUI {

	VerticalViewPager pager;
	MapUtilMgr mum = new MapUtilMgr();

	/**
	 * typeval and typename are parallel arrays indexed together, so the third name pairs with
	 * "ZY".
	 */
	private String[] typeval = new String[] { "SEX","NLD","ZY","AH"};
	private String[] typename = new String[] { "性别", "年龄", "职业", "爱好" };
	
	private String adid;
	
	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_client_analysis);
		getTitleView().setContent("广告分析");
		// The initial title matches the default name and SEX code already held by the pie chart
		// page.
		getTitleView().setRightContent(typename[0]);
		// 右按钮点击
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ClientAdAnalysisGUI.this);
				builder.setIcon(R.mipmap.ad_info);
				builder.setTitle("请选择");
				
				// A new listener starting at index 0 is created on each opening, and item 0 is
				// pre-checked, so the dialog always begins on the first dimension rather than on
				// the last choice.
				ButtonOnClick btn = new ButtonOnClick(0);
				builder.setSingleChoiceItems(typename, 0, btn);
				builder.setPositiveButton("确定",btn);
				
				builder.show();
			}
		});
		
		adid = this.getIntent().getExtras().getString("adid");
		
		MapUtil m = new MapUtil();
		m.setItem("AnalysisAdid");
		m.setVal(adid);
		mum.save(m);
		
		initView();
	}
	
	public void initView(){
		pager = (VerticalViewPager) this.findViewById(R.id.pager);
        pager.setAdapter(new MainAdapter(this));
        pager.setOnPageChangeListener(new PageListener());
	}
	
	
	private class MainAdapter extends PagerAdapter {
		Class[] cs = new Class[] { ClientAdAnalysis1UI.class, ClientAdAnalysis2UI.class };
		ArrayList<View> activityView;

		@SuppressWarnings("deprecation")
		public MainAdapter(Context context) {
			activityView = new ArrayList<View>();
			// Both child activities are started up front, with ids "0" and "1", and their decor
			// views are kept. Both pages therefore load their data as soon as this screen opens,
			// not when first shown.
			for (int i = 0, j = cs.length; i < j; i++) {
				Class c = cs[i];
				View view = getLocalActivityManager().startActivity(i + "", new Intent(context, c)).getDecorView();

				activityView.add(view);
			}
		}

		public View getViewAt(int position) {
			return activityView.get(position);
		}

		@Override
		public int getCount() {
			return cs.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = activityView.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			return -2;
		}

		@Override
		public boolean isViewFromObject(View v, Object object) {
			// instantiateItem returns the page view itself, so an identity comparison is enough.
			return v == object;
		}
	}

	private class PageListener implements VerticalViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Page 1 is the pie chart, the only page the dimension choice affects. Using INVISIBLE
			// on page 0 hides the right area but keeps its space in the title layout.
			if (position == 1) {
				if (((TextView) titleView.findViewById(R.id.comn_title_right_text)).getText().toString().trim() != null) {
					((LinearLayout) titleView.findViewById(R.id.comn_title_right)).setVisibility(View.VISIBLE);
				}
			} else {
				if (((TextView) titleView.findViewById(R.id.comn_title_right_text)).getText().toString().trim() != null) {
					((LinearLayout) titleView.findViewById(R.id.comn_title_right)).setVisibility(View.INVISIBLE);
				}

			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
	
	// 设置弹窗
	private class ButtonOnClick implements DialogInterface.OnClickListener {

		private int index = 0; // 表示选项的索引

		public ButtonOnClick(int index) {
			this.index = index;
		}

		@SuppressWarnings({ "deprecation", "unused" })
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A non-negative which is a tap on a list item and only remembers it. -1 is
			// DialogInterface.BUTTON_POSITIVE. For example, tapping item 2 and then confirming
			// sends name "职业" with val "ZY".
			if (which >= 0) {
				index = which; // 覆写选定的索引
			} else {
				if (which == -1) {

					getTitleView().setRightContent(typename[index]);
					Intent intent = new Intent("android.adbao.adanalysis");
					intent.putExtra("name", typename[index]);
					intent.putExtra("val", typeval[index]);
					sendBroadcast(intent);
					dialog.dismiss();
				}
			}
		}
	}
}
