/*
 * Stand-in for the ViewPagerIndicator library's TitlePageIndicator (no served jar): the members
 * the app calls.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the titles of a pager's pages: the current one in the middle, its neighbours at the sides,
 * sliding along as the pages scroll.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private int position;
	private float positionOffset;

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textSize, android.R.attr.textColor });
		paint.setTextSize(a.getDimension(0, 15 * getResources().getDisplayMetrics().scaledDensity));
		paint.setColor(a.getColor(1, Color.WHITE));
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewPager(ViewPager view) {
		// No adapter check here: the library's setViewPager throws IllegalStateException for a
		// pager without one, while this stub then draws nothing.
		pager = view;
		pager.setOnPageChangeListener(this);
		position = pager.getCurrentItem();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		if (positionOffset == 0) {
			this.position = position;
			invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (paint.getFontSpacing() + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		if (adapter == null) {
			return;
		}
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
		for (int i = position - 1; i <= position + 2; i++) {
			if (i < 0 || i >= adapter.getCount() || adapter.getPageTitle(i) == null) {
				continue;
			}
			// Page i sits (i - position - offset) half-widths from the middle.
			float shift = i - position - positionOffset;
			float x = getWidth() / 2 + shift * getWidth() / 2;
			String title = adapter.getPageTitle(i).toString();
			float w = paint.measureText(title) / 2;
			x = Math.max(w, Math.min(getWidth() - w, x));
			paint.setAlpha((int) (255 * Math.max(0.3f, 1 - Math.abs(shift))));
			canvas.drawText(title, x, y, paint);
		}
	}
}
