/*
 * Paints one drawable resource on white in several ways: the original near the top, a darkened,
 * skewed, half-height shadow copy, a second copy lower down, and beside it the decoded bitmap over
 * a shadowed rounded rectangle.
 */
package com.welvozo.fdg.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
* 颜色滤镜 雕刻
* 样式 */
public class ImageEffect extends View 
{
	Paint paint = new Paint(); 
	
	int src;
	
	public ImageEffect(Context context , int src) 
	{ 
	    super(context);
	    
	    paint.setAntiAlias(true);
	    
	    paint.setShadowLayer(5, 5, 5, Color.BLACK);
	    // Anti-aliased, with a 5px black shadow offset by 5,5 and SRC_IN transfer; only the
	    // rounded rectangle uses this paint.
	    paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

	    
	    this.src = src;
	} 
	
	@Override 
	public void onDraw(Canvas canvas) { 
	super.onDraw(canvas); 
	Drawable d = getResources().getDrawable(src); 
	// mutate() keeps this copy's color filter from reaching other drawables of the same resource.
	Drawable shadow = getResources().getDrawable(src).mutate();
	Drawable im = getResources().getDrawable(src);
	
	Bitmap bm = BitmapFactory.decodeResource(getResources(), src);
	int imW = d.getIntrinsicWidth(); 
	int imH = d.getIntrinsicHeight(); 
	// lowerTop is the top edge of the lower image: 100 + imH, so a 40px image starts at 140 and
	// ends at 180.
	int lowerTop = 100 + imH;
	int imageRight = 20 + imW;
	int bottom = 100 + imH * 2;
	im.setBounds(20,lowerTop,imageRight,bottom);
	d.setBounds(20,50,imageRight,50 + imH); 
	// For a 40 by 40 image the shadow width is 36, so the translate below moves it 18 + 20 = 38
	// across and 20 + 50 = 70 down.
	int shadowWidth = (int) (imW * 0.9); 
	shadow.setBounds(0, 0, imW, imH); 
	canvas.drawColor(Color.WHITE); 
	canvas.save(); 
	// 设置半透明 颜色滤镜
	shadow.setColorFilter(0x7f000000, Mode.SRC_IN); 
	// 设置阴影的位置 
	canvas.translate((int) (shadowWidth / 2.0) + 20, imH / 2 + 50); 
	// 设置阴影镜像 
	canvas.skew(-0.9f, 0); 
	// 设置阴影翻转 調整大小
	canvas.scale(1, 0.5f); 
	shadow.draw(canvas); 
	d.clearColorFilter(); 
	canvas.restore(); 
	canvas.save(); 
	// 绘制原图片 
	d.draw(canvas); 
	canvas.restore(); 
	canvas.save(); 
	// 绘制下方的图片 
	im.draw(canvas); 
	canvas.restore(); 
	
	
	// 在右侧绘制带阴影的圆角矩形和位图
	int mapleft=40 + imW;
	// With imW and imH of 40, mapleft is 80 and the rectangle spans 83,143 to 118,178, inset from
	// the bitmap drawn at 80,140.
	Rect r = new Rect(mapleft + 3,lowerTop + 3,
			40 + imW * 2 - 2,bottom - 2);
	RectF rf = new RectF(r);
	canvas.save();
	canvas.drawRoundRect(rf, 10, 10, paint);
	canvas.drawBitmap(bm, mapleft, lowerTop, null);
	canvas.restore();
	} 
	
	
}
