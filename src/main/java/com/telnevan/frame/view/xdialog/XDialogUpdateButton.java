/*
 * Two-button upgrade prompt that reports confirm and cancel taps to a callback and can't be closed
 * by touching outside. Neither button dismisses the dialog, so the callback must close it if
 * needed. The back key is intercepted: a first press shows a toast, and a second press within two
 * seconds counts as cancel. show is guarded so a visible dialog is not shown twice.
 */
package com.telnevan.frame.view.xdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevan.frame.R;
import com.telnevan.frame.util.Util;

/**
 * 升级
 */
public class XDialogUpdateButton extends Dialog {

 	private TextView content;
    private TextView confirm;
    private TextView cancel;

    private XUpdateButtonDialogCallBack callbackThis;

    /**
     * Kept only for the toast shown on back press.
     */
    private Context context;
    
    public XDialogUpdateButton(Context context,String contentMsg,String confirm,String cancel, final XUpdateButtonDialogCallBack callback){
    	super(context,R.style.XSubmitDialog);
        this.context = context;
    	this.callbackThis = callback;
        View contentView = LayoutInflater.from(context).inflate(R.layout.base_xdialog_2button, null);
        content = (TextView) contentView.findViewById(R.id.content);
        this.confirm = (TextView) contentView.findViewById(R.id.confirm);
        this.cancel = (TextView) contentView.findViewById(R.id.cancel);

        // Null or empty labels, as judged by Util.isEmpty, keep the layout's own button texts.
        if (!Util.isEmpty(confirm)) {
            this.confirm.setText(confirm);
        }
        if (!Util.isEmpty(cancel)) {
            this.cancel.setText(cancel);
        }

        this.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackThis.confirm();
            }
        });

        this.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackThis.cancel();
            }
        });

        content.setText(contentMsg);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }
    
    /**
     * Same as the other constructor but always keeps the layout's default button texts.
     */
    public XDialogUpdateButton(Context context,String contentMsg, final XUpdateButtonDialogCallBack callback){
    	super(context,R.style.XSubmitDialog);
        this.context = context;
    	this.callbackThis = callback;
        View contentView = LayoutInflater.from(context).inflate(R.layout.base_xdialog_2button, null);
        content = (TextView) contentView.findViewById(R.id.content);
        this.confirm = (TextView) contentView.findViewById(R.id.confirm);
        this.cancel = (TextView) contentView.findViewById(R.id.cancel);

        this.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackThis.confirm();
            }
        });

        this.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackThis.cancel();
            }
        });

        content.setText(contentMsg);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Skipping show while visible stops a repeat call from re-showing it.
        if(!isShowing()) super.show();  
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	// exitTime starts at 0, so the first press always shows the toast. Example: presses at
        	// t and t+1500 ms call cancel; a second press at t+2500 ms shows the toast again and
        	// restarts the window.
        	if((System.currentTimeMillis()-exitTime) > 2000){
            	Toast toast = Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT);
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();							
                exitTime = System.currentTimeMillis();
            }
        	else {
				callbackThis.cancel();
			}
			// Consuming the press keeps the dialog's default back handling from running.
			return true;
        }
        return super.onKeyDown(keyCode, event);
	}

	private long exitTime = 0;
	
    public interface XUpdateButtonDialogCallBack{
        void confirm();
        void cancel();
    }
}
