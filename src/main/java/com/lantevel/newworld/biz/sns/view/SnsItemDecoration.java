/*
 * Reserves a gap above each post row that follows another post row, and paints a thin grey line in
 * that gap. It uses the adapter's view types to decide, so banner and footer rows get neither gap
 * nor line. getItemOffsets and onDraw share hasDivider, so the space reserved and the line painted
 * agree.
 */
package com.lantevel.newworld.biz.sns.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantevel.newworld.biz.sns.adapter.SNSRecyclerViewAdapter;
import com.xs.meteor.ui.UICompat;

/**
 * Draws a thin line between two post rows. The banner and footer rows get no line.
 */
public class SnsItemDecoration extends RecyclerView.ItemDecoration {
    private SNSRecyclerViewAdapter mAdapter;
    private Paint mPaint = new Paint();
    /**
     * Math.max keeps the line at least 1 px tall, even if half a dp converts to 0 pixels.
     */
    private int mHeight = Math.max(1, UICompat.dpToPx(0.5f));

    public SnsItemDecoration(SNSRecyclerViewAdapter adapter) {
        mAdapter = adapter;
        mPaint.setColor(0xffe5e5e5);
    }

    /**
     * True when the row at position is a post that follows another post.
     */
    private boolean hasDivider(int position) {
        // The count check rejects RecyclerView.NO_POSITION (-1) and stale positions past the end.
        // Requiring position > 0 guarantees that position - 1 exists before its type is read.
        return position > 0 && position < mAdapter.getItemCount()
                && mAdapter.getItemViewType(position) == SNSRecyclerViewAdapter.ITEM_TYPE
                && mAdapter.getItemViewType(position - 1) == SNSRecyclerViewAdapter.ITEM_TYPE;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent.getChildAdapterPosition(view))) {
            // The gap goes above the row, which is where onDraw paints the line.
            outRect.set(0, mHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent.getChildAdapterPosition(child))) {
                // Adding translationY keeps the line attached to its row while item animations
                // shift it. The line then fills the mHeight pixels just above the row's top.
                int bottom = child.getTop() + Math.round(child.getTranslationY());
                c.drawRect(left, bottom - mHeight, right, bottom, mPaint);
            }
        }
    }
}
