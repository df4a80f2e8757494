/*
 * Stand-in for the kankan wheel library (no served jar): the members the app calls, and the hooks
 * its subclass overrides, in the forms it uses them.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A vertical wheel of items with the current one in the middle; dragging or flinging turns it,
 * and it comes to rest on an item. A cyclic wheel goes round past its ends.
 */
public class WheelView extends View {
	/**
	 * Whether the edge shadows are drawn (drawShadows(Canvas)).
	 */
	protected boolean drawShadows;

	private AbstractWheelTextAdapter adapter;
	private final SparseArray<View> views = new SparseArray<View>();
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private int visibleItems = 5;
	private int currentItem;
	private boolean cyclic;
	private int itemHeight;
	/** Pixels the wheel is turned past the current item, under one item height either way. */
	private int offset;
	private Scroller scroller;
	private GestureDetector detector;
	private int lastScrollY;
	private boolean touching;
	private boolean resourcesLoaded;
	private final List<String> attrNames = new ArrayList<String>();
	private final List<TypedArray> attrValues = new ArrayList<TypedArray>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemHeight = 0;
			invalidate();
		}
	};

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			attrNames.add(attrs.getAttributeName(i));
			attrValues.add(context.obtainStyledAttributes(attrs, new int[] { attrs.getAttributeNameResource(i) }));
		}
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Sets up scrolling.
	 */
	protected void initData(Context context) {
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollItems((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7fffffff, 0x7fffffff);
				invalidate();
				return true;
			}
		});
		detector.setIsLongpressEnabled(false);
	}

	/**
	 * Hook for each attribute of the layout's tag: its name and value (at index in the array).
	 */
	protected void applyAttribute(String name, TypedArray values, int index) {
	}

	/**
	 * Hook that loads the drawables, run before the first drawing.
	 */
	protected void initResourcesIfNecessary() {
	}

	/**
	 * Hook that draws over the middle item.
	 */
	protected void drawCenterRect(Canvas canvas) {
	}

	/**
	 * Hook that draws the edge shadows.
	 */
	protected void drawShadows(Canvas canvas) {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < attrNames.size(); i++) {
			applyAttribute(attrNames.get(i), attrValues.get(i), 0);
			attrValues.get(i).recycle();
		}
		attrNames.clear();
		attrValues.clear();
	}

	/**
	 * Adds a listener told of every change of the current item.
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Whether the wheel is being turned.
	 */
	public boolean isScrolling() {
		return touching || !scroller.isFinished();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = viewAdapter;
		adapter.registerDataSetObserver(observer);
		views.clear();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Turns the wheel to the item.
	 */
	public void setCurrentItemAnimated(int index) {
		if (getItemHeight() == 0 || getHeight() == 0) {
			setCurrentItem(index);
			return;
		}
		int steps = index - currentItem;
		int count = count();
		if (cyclic && count > 0) {
			// The shorter way round.
			steps = ((steps % count) + count) % count;
			if (steps > count / 2) {
				steps -= count;
			}
		}
		turnBy(steps * getItemHeight() - offset, 400);
	}

	/** The tallest item's height, so that items whose text wraps do not overlap their neighbours. */
	protected int getItemHeight() {
		if (itemHeight == 0) {
			for (int i = 0; i < count(); i++) {
				itemHeight = Math.max(itemHeight, itemView(i).getMeasuredHeight());
			}
		}
		return itemHeight;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Items wrap at the wheel's width, so their height is measured again once it is known.
		itemHeight = 0;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void setCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	private View itemView(int index) {
		View view = adapter.getItem(index, views.get(index), null);
		views.put(index, view);
		int width = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	/**
	 * Turns the wheel by dy pixels (positive: toward later items), changing the current item for
	 * each whole item passed; a wheel that is not cyclic stops at its ends.
	 */
	private void scrollItems(int dy) {
		int height = getItemHeight();
		int count = count();
		if (height == 0 || count == 0) {
			return;
		}
		offset += dy;
		int target = currentItem + offset / height;
		offset %= height;
		if (cyclic) {
			target = ((target % count) + count) % count;
		} else if (target <= 0 && (target < 0 || offset < 0)) {
			target = 0;
			offset = 0;
		} else if (target >= count - 1 && (target > count - 1 || offset > 0)) {
			target = count - 1;
			offset = 0;
		}
		setCurrentItem(target);
	}

	private void turnBy(int dy, int duration) {
		lastScrollY = 0;
		scroller.forceFinished(true);
		scroller.startScroll(0, 0, 0, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollItems(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
			if (scroller.isFinished() && !touching) {
				justify();
			}
			invalidate();
		}
	}

	/**
	 * Brings the nearest item to the middle.
	 */
	private void justify() {
		int height = getItemHeight();
		if (offset != 0) {
			turnBy(offset > height / 2 ? height - offset : offset < -height / 2 ? -height - offset : -offset, 200);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
			touching = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			touching = false;
			if (scroller.isFinished()) {
				justify();
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!resourcesLoaded) {
			resourcesLoaded = true;
			// The hooks are empty in this stub unless a subclass overrides them; the library's
			// WheelView loads its own center and shadow drawables here.
			initResourcesIfNecessary();
		}
		int count = count();
		int height = getItemHeight();
		if (count > 0 && height > 0) {
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (cyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				View view = itemView(index);
				// Disabled items are drawn faded.
				canvas.saveLayerAlpha(null, view.isEnabled() ? 255 : 80);
				canvas.translate(0, getHeight() / 2 - height / 2 + i * height - offset);
				view.draw(canvas);
				canvas.restore();
			}
		}
		// Unless a subclass overrides these hooks, nothing is drawn over the middle or at the
		// edges, where the library's WheelView draws its center drawable and shadows.
		drawCenterRect(canvas);
		if (drawShadows) {
			drawShadows(canvas);
		}
	}
}
