/*
 * Draws a circular countdown: two thin rings of radius 40 and 50 around the view's centre, a thick
 * arc between them whose sweep is currentProgress / maxProgress of a full turn, and a countdown
 * label. onMeasure records the size that onDraw uses for the centre, setCurrentProgress stores the
 * value and requests a redraw, and CS.language picks between one drawText call and a wrapped
 * StaticLayout for the label.
 */
package com.prinono.desktopComputer.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {

    /**
     * Writing this public field directly does not redraw the view; setCurrentProgress calls
     * invalidate.
     */
    public int currentProgress;

    private int mheight;
    private int mwidth;
    private Paint mPaintInfrontCircle;
    private Paint mPaintBackCircle;
    private RectF mOval;
    private Paint mPaintText;
    float maxProgress;

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();//view重绘
    }

    /**
     * This must be called before drawing. For example, 30 gives 30.0. While maxProgress is
     * still 0, the sweep angle in onDraw is NaN or infinite.
     */
    public void setMaxProgress(int maxProgress){

        this.maxProgress= Float.parseFloat(maxProgress+"f");
    }

    /**
     * Paints are created in the two-argument constructor, which this constructor delegates to.
     * This view can therefore come from a layout or be created in code.
     */
    public RoundProgressBar(Context context) {
        this(context, null);

    }

    //该方法是包含在布局之中时候使用
    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintBackCircle = new Paint();
        mPaintBackCircle.setColor(Color.parseColor("#8AAEAA"));
        mPaintBackCircle.setStrokeWidth(1);
        mPaintBackCircle.setAntiAlias(true);//对图形进行抗锯齿设置
        mPaintBackCircle.setStyle(Paint.Style.STROKE);
        //画笔画出的是空心圆

        mPaintInfrontCircle = new Paint();
        mPaintInfrontCircle.setColor(Color.parseColor("#8FB4AD"));
        mPaintInfrontCircle.setStrokeWidth(10);
        mPaintInfrontCircle.setAntiAlias(true);//对图形进行抗锯齿设置
        mPaintInfrontCircle.setStyle(Paint.Style.STROKE);
        //画笔画出的是空心圆

        mPaintText = new Paint();
        mPaintText.setColor(0xFF000000);
        mPaintText.setTextSize(15);
        mPaintText.setTextAlign(Paint.Align.CENTER);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height are kept so onDraw can place the centre; for 200 by 120 the circles
        // centre at (100, 60).
        mwidth = this.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
        mheight = this.getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mwidth / 2, mheight / 2, 50, mPaintBackCircle);
        canvas.drawCircle(mwidth / 2, mheight / 2, 40, mPaintBackCircle);
        // Radius 45 sits midway between the rings at 40 and 50, and with the 10 px stroke the arc
        // covers 40 to 50, filling the gap.
        RectF oval = new RectF(mwidth / 2 - 45, mheight / 2 - 45, mwidth / 2 + 45, mheight / 2 + 45);  //用于定义的圆弧的形状和大小的界限
        if(CS.language==0) {
            // An int divided by a float gives a fractional sweep: 15 of 30 yields 0.5 * 360 = 180
            // degrees, drawn clockwise from 3 o'clock.
            canvas.drawArc(oval, 0, (currentProgress / maxProgress) * 360, false, mPaintInfrontCircle);
            canvas.drawText(Language.countdown+"\n" + currentProgress + Language.seconds, mwidth / 2, mheight / 2, mPaintText);
        }else{
            canvas.drawArc(oval, 0, (currentProgress / maxProgress) * 360, false, mPaintInfrontCircle);
            String text=Language.countdown+"\n  "+currentProgress +" "+Language.seconds;
            TextPaint paint=new TextPaint();
            paint.setTextSize(13.5f);
            // StaticLayout breaks at the newline and wraps at 240 px, giving the label two lines.
            StaticLayout sl = new StaticLayout(text, paint,  240,Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F, true);
            // The label sits at a fixed offset of (5, 35) from the top-left corner, not at the
            // centre from mwidth and mheight.
            canvas.translate(5,35);
            sl.draw(canvas);
        }
    }
}
