/*
 * Places a handle and a content view by one float progress. place lays both out by interpolating
 * between closedPos and openPos. open and close change progress through moveTo directly, while
 * animateTo starts doAnimation, which steps toward the target and reposts a handler message for
 * each frame. moveTo clamps progress, updates expanded at the ends, relays out and reports to the
 * listener. onInterceptTouchEvent takes over a gesture once a press on the handle moves past the
 * touch slop, and onTouchEvent then drags and settles the drawer.
 */
package est.taxi.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import star.taxi.android.R;

/**
 * A drawer of a handle and a content view that slides open in one of four directions (0 top to
 * bottom, 1 bottom to top, 2 left to right, 3 right to left). A click on the handle opens or closes
 * it; dragging the handle moves it and, on release, it goes to the nearer end. topOffset is left
 * free beyond the open content, bottomOffset hides part of the closed handle.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/**
	 * locked only blocks touch tracking. open, close and the animate methods never check it.
	 */
	boolean locked;
	/**
	 * Changes only when progress reaches exactly 0 or 1, so during a move it keeps the last end
	 * state.
	 */
	boolean expanded;

	private final boolean vertical;
	/** Opens toward growing coordinates (top to bottom, left to right): content before handle. */
	private final boolean inverted;
	private final int handleId;
	private final int contentId;
	private final int topOffset;
	private final int bottomOffset;
	private final boolean allowSingleTap;
	private View handle;
	private View content;
	private ProgressListener scrollListener;
	private final DrawerHandler handler = new DrawerHandler(this);

	/** 0 closed, 1 open. */
	private float progress;
	private float target;
	private long lastStep;
	private boolean animating;
	private boolean tracking;
	private boolean dragging;
	/**
	 * downPos and downProgress record the press. A drag adds its offset to the starting progress
	 * rather than accumulating per-event deltas.
	 */
	private float downPos;
	private float downProgress;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, 1);
		vertical = direction < 2;
		inverted = direction == 0 || direction == 2;
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		topOffset = a.getDimensionPixelSize(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		bottomOffset = a.getDimensionPixelSize(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		allowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (allowSingleTap) {
			handle.setOnClickListener(new DrawerClickListener(this));
		}
	}

	public void setOnDrawerRealScrollListener(ProgressListener listener) {
		scrollListener = listener;
	}

	public boolean isOpened() {
		return expanded;
	}

	public boolean isAnimating() {
		return animating;
	}

	public boolean isMoving() {
		return dragging || animating;
	}

	public void open() {
		// Clearing animating stops a running animation, because the next doAnimation call returns
		// early.
		animating = false;
		moveTo(1);
	}

	public void close() {
		animating = false;
		moveTo(0);
	}

	public void animateOpen() {
		animateTo(1);
	}

	public void animateClose() {
		animateTo(0);
	}

	/**
	 * A call while an animation is running only retargets it and resets the clock. The pending
	 * step carries on, so only one chain of steps ever runs.
	 */
	private void animateTo(float end) {
		target = end;
		lastStep = SystemClock.uptimeMillis();
		if (!animating) {
			animating = true;
			handler.sendEmptyMessage(1000);
		}
	}

	/**
	 * One animation step: the whole way takes 300 ms.
	 */
	void doAnimation() {
		if (!animating) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The step is the elapsed fraction of 300 ms; 16 ms gives about 0.053. A full move takes
		// about 300 ms at any frame rate.
		float step = (now - lastStep) / 300f;
		lastStep = now;
		if (Math.abs(target - progress) <= step) {
			animating = false;
			moveTo(target);
		} else {
			moveTo(progress + Math.signum(target - progress) * step);
			handler.sendEmptyMessageDelayed(1000, 16);
		}
	}

	private void moveTo(float p) {
		progress = Math.max(0, Math.min(1, p));
		if (progress == 0 || progress == 1) {
			expanded = progress == 1;
		}
		place();
		invalidate();
		if (scrollListener != null) {
			scrollListener.onProgress(progress);
		}
	}

	private int size(View v) {
		return vertical ? v.getMeasuredHeight() : v.getMeasuredWidth();
	}

	private int closedPos() {
		// When inverted, the closed handle sits bottomOffset above the start edge. Otherwise its
		// far side extends bottomOffset past the end edge.
		return inverted ? -bottomOffset : (vertical ? getHeight() : getWidth()) - size(handle) + bottomOffset;
	}

	private int openPos() {
		// For example, vertical and not inverted, with height 800, handle 50 and content 650, this
		// gives 100, leaving the topOffset of 100 above the handle.
		return inverted ? size(content) : (vertical ? getHeight() : getWidth()) - size(handle) - size(content);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// Content gets the axis length left after topOffset and the handle, never below 0; for
		// example 800 - 100 - 50 = 650.
		int free = MeasureSpec.makeMeasureSpec(Math.max(0, (vertical ? height : width) - topOffset - size(handle)), MeasureSpec.EXACTLY);
		measureChild(content, vertical ? widthMeasureSpec : free, vertical ? free : heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place();
	}

	private void place() {
		// Linear interpolation truncated to int: closed 750 and open 100 give 425 at progress 0.5.
		int pos = (int) (closedPos() + (openPos() - closedPos()) * progress);
		int contentPos = inverted ? pos - size(content) : pos + size(handle);
		if (vertical) {
			handle.layout(0, pos, handle.getMeasuredWidth(), pos + handle.getMeasuredHeight());
			content.layout(0, contentPos, content.getMeasuredWidth(), contentPos + content.getMeasuredHeight());
		} else {
			handle.layout(pos, 0, pos + handle.getMeasuredWidth(), handle.getMeasuredHeight());
			content.layout(contentPos, 0, contentPos + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	private float axis(MotionEvent ev) {
		return vertical ? ev.getY() : ev.getX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			tracking = !locked && ev.getX() >= handle.getLeft() && ev.getX() < handle.getRight()
					&& ev.getY() >= handle.getTop() && ev.getY() < handle.getBottom();
			dragging = false;
			downPos = axis(ev);
			downProgress = progress;
		} else if (tracking && ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(axis(ev) - downPos) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			dragging = true;
			animating = false;
		}
		// Returning true takes the rest of the gesture from the children, so the handle's click
		// listener does not fire for a drag.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking) {
			return false;
		}
		// The signed pixel distance from closed to open. It is negative when not inverted, so
		// dragging toward smaller coordinates raises progress.
		int way = openPos() - closedPos();
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			dragging = true;
			if (way != 0) {
				// For example, with way -650, a finger moving 130 px up raises progress by 0.2.
				moveTo(downProgress + (axis(ev) - downPos) / way);
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			tracking = false;
			dragging = false;
			// On release or cancel the drawer animates to the nearer end. Progress above 0.5 opens
			// it, and exactly 0.5 closes it.
			animateTo(progress > 0.5f ? 1 : 0);
		}
		return true;
	}
}
