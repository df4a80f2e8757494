/*
 * Draws a wheel picker whose background, center shade and top and bottom shadows are chosen by a
 * left, right or center alignment. The alignment and shadow height come from attributes handled in
 * applyAttribute. initResourcesIfNecessary then loads the matching drawables and sets the
 * background. The two draw overrides call it lazily if their drawables are still null before
 * painting.
 */
package est.taxi.android.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import kankan.wheel.widget.WheelView;

import star.taxi.android.R;

public class TimeWheel extends WheelView{
	private Resources resources;
	private DisplayMetrics displayMetrics;
	
	// 1 = center, 2 = left, 3 = right
	protected int alignment;
	private Drawable shadeDrawable;
	private Drawable topShadowDrawable;
	private Drawable bottomShadowDrawable;
	/**
	 * Height in pixels of each shadow strip drawn along the top and bottom edges.
	 */
	private int shadowSize;
	
	public TimeWheel(Context context) {
		super(context);
		resources = getContext().getResources();
		displayMetrics = resources.getDisplayMetrics();
		// 60 dp converted for this screen and truncated, for example 90 px at density 1.5.
		shadowSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)60, displayMetrics);
		initData(context);
	}
	
	public TimeWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resources = getContext().getResources();
		displayMetrics = resources.getDisplayMetrics();
		shadowSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)60, displayMetrics);
		drawShadows = true;
    }

    public TimeWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
	@Override
	protected void applyAttribute(String name, TypedArray values, int index) {
		if (name.equals("position")){
			String s = values.getString(index);
			if (s.equals("right"))
				alignment = 3;
			else if (s.equals("left"))
				alignment = 2;
			else if (s.equals("center"))
				alignment = 1;
		}
		if (name.equals("shadow_size")){
			shadowSize = values.getDimensionPixelSize(index, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)60, displayMetrics));
		}
	}
	
	@Override
	protected void initResourcesIfNecessary() {
		// Each drawable is loaded only while null, so once loaded it keeps the set for the
		// alignment current at that time. The background, however, is set again on every call.
		if (alignment == 2){
			if (shadeDrawable == null)
				shadeDrawable = resources.getDrawable(R.drawable.bg_scroller_shade_left);
			if (topShadowDrawable == null)
				topShadowDrawable = resources.getDrawable(R.drawable.bg_scroller_shadow_top_left);
			if (bottomShadowDrawable == null)
				bottomShadowDrawable = resources.getDrawable(R.drawable.bg_scroller_shadow_bottom_left);
			setBackgroundResource(R.drawable.bg_scroller_left);
		} else if (alignment == 3){
			if (shadeDrawable == null)
				shadeDrawable = resources.getDrawable(R.drawable.bg_scroller_shade_right);
			if (topShadowDrawable == null)
				topShadowDrawable = resources.getDrawable(R.drawable.bg_scroller_shadow_top_right);
			if (bottomShadowDrawable == null)
				bottomShadowDrawable = resources.getDrawable(R.drawable.bg_scroller_shadow_bottom_right);
			setBackgroundResource(R.drawable.bg_scroller_right);
		} else {
			if (shadeDrawable == null)
				shadeDrawable = resources.getDrawable(R.drawable.bg_scroller_shade_middle);
			if (topShadowDrawable == null)
				topShadowDrawable = resources.getDrawable(R.drawable.bg_scroller_shadow_top_middle);
			if (bottomShadowDrawable == null)
				bottomShadowDrawable = resources.getDrawable(R.drawable.bg_scroller_shadow_bottom_middle);
			setBackgroundResource(R.drawable.bg_scroller_middle);
		}
	}
	
	@Override
	protected void drawCenterRect(Canvas canvas) {
		if (shadeDrawable == null) initResourcesIfNecessary();
		Rect padding = new Rect();
		shadeDrawable.getPadding(padding);
		final int center = getHeight() / 2;
		// The shade is 1.2 item heights tall and shifted up by 1.2 times half of (item height
		// minus the shade's bottom padding), with the integer halving done before scaling. Item
		// height 50 and padding 10 give offset 24, so on a 200 px tall wheel it spans 76 to 136.
		final int offset = (int)((getItemHeight() - padding.bottom)/2 * 1.2);

		shadeDrawable.setBounds(0,
				center - offset,
                getWidth(),
                center - offset + (int) (getItemHeight() * 1.2));
		shadeDrawable.draw(canvas);
	}

	@Override
	protected void drawShadows(Canvas canvas) {
		// The strips are drawn over the content. On a 300 px tall view with 60 px strips they
		// cover 0–60 and 240–300.
		if (topShadowDrawable == null || bottomShadowDrawable == null) initResourcesIfNecessary();
		topShadowDrawable.setBounds(0, 0, getWidth(), shadowSize);
		topShadowDrawable.draw(canvas);
		bottomShadowDrawable.setBounds(0, getHeight() - shadowSize, getWidth(), getHeight());
		bottomShadowDrawable.draw(canvas);
	}
}
