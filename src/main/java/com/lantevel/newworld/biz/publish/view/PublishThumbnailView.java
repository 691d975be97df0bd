/*
 * Shows up to six square photo thumbnails in two rows of three, with an "add" tile right after the
 * last picked photo. The list of picked Uris decides what each tile does. A tile whose index
 * equals the list size opens the system image picker. A lower index opens PreviewActivity at that
 * photo, and higher tiles ignore taps. Results come back to the hosting Activity under
 * PublishActivity's SELECT_PHOTO and EDIT_PHOTO request codes.
 */
package com.lantevel.newworld.biz.publish.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.publish.PreviewActivity;
import com.lantevel.newworld.biz.publish.PublishActivity;
import com.squareup.picasso.Picasso;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.ui.UICompat;

import java.util.ArrayList;
import java.util.List;

public class PublishThumbnailView extends LinearLayout {
    /**
     * Row layouts from the inflated layout; tiles 0 to 2 go into the first row and tiles 3 to 5
     * into the second, chosen by index/3.
     */
    private LinearLayout[] mContainers = new LinearLayout[2];
    private View mTopView;
    private List<ImageView> mImageViews = new ArrayList<>();
    private ArrayList<Uri> mUrls = Lists.newArrayList();
    private int mImageWidth;


    public PublishThumbnailView(Context context) {
        this(context, null);
    }

    public PublishThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        mTopView = inflate(getContext(), R.layout.publish_thumbnail_layout, this);
        mContainers[0] = (LinearLayout) mTopView.findViewById(R.id.publish_first_layout);
        mContainers[1] = (LinearLayout) mTopView.findViewById(R.id.publish_sec_layout);

        // Tile side is the screen width less 40dp of margins, split in three; e.g. 1080px at 3x
        // density gives (1080 - 120) / 3 = 320px.
        mImageWidth = (UICompat.getScreenWidth() - UICompat.dpToPx(40)) / 3;

        initThumbnailShow();
    }

    private void initThumbnailShow() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for(int index = 0; index <= 5; index++) {
            LinearLayout container = mContainers[index/3];

            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.publish_thumbnail_item, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.thumbnail_iamgeview);
            imageView.setOnClickListener(mClickListener);
            // The tag holds the tile index, which the click listener compares with the number of
            // picked Uris.
            imageView.setTag(index);

            LayoutParams params = new LayoutParams(mImageWidth, mImageWidth);
            container.addView(layout,params);

            // At start no photo is picked, so only tile 0 shows the add icon.
            if (index == 0) {
                imageView.setImageResource(R.drawable.img_add);
            }

            mImageViews.add(imageView);
        }
    }

    public void addThumbnail(Uri uri) {
        //显示uri
        int cur = mUrls.size();
        // While a tile remains after this one (cur below 5), the photo fills tile cur and the add
        // icon moves to tile cur+1. For example, with two photos the third goes into tile 2 and
        // the icon into tile 3. When cur reaches 5 the last tile takes the photo and no add icon
        // is left.
        if (cur < mImageViews.size() - 1) {
            ImageView imageView = mImageViews.get(cur);
            Picasso.with(getContext()).load(uri).resize(mImageWidth, mImageWidth).into(imageView);
            mImageViews.get(cur + 1).setImageResource(R.drawable.img_add);
        } else {
            ImageView imageView = mImageViews.get(mImageViews.size()-1);
            Picasso.with(getContext()).load(uri).resize(mImageWidth, mImageWidth).into(imageView);
        }
        // Appended after loading, so cur above still indexed the next free tile.
        mUrls.add(uri);
    }

    public void setThumbnails(ArrayList<Uri> uris) {
        // Keeps the caller's list itself, so getThumbnails and the click handling see that same
        // list.
        mUrls = uris;

        int size = uris.size();
        for(int i = 0; i < size; i++) {
            ImageView imageView = mImageViews.get(i);
            Picasso.with(getContext()).load(uris.get(i)).resize(mImageWidth, mImageWidth).into(imageView);
        }

        // The tile at index size gets the add icon and later tiles are cleared; with four Uris,
        // tile 4 shows add and tile 5 is blank.
        for (int i = size; i < mImageViews.size(); i++) {
            ImageView imageView = mImageViews.get(i);
            if (i == size) {
                imageView.setImageResource(R.drawable.img_add);
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    public ArrayList<Uri> getThumbnails() {
        return mUrls;
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was set as an Integer in initThumbnailShow and is unboxed here.
            int index = (int) v.getTag();

            if (index == mUrls.size()) {
                //进入相册查看
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                // Starting an activity for a result needs an Activity context; with any other
                // context the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity)getContext()).startActivityForResult(photoPickerIntent, PublishActivity.SELECT_PHOTO);
                }
            } else if (index < mUrls.size()){
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    Intent intent = new Intent(activity, PreviewActivity.class);
                    intent.putExtra("PREVIEW_POS", index);
                    // Sending the whole Uri list plus the tapped index lets the preview open on
                    // that photo; its result returns under EDIT_PHOTO.
                    intent.putExtra("PREVIEW_URIS", mUrls);
                    activity.startActivityForResult(intent, PublishActivity.EDIT_PHOTO);
                }
            }
        }
    };


}
