/*
 * Builds one child view per adapter item on the first layout after a data change. It places the
 * children left to right at their natural width, centred vertically, and a GestureDetector turns
 * drags into a horizontal scroll kept between 0 and maxScroll. The observer and setAdapter raise
 * dataChanged, which makes the next onLayout rebuild every child, and onLayout also recomputes
 * maxScroll. Taps and long presses shift the touch x by the scroll offset and look up the child
 * under it.
 */
package com.QualaTix.libs.HelpClass;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's views side by side and scrolls them sideways. A tap on an item goes to the
 * OnItemClickListener and a long press to the OnItemLongClickListener, with its position and id.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Starts true, so the first layout builds the children before any change notice arrives.
	 */
	private boolean dataChanged = true;
	private int maxScroll;
	private final GestureDetector gesture;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			// requestLayout leads to onLayout, where the raised flag triggers the rebuild.
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onTouchEvent return true for it, so the rest of
				// the gesture reaches this view.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which scrolls the content
				// left; e.g. maxScroll 300, scrollX 280 and distanceX 50 give 330, clamped to 300.
				scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int position = positionAt(e);
				if (position >= 0) {
					// performItemClick passes the child at that index to the OnItemClickListener,
					// if one is set.
					performItemClick(getChildAt(position), position, adapter.getItemId(position));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int position = positionAt(e);
				if (position >= 0 && getOnItemLongClickListener() != null) {
					getOnItemLongClickListener().onItemLongClick(HorizontalListView.this,
							getChildAt(position), position, adapter.getItemId(position));
				}
			}
		});
		// Two quick taps are two items chosen, not a double tap.
		gesture.setOnDoubleTapListener(null);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its later changes no longer relayout this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts at the left edge and is rebuilt on the next layout.
		scrollTo(0, 0);
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	// Every item is a child, so a child's index is its position.
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (dataChanged) {
			removeAllViewsInLayout();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// The convertView is null, so getView builds every item fresh.
				addViewInLayout(adapter.getView(i, null, this), i, generateDefaultLayoutParams(), true);
			}
			dataChanged = false;
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width gives each child its natural width; the height is capped at the
			// view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			// Centres the child vertically: a view height of 100 and a child height of 60 give y
			// 20.
			int y = (height - child.getMeasuredHeight()) / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Content 900 px wide in a 600 px view gives maxScroll 300; content narrower than the view
		// gives 0, so it cannot scroll.
		maxScroll = Math.max(0, x - (right - left));
		// Pulls the scroll back into range when the content has shrunk.
		scrollTo(Math.min(getScrollX(), maxScroll), 0);
	}

	private int positionAt(MotionEvent e) {
		// The event x is relative to the view and the child bounds to the content, so the scroll
		// offset is added: scrollX 300 and x 50 hit the child that spans 350.
		int x = (int) e.getX() + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			if (x >= getChildAt(i).getLeft() && x < getChildAt(i).getRight()) {
				return i;
			}
		}
		// A touch past the last item gives INVALID_POSITION, which both callers skip by checking
		// for a negative position.
		return INVALID_POSITION;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gesture.onTouchEvent(event);
	}
}
