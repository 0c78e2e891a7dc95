/*
 * Lets the user choose a shipping method for an order and returns the choice. The caller passes
 * expressInfo (a flag followed by three fee strings), the preselected expressName and expressKey,
 * an icon, an outline flag and a position. When expressInfo[0] is "yes", three fee options are
 * shown with the preselected key highlighted and its fee loaded. When it is "no", the options are
 * hidden and the fee stays 0. Tapping an option resets all three, highlights the tapped one and
 * records its name, key and fee; the confirm button returns these with result code 2.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

/**
 * 订单提交生成后，订单客户支付配送方式商家信息
 */
public class StoreCartPayExpressUI extends BaseUI implements View.OnClickListener
{
	//[0]为yes或no，no代表没金额；[1]EMS，[2]快递，[3]平邮
	private String[] expressInfo;
	
	/**
	 * Loaded from the same icon extra as expressIcon.
	 */
	private SimpleDraweeView payIcon;
	
	private TextView payType;
	private SimpleDraweeView expressIcon;
	private LinearLayout express;
	//无需快递费时显示
	private TextView expressNoMoney;
	/**
	 * express1 shows fee index 3 (mail_trans_fee), express2 index 2 (express_trans_fee), and
	 * express3 index 1 (ems_trans_fee), so the on-screen order runs opposite to the array order.
	 */
	private TextView express1;
	private TextView express2;
	private TextView express3;
	
	//当前选择的快递方式
	private String expressName="";
	/**
	 * Names the fee field; onCreateBase compares it with the three keys to choose the preselected
	 * option.
	 */
	private String expressKey="";
	//缺省为0
	private Double expressValue=0.00;
	
	@Override
	protected void onCreateBase()
	{
		// When [0] is "yes", the array needs at least four entries, because indexes 1 to 3 are
		// read.
		expressInfo=getIntent().getStringArrayExtra("expressInfo");
		// If the passed key matches none of the three, nothing is highlighted and the fee stays 0.
		expressName=getIntent().getStringExtra("expressName");
		expressKey=getIntent().getStringExtra("expressKey");
		
		setContentView(R.layout.ui_store_pay_express);
		getTitleView().setContent("选择支付配送方式");
		
		payIcon=(SimpleDraweeView)findViewById(R.id.payIcon);
		expressIcon=(SimpleDraweeView)findViewById(R.id.expressIcon);
		express=(LinearLayout)findViewById(R.id.express);
		expressNoMoney=(TextView)findViewById(R.id.expressNoMoney);
		express1=(TextView)findViewById(R.id.express1);
		express2=(TextView)findViewById(R.id.express2);
		express3=(TextView)findViewById(R.id.express3);
		payType=(TextView)findViewById(R.id.payType);
		
		//小图标
		BaseImage.getInstance().load(getIntent().getStringExtra("icon"),payIcon);
		BaseImage.getInstance().load(getIntent().getStringExtra("icon"),expressIcon);
		
		express1.setOnClickListener(this);
		express2.setOnClickListener(this);
		express3.setOnClickListener(this);
		
		//确定
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent();  
				intent.putExtra("expressName",expressName);
				intent.putExtra("expressKey",expressKey);
				intent.putExtra("expressValue",expressValue);
				// The position is sent back unchanged (default 0), so the caller can match the
				// result to its entry.
				intent.putExtra("position",getIntent().getIntExtra("position",0));
				// Result code 2; the caller must test for 2, not RESULT_OK.
				StoreCartPayExpressUI.this.setResult(2,intent);  
				StoreCartPayExpressUI.this.finish();
			}
		});
		
		// An outline value of 1 means offline payment; a missing or any other value means online.
		if(1==getIntent().getIntExtra("outline",0))
		{
			payType.setText("线下支付");
		}
		else 
		{
			payType.setText("在线支付");
		}

		// If [0] is neither "yes" nor "no", both groups keep their layout defaults and the fee
		// stays 0.
		if("yes".equals(expressInfo[0]))
		{
			//有快递费用
			express.setVisibility(View.VISIBLE);
			expressNoMoney.setVisibility(View.GONE);
			
			express1.setText("平邮["+expressInfo[3]+"元]");
			express2.setText("快递["+expressInfo[2]+"元]");
			express3.setText("EMS["+expressInfo[1]+"元]");
			
			if("mail_trans_fee".equals(expressKey))
			{
				// The fee string must be numeric: "12.5" parses to 12.5.
				expressValue=Double.parseDouble(expressInfo[3]);
				express1.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express1.setTextColor(Color.parseColor("#e74c3c"));
				express1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			}
			else if("express_trans_fee".equals(expressKey))
			{
				expressValue=Double.parseDouble(expressInfo[2]);
				express2.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express2.setTextColor(Color.parseColor("#e74c3c"));
				express2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			}
			else if("ems_trans_fee".equals(expressKey))
			{
				expressValue=Double.parseDouble(expressInfo[1]);
				express3.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express3.setTextColor(Color.parseColor("#e74c3c"));
				express3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			}
		}
		else if("no".equals(expressInfo[0]))
		{
			//无物流费用
			expressValue=0.00;
			// Only the no-fee note is shown in this case.
			express.setVisibility(View.GONE);
			expressNoMoney.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		//还原条目选中状态
		express1.setBackgroundResource(R.drawable.ui_client_payment_money_up);
		express2.setBackgroundResource(R.drawable.ui_client_payment_money_up);
		express3.setBackgroundResource(R.drawable.ui_client_payment_money_up);
		express1.setTextColor(Color.parseColor("#999999"));
		express2.setTextColor(Color.parseColor("#999999"));
		express3.setTextColor(Color.parseColor("#999999"));
		// Clearing the left drawable removes the check mark, so only the option chosen below keeps
		// one.
		express1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		express2.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		express3.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		
		//选中当前快递方式
		switch(v.getId())
		{
			//平邮 expressInfo[3]
			case R.id.express1:
			{
				express1.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express1.setTextColor(Color.parseColor("#e74c3c"));
				express1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red,0,0,0);
				
				expressName="平邮";
				expressKey="mail_trans_fee";
				
				// Name, key and fee are set together, so submit always returns a matching set.
				expressValue=Double.parseDouble(expressInfo[3]);
				break;
			}
			//快递 expressInfo[2]
			case R.id.express2:
			{
				express2.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express2.setTextColor(Color.parseColor("#e74c3c"));
				express2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red,0,0,0);
				
				expressName="快递";
				expressKey="express_trans_fee";
				
				expressValue=Double.parseDouble(expressInfo[2]);
				break;
			}
			//EMS expressInfo[1]
			case R.id.express3:
			{
				express3.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express3.setTextColor(Color.parseColor("#e74c3c"));
				express3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red,0,0,0);
				
				expressName="EMS";
				expressKey="ems_trans_fee";
				
				expressValue=Double.parseDouble(expressInfo[1]);
				break;
			}
			// Any other view id leaves all options unselected but keeps the previous name, key and
			// fee.
			default:
				break;
		}
	}
}
