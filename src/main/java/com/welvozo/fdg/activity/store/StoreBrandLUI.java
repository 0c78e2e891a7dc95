/*
 * Shows a brand directory grouped by letter flag, loaded from request 3007. The reply fills an
 * optional header grid of recommended brands and the main list. A list row shows its flag as a
 * section title only when that flag differs from the previous row's. Touching the letter index
 * shows the letter in a floating overlay window, hides it 1.5 s later unless another letter was
 * touched, and scrolls to the first brand with that flag. A brand tapped in either the grid or the
 * list opens StoreListRUI with its id. The overlay window is added in bindView and removed in
 * onDestroy.
 */
package com.welvozo.fdg.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.model.StoreBrand;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xgridview.XGridView;
import com.welvozo.fdg.util.Util;
import com.welvozo.fdg.util.baidu.BaiduAreaSelectLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**品牌馆
 */
public class StoreBrandLUI extends AbsListViewUI<StoreBrand>{
	/**
	 * Inflated once in bindView; each load attaches or detaches it depending on whether
	 * recommendations arrived.
	 */
	private LinearLayout head;
	private XGridView headGridView;
	//字母索引列表
	private BaiduAreaSelectLetterListView letterListView;
	//字母提示控件
	private TextView overlay;
	//搜索字母
	private String indexAZ="";
	
	/**
	 * Number of list rows before adapter item 0: 1 without the brand header, 2 with it, and added
	 * to item indexes when jumping to a letter.
	 */
	private int listViewSelection=1;
	
	@SuppressLint("NewApi")
	@Override
	protected void bindView()
	{
		showLoding();
		getTitleView().setContent("品牌专区");
		letterListView=(BaiduAreaSelectLetterListView)findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// The index stays hidden until a load returns at least one brand.
		letterListView.setVisibility(View.GONE);
		
		head=(LinearLayout)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.head_lv_store_brand,null);
		headGridView=(XGridView) head.findViewById(R.id.gview);
		
		// Must run before any letter touch, because the letter listener writes to overlay.
		initOverlay();
		getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	protected List<StoreBrand> handleHttpData(JSONObject json)
	{
		List<StoreBrand> list=new ArrayList<StoreBrand>();
		if(json.optInt("result")>0)
		{
			JSONObject data=json.optJSONObject("data");
			if(1==data.optInt("code"))
			{
				JSONArray headInfos=data.optJSONArray("brandRecommendList");
				if(null!=headInfos&&headInfos.length()>0)
				{
					List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
					for(int i=0;i<headInfos.length();i++)
					{						
						JSONObject item=headInfos.optJSONObject(i);
						
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name",item.optString("name"));
						map.put("icon",item.optString("icon"));
						map.put("id",item.optString("id"));
						listData.add(map);
					}
					// The header is removed before it is added, so repeated loads do not stack it
					// twice.
					getListView().removeHeaderView(head);
					getListView().addHeaderView(head);
					
					// SimpleAdapter binds only the name; HeadGridViewAdapter.getView adds the
					// icon, size and click.
					HeadGridViewAdapter adpter=new HeadGridViewAdapter(this,listData,R.layout.item_gv_store_brand,new String[]{"name"},new int[]{R.id.name});
					headGridView.setAdapter(adpter);
					// With the header shown, a brand at adapter index 5 is reached with
					// setSelection(7).
					listViewSelection=2;
				}
				else 
				{
					getListView().removeHeaderView(head);
					listViewSelection=1;
				}
				
				JSONArray infos=data.optJSONArray("brandList");
				if(null!=infos&&infos.length()>0)
				{
					for(int i=0;i<infos.length();i++)
					{						
						JSONObject item=infos.optJSONObject(i);
						StoreBrand model=new StoreBrand();
						
						model.setFlag(item.optString("flag"));
						model.setIcon(item.optString("icon"));
						model.setName(item.optString("name"));
						model.setNid(item.optString("id"));
						list.add(model);
					}
					// The letter index is shown only while the brand list has entries.
					letterListView.setVisibility(View.VISIBLE);
				}
				else
				{
					letterListView.setVisibility(View.GONE);
				}
			}
		}
		// Dismissed on every path, including replies that yield an empty list.
		dismissLoding();
		return list;
	}

	@Override
	protected View getView(int position,View convertView,ViewGroup parent, LayoutInflater layoutInflater,List<StoreBrand> list)
	{ 
		ViewCache viewCache;
		if(convertView==null)
		{
			viewCache =new ViewCache();
			convertView=layoutInflater.inflate(R.layout.item_lv_store_brand,null);
			viewCache.title=(TextView)convertView.findViewById(R.id.title);
			viewCache.name=(TextView)convertView.findViewById(R.id.name);
			viewCache.icon=(SimpleDraweeView)convertView.findViewById(R.id.icon);
			viewCache.content=(LinearLayout)convertView.findViewById(R.id.content);
			convertView.setTag(viewCache);
		}
		else 
		{
			viewCache=(ViewCache)convertView.getTag();
		}
		final StoreBrand model=list.get(position);
		
		//az列表的分组标题
		if(position==0)
		{
			// The first row has no previous row, so it always shows its flag.
			viewCache.title.setText(model.getFlag());
			viewCache.title.setVisibility(View.VISIBLE);
		}
		else 
		{
			//上一个item的flag与当前item的flag相同则隐藏当前头部az
			if(!list.get(position-1).getFlag().equals(list.get(position).getFlag()))
			{
				// Flags A, A, B show titles on rows 0 and 2 and hide it on row 1.
				viewCache.title.setText(model.getFlag());
				viewCache.title.setVisibility(View.VISIBLE);
			}
			else 
			{
				// Hidden explicitly because a recycled view may still have its title visible.
				viewCache.title.setVisibility(View.GONE);
			}
		}
		
		viewCache.name.setText(model.getName());
		BaseImage.getInstance().load(model.getIcon(),viewCache.icon);
		// Set again on each call, so a recycled row opens the brand it now shows.
		viewCache.content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				//跳到栏目里商品列表
				Intent intent=new Intent(StoreBrandLUI.this,StoreListRUI.class);
				intent.putExtra("goodsBrandId",model.getNid());
				startActivity(intent);
			}
		});
		return convertView;
	}
	
	private final class ViewCache {
		TextView title;
		TextView name;
		//图标
		SimpleDraweeView icon;
		LinearLayout content;
	}

	@Override
	protected int setHttpPort()
	{
		return 3007;
	}

	@Override
	protected int setLayoutView()
	{
		return R.layout.ui_store_brand;
	}
	
	//显示选择字母
	private Handler handler=new Handler(){
		// Each message carries the letter that was touched; the overlay hides only if indexAZ
		// still equals it, so a newer touch within 1.5 s keeps it up for the new letter.
		@Override
		public void handleMessage(Message msg)
        {
			//如果点击字母后超过指定时间则隐藏
            if(indexAZ.equals(msg.obj.toString()))
            {
        		overlay.setText("");
                overlay.setVisibility(View.GONE);
            }
        }
	};
	
	//初始化字母显示控件
	private void initOverlay()
	{		
		LayoutInflater inflater=LayoutInflater.from(this);
		overlay=(TextView) inflater.inflate(R.layout.item_lv_util_baidu_area_select_overlay,null);
		// Starts invisible in its own non-focusable, non-touchable application window, so it
		// floats over the list without taking touches.
		overlay.setVisibility(View.INVISIBLE);
		//创建一个Window布局参数对象
		WindowManager.LayoutParams lp=new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_APPLICATION,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,PixelFormat.TRANSLUCENT);
		//获取窗口管理器
		WindowManager manager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		//增加引用对象到窗口，这个窗体=Window
		manager.addView(overlay,lp);
	}
	
	@Override
	protected void onDestroy()
	{
		// Only removed if initOverlay created it; the window must be removed before the activity
		// goes away.
		if(null!=overlay)
		{
			WindowManager manager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
			manager.removeView(overlay);
		}
		super.onDestroy();
	}
	
	//点击字母列表处理，实现悬浮显示
	private class LetterListViewListener implements BaiduAreaSelectLetterListView.OnTouchingLetterChangedListener{
		@Override
		public void onTouchingLetterChanged(String s)
		{
			//显示选择字母
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			// Recorded so the delayed message can tell whether this letter is still the current
			// one.
			indexAZ=s;
			//1.5秒后隐藏提示字母
			Message msg=new Message();
			msg.obj=s;
			handler.sendMessageDelayed(msg,1500);
			
			//根据选择的字母索引到指定位置
			if("#".equals(s))
			{
				// "#" jumps to the top of the list.
				getListView().setSelection(0);
			}
			else 
			{
				List<StoreBrand> list=getAdapter().getList();
				// Linear scan for the first brand with this flag; if none matches, the list does
				// not move.
				for(int i=0;i<list.size();i++)
				{
					if(s.equals(list.get(i).getFlag()))
					{
						// The offset skips rows before adapter item 0, as listViewSelection
						// describes.
						getListView().setSelection(listViewSelection+i);
						break;
					}
				}
			}
		}
	}
	
	private class HeadGridViewAdapter extends SimpleAdapter{
		//所有的图片资源
		private List<HashMap<String, String>> resourceList=null;
		public HeadGridViewAdapter(Context context,List<? extends Map<String, ?>> result,int resource,String[] from,int[] to) 
		{
			super(context,result,resource,from,to);
			// Keeps the same list the adapter binds, so positions line up with icons and ids.
			resourceList = (List<HashMap<String, String>>) result;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			// The image is a square whose side is one third of the screen width less 20 dp; if
			// that width is 1080 px and 20 dp is 60 px, the side is 340 px.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((AndroidUtil.getWindowWith(StoreBrandLUI.this)-Util.dip2px(StoreBrandLUI.this,20))/3*1,(AndroidUtil.getWindowWith(StoreBrandLUI.this)-Util.dip2px(StoreBrandLUI.this,20))/3*1);
			view.findViewById(R.id.image).setLayoutParams(params);
			BaseImage.getInstance().load(resourceList.get(position).get("icon"),(SimpleDraweeView)view.findViewById(R.id.image));
			
			// Opens the brand list with the id at this grid position.
			view.findViewById(R.id.item).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) 
				{
					//跳到栏目里商品列表
					Intent intent=new Intent(StoreBrandLUI.this,StoreListRUI.class);
					intent.putExtra("goodsBrandId",resourceList.get(position).get("id"));
					startActivity(intent);
				}
			});
			return view;
		}
	}
}
