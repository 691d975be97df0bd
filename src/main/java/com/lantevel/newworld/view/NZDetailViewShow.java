/*
 * Shows a post's images either as one 200dp square or as a grid of up to six equal squares in two
 * rows of three. The six grid cells are created once at construction. notifyDataCome then picks
 * which container is visible from the list size and loads each URL with Picasso, resized to the
 * cell size.
 */
package com.lantevel.newworld.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantevel.newworld.R;
import com.squareup.picasso.Picasso;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.ui.UICompat;

import java.util.List;

public class NZDetailViewShow extends LinearLayout{



    private View mTopView;

    private LinearLayout mFirstRow;

    private LinearLayout mSecRow;

    private ImageView mSingleOne;

    private int mImageWidth;

    private int mMargin; // 来个间距吧.

    private List<ImageView> mImageViews;

    public NZDetailViewShow(Context context) {
        this(context, null);
    }

    public NZDetailViewShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        mTopView = inflate(getContext(), R.layout.detail_view_show, this);
        mSingleOne = (ImageView) mTopView.findViewById(R.id.detail_single_imageview);
        mFirstRow = (LinearLayout) mTopView.findViewById(R.id.detail_first);
        mSecRow = (LinearLayout) mTopView.findViewById(R.id.detail_sec);

        // Three cells share the screen width less 40dp; for example, a 1080px screen at 3px per dp
        // gives (1080 - 120) / 3 = 320px per cell.
        mImageWidth = (UICompat.getScreenWidth() - UICompat.dpToPx(40))/3;
        mMargin = UICompat.dpToPx(5);
        mImageViews = Lists.newArrayList();
        addImageViewToLayout(mFirstRow);
        addImageViewToLayout(mSecRow);
    }

    private void addImageViewToLayout(LinearLayout row) {
        // Each row gets three cells, and a right margin on the first two puts gaps only between
        // cells.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(mImageWidth, mImageWidth);
            if (i != 2) {
                params.setMargins(0, 0, mMargin, 0);
            }
            row.addView(imageView, params);
            mImageViews.add(imageView);
        }
    }

    /**
     * A list of 2 or 3 shows just the first row, and 4 or more shows both rows; at 0 the whole
     * view is GONE.
     */
    private void adjustViewShow(int size) {
        if (size == 0) {
            mSingleOne.setVisibility(GONE);
            mFirstRow.setVisibility(GONE);
            mSecRow.setVisibility(GONE);
            setVisibility(GONE); // 自己也不需要显示了.
        } else if (size == 1) {
            setVisibility(VISIBLE);
            mSingleOne.setVisibility(VISIBLE);
            mFirstRow.setVisibility(GONE);
            mSecRow.setVisibility(GONE);
        } else if (size < 4) {
            setVisibility(VISIBLE);
            mSingleOne.setVisibility(GONE);
            mFirstRow.setVisibility(VISIBLE);
            mSecRow.setVisibility(GONE);
        } else { // 3个以上的显示!
            setVisibility(VISIBLE);
            mSingleOne.setVisibility(GONE);
            mFirstRow.setVisibility(VISIBLE);
            mSecRow.setVisibility(VISIBLE);
        }
    }

    /**
     * Expects a non-null list. Entries beyond the sixth are never shown, since only six cells
     * exist.
     */
    public void notifyDataCome(List<String> images) {
        adjustViewShow(images.size());
        if (images.size() == 1) { // 单张显示.
            int width = UICompat.dpToPx(200);
            mSingleOne.getLayoutParams().width = width;
            mSingleOne.getLayoutParams().height = width;
            Picasso.with(mSingleOne.getContext())
                    .load(images.get(0))
                    .resize(width, width).into(mSingleOne);
        } else { // 多图显示
            // At size 0 this loop still runs and marks all six cells INVISIBLE inside the hidden
            // view.
            for (int i = 0; i < mImageViews.size(); i++) {
                ImageView view = mImageViews.get(i);
                view.getLayoutParams().width = mImageWidth;
                view.getLayoutParams().height = mImageWidth;
                // Cells past the end of the list or with a null URL become INVISIBLE rather than
                // GONE, so the other cells keep their grid positions; with 4 images the last two
                // cells of the second row stay blank.
                if (i < images.size() && images.get(i) != null) {
                    view.setVisibility(VISIBLE);
                    Picasso.with(view.getContext()).load(images.get(i)).resize(mImageWidth, mImageWidth).into(view);
                } else {
                    view.setVisibility(INVISIBLE);
                }
            }
        }
    }
}
