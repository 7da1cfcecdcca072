package com.tordanix.OralIELTS.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * TXT阅读页：从文字开头排满一页并画出，getCharNum()是这一页放下的字数
 */
public class ReadView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mLineHeight;
	private CharSequence mText;
	private int mCharNum;

	public ReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFF333333);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		mLineHeight = mPaint.getTextSize() * 1.5f;
	}

	public void setText(CharSequence text) {
		mText = text;
		resize();
	}

	public int getCharNum() {
		return mCharNum;
	}

	/**
	 * 按当前大小和文字重新排页，并重绘
	 */
	public void resize() {
		mCharNum = layoutPage(null);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		layoutPage(canvas);
	}

	/**
	 * 逐行排字：一行到换行符或排满宽度为止，排满高度为一页；canvas不为空时画出。返回这一页的字数
	 */
	private int layoutPage(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (mText == null || width <= 0) {
			return 0;
		}
		int lines = (int) ((getHeight() - getPaddingTop() - getPaddingBottom()) / mLineHeight);
		int len = mText.length();
		int start = 0;
		float y = getPaddingTop() - mPaint.ascent();
		for (int i = 0; i < lines && start < len; i++) {
			int end = start;
			while (end < len && mText.charAt(end) != '\n') {
				end++;
			}
			int n = mPaint.breakText(mText, start, end, true, width, null);
			if (canvas != null) {
				canvas.drawText(mText, start, start + n, getPaddingLeft(), y, mPaint);
			}
			start += n;
			if (start == end && end < len) {
				start++;
			}
			y += mLineHeight;
		}
		return start;
	}
}
