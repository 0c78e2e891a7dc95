/*
 * Draws a gauge of itemNum rounded bars fanned over 230 degrees around a point at mid-width and
 * two-thirds height, painting bars with m up to itemNumYes in the lit color and the rest dark.
 */
package com.welvozo.fdg.ui.dashboardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DashboardView extends View {

	//默认的画弧度的个数
	private int itemNum = 50;
	// 每个 Item 所占角度
	private float itemAngle;
	// Item 画的时候起始角度
	private int itemAngleStart;
	// 所有 Item 占的总角度
	private int soAngle = 230;//230 是保持圆心角为230
	
	//点亮的个数，默认全部点亮
	private int itemNumYes = 50;
	
	//弧度的宽，高
	private int rectWindth  = 25;
	private int rectHeight  = 4;
	
	public DashboardView(Context context) {
		super(context);
	}
	
	public DashboardView(Context context , AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		// 每个 Item 所占角度与起始角度
		itemAngle = soAngle * 1.0f / (itemNum - 1);
		itemAngleStart = (soAngle - 180) / 2;

		Paint paintOn = new Paint();//点亮的 Item
		paintOn.setStyle(Paint.Style.FILL);
		paintOn.setColor(Color.parseColor("#01E0B4"));
		paintOn.setAntiAlias(true);

		Paint paintOff = new Paint();
		paintOff.setStyle(Paint.Style.FILL);
		paintOff.setColor(Color.parseColor("#262930"));
		paintOff.setAntiAlias(true);
		
		
		//弧度的frame
        RectF rec = new RectF(getWidth() / 2 - rectWindth - getWidth() / 8,
                -rectHeight,
                getWidth() / 2 - rectWindth - getWidth() / 8  + rectWindth,
                0);


		canvas.translate(getWidth() / 2 , getHeight() * 2 / 3);

		// Each pass undoes the previous pass's trailing rotate, so the canvas sits at 25 + step
		// after every bar and bar k, counting from 0, is drawn at 25 - k·step, ending at -205 for
		// 50 items.
		for (int m = itemNum; m >= 1; m--) {// 画一个个 Item

			if (m == itemNum) {
				canvas.rotate(itemAngleStart);
			} else {
				canvas.rotate(-(itemAngle * (itemNum - m + 1)));
			}

			// m counts down, so the lit bars are the last itemNumYes drawn; with 50 items and 30
			// lit, bars m = 50..31 are dark and m = 30..1 are lit.
			if (m <= itemNumYes) {//前 itemNumYes 个用点亮的颜色
				canvas.drawRoundRect(rec, 4, 3,paintOn);
			} else {
				canvas.drawRoundRect(rec, 4, 3, paintOff);
			}

			canvas.rotate(itemAngle * (itemNum - m + 1));//这种旋转之后可以接近于默认正方向
		}
	}

	

	public void setItemNumYes(int itemNumYes) {
		// Clamps against the current itemNum, so call setItemNum first; setItemNum does not
		// re-clamp this value.
		if(itemNumYes > itemNum){
			this.itemNumYes =itemNum ;
		}else if(itemNumYes<0){
			this.itemNumYes =0;
		}else{
			this.itemNumYes = itemNumYes;
		}
	}

	public void setItemNum(int itemNum) {
		if(itemNum>50){
			this.itemNum = 50;
		}else if(itemNum<0){
			this.itemNum = 0;
		}else{
			this.itemNum = itemNum;
		}
	}

	public int getItemNum() {
		return itemNum;
	}
	
	public float getItemAngle() {
		return itemAngle;
	}
	
	public int getItemNumYes() {
		return itemNumYes;
	}
}
