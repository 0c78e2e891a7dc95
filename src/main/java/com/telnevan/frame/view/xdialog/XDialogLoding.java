/*
 * Full-screen loading dialog showing a message, with a tappable area that asks the caller to
 * restart loading. The tap only reaches the callback after setFlag(true), and touching outside
 * never closes it.
 */
package com.telnevan.frame.view.xdialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.R;

public class XDialogLoding extends Dialog{
	
	private XloadingCallBack xCallBack;
	private LinearLayout restart;
	private TextView mTextView;
	/**
	 * False by default, so taps on the restart area are ignored until setFlag(true).
	 */
	private boolean flag;	// 标示是否能重新加载 
	
	public XDialogLoding(Activity activity,String lodingMsg, 
			XloadingCallBack xCallBack,boolean Cancel){
		super(activity, R.style.XLodingDialog);
		this.xCallBack = xCallBack;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.base_xdialog_loding, null);
		restart = (LinearLayout)contentView.findViewById(R.id.restart);
		restart.setOnClickListener(new restartOnClick());
		
		mTextView	= (TextView)contentView.findViewById(R.id.textView);
		mTextView.setText(lodingMsg);
		
		setContentView(contentView);

		// Makes the window fill the screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 能否重新加载 
	 */
	public void setFlag(boolean b){
		this.flag = b;
	}
	
	/**
	 * 设置显示文字  
	 */
	public void setText(String msg){
		mTextView.setText(msg);
	}

	public interface XloadingCallBack {   
		void reStart();
	}
	
	class restartOnClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Leaves the dialog open either way; the caller decides what reStart does.
            if(flag)   xCallBack.reStart();
        }
    }
	
}
