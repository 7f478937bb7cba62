// Stand-in for the SlidingMenu library: a menu behind the activity's content, shown by shifting the content aside.
package com.kxdd.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
	public static final int SLIDING_WINDOW = 0, SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;

	private final FrameLayout behind, above;
	private int offset, shadowWidth, touchMode = TOUCHMODE_MARGIN;
	private Drawable shadow;
	private boolean showing, dragging;
	private float downX, downY;
	private final int slop;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(INVISIBLE);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
		invalidate();
	}

	public void setShadowDrawable(int res) {
		shadow = getResources().getDrawable(res, getContext().getTheme());
		invalidate();
	}

	public void setBehindOffsetRes(int res) {
		offset = getResources().getDimensionPixelSize(res);
		((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
		behind.requestLayout();
	}

	/** The menu is either fully shown or hidden, never partly covered, so there is nothing to fade. */
	public void setFadeDegree(float f) {
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	/** Moves the window's view (SLIDING_WINDOW) or the content view into this menu's upper layer. */
	public void attachToActivity(Activity a, int style) {
		ViewGroup parent = style == SLIDING_WINDOW ? (ViewGroup) a.getWindow().getDecorView()
				: (ViewGroup) a.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		above.addView(content, new FrameLayout.LayoutParams(-1, -1));
		TypedArray t = a.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		above.setBackground(t.getDrawable(0));
		behind.setBackground(t.getDrawable(0));
		t.recycle();
		parent.addView(this, 0, new ViewGroup.LayoutParams(-1, -1));
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void toggle() {
		show(!showing);
	}

	/**
	 * Jumps straight to the end state. The SlidingMenu library instead scrolls the content into
	 * place with an animation, and during a drag it moves the content with the finger, which this
	 * stub never does.
	 */
	private void show(boolean menu) {
		showing = menu;
		behind.setVisibility(menu ? VISIBLE : INVISIBLE);
		above.setTranslationX(menu ? Math.max(0, getWidth() - offset) : 0);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if (showing)
			show(true);
	}

	@Override
	protected void dispatchDraw(Canvas c) {
		super.dispatchDraw(c);
		int x = (int) above.getTranslationX();
		if (x <= 0)
			return;
		if (shadow != null && shadowWidth > 0) {
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(c);
		}
	}

	/** A sideways drag opens (rightwards) or closes (leftwards) the menu; a tap on the shifted content closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
			return down(e);
		return e.getActionMasked() == MotionEvent.ACTION_MOVE && drag(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return down(e);
		case MotionEvent.ACTION_MOVE:
			drag(e);
			break;
		case MotionEvent.ACTION_UP:
			if (dragging)
				show(e.getX() > downX);
			else if (showing && downX >= above.getTranslationX())
				show(false);
		}
		return true;
	}

	private boolean down(MotionEvent e) {
		downX = e.getX();
		downY = e.getY();
		dragging = false;
		return showing && downX >= above.getTranslationX();
	}

	private boolean drag(MotionEvent e) {
		float dx = e.getX() - downX, dy = Math.abs(e.getY() - downY);
		boolean may = showing ? dx < 0 : touchMode == TOUCHMODE_FULLSCREEN
				|| touchMode == TOUCHMODE_MARGIN && downX < 48 * getResources().getDisplayMetrics().density;
		if (!dragging)
			dragging = may && Math.abs(dx) > slop && Math.abs(dx) > dy;
		return dragging;
	}
}
