/*
 * Draws a bordered progress bar with centred text, or, while the failure flag is set, a filled
 * panel with a fixed message instead. Each setter stores its value and calls postInvalidate, so it
 * can be called from a worker thread, and onDraw repaints from the stored fields. The text size is
 * chosen once at construction from the screen width.
 */
package com.sy.gsx.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.zalvilor.utils.ScreenUtil;

public class BatteryView extends View {

	private int parent_width;
	private int parent_height;
	private int percent;

	private int total;
	private double zoomX;
	private int dX;
	private final int color_frame = 0xff0ec3cc;
	private final int color_text = 0xff0ec3cc;
	private final int color_faild = 0xffeaeaea;
	private final int color_text_faild = Color.BLACK;
	private int textSize = 18;
	private String text = "正在上传";
	private int states = 0;
	private boolean isFaild = false;

	public BatteryView(Context context) {
		super(context);
		init(context);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * textSize becomes 24 when ScreenUtil reports a width of at least 720, otherwise 18. It is set
	 * only here, so it does not follow later size changes.
	 */
	private void init(Context mContext) {
		int width = ScreenUtil.getWidth(mContext);
		if (width >= 720)
			textSize = 24;
		else
			textSize = 18;
	}

	/**
	 * onDraw scales percent against the inner width, so 100 fills the frame and 0 draws no fill.
	 */
	public void setData(int percent) {
		this.percent = percent;
		postInvalidate();
	}

	public void setStates(int states) {
		this.states = states;
		postInvalidate();
	}

	public void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	public void setFaild(boolean b) {
		isFaild = b;
		postInvalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The size is read on every draw, so the bar follows layout changes.
		parent_width = getWidth();
		parent_height = getHeight();
		// The failure branch replaces the whole bar, so percent and text are not drawn while
		// isFaild is true.
		if (isFaild) {
			Paint paint = new Paint();
			paint.setColor(this.color_faild);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			canvas.drawRect(0, 0, parent_width, parent_height, paint);

			Paint paint2 = new Paint();
			paint2.setColor(this.color_text_faild);
			paint2.setStyle(Paint.Style.FILL);
			paint2.setAntiAlias(true);
			paint2.setStrokeWidth(2);
			paint2.setTextSize(textSize);
			paint2.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("上传失败！", parent_width / 2, parent_height / 2 + 5, paint2);
		} else {
			Paint paint = new Paint();
			paint.setColor(this.color_frame);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			canvas.drawLine(0, 0, parent_width, 0, paint);
			canvas.drawLine(parent_width, 0, parent_width, parent_height, paint);
			canvas.drawLine(parent_width, parent_height, 0, parent_height, paint);
			canvas.drawLine(0, parent_height, 0, 0, paint);

			// A zero percent skips the fill and leaves only the frame outline.
			if (this.percent != 0) {
				// The fill sits inside a 1 px inset. For example, width 202 and percent 50 give dX
				// = 50*200/100 = 100, so the rect spans x 1 to 101. Multiplying before dividing
				// keeps small percents from truncating to zero.
				dX = this.percent * (parent_width - 2) / 100;
				canvas.drawRect(1, 1, dX + 1, parent_height - 1, paint);
			}

			Paint paint2 = new Paint();
			paint2.setColor(this.color_text);
			paint2.setStyle(Paint.Style.FILL);
			paint2.setAntiAlias(true);
			paint2.setStrokeWidth(2);

			paint2.setTextSize(textSize);
			paint2.setTextAlign(Paint.Align.CENTER);

			// The y coordinate is the text baseline, and the +5 moves it down from the exact
			// middle of the view.
			canvas.drawText(text, parent_width / 2, parent_height / 2 + 5, paint2);
		}
	}
}
