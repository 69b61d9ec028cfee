/*
 * onMeasure and onLayout walk the children alike: a cursor moves right by each measured width and,
 * when a child would cross the right padding, drops below the tallest child of the row. GONE
 * children take no space, and onLayout uses the natural sizes that onMeasure set.
 */
package com.cyvotro.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A layout that places its children left to right and starts a new row when the next child does
 * not fit in the width; used for the smiley picker.
 */
public class WrapLinear extends LinearLayout {

	public WrapLinear(Context context) {
		super(context);
	}

	public WrapLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, widest = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) continue;

			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			// A child that starts a row stays put, so one wider than the row still gets a row of
			// its own; an unspecified width never wraps. With width 100, no padding and children
			// 40 wide, the third starts at 80, and 80 + 40 exceeds 100, so it opens row two.
			if (bounded && x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}

			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			widest = Math.max(widest, x);
		}

		// resolveSize lets an exact or at-most spec limit the widest row plus padding.
		setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec), resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) continue;

			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}

			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}

}
