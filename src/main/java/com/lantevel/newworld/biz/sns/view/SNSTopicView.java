/*
 * Shows a row of topic entries at the top of the community page, each built from a topic list item
 * and opening that topic when tapped. notifyDataCome rebuilds the whole row from a list and a
 * start index. Each item view carries its topic id as its tag, and one shared click listener reads
 * it back. Item spacing is computed once, when the view is created.
 */
package com.lantevel.newworld.biz.sns.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.sns.data.SNSResultDecoder;
import com.lantevel.newworld.biz.topic.TopicActivity;
import com.lantevel.newworld.view.CircleTransform;
import com.squareup.picasso.Picasso;
import com.xs.meteor.ui.UICompat;

import java.util.List;

/**
 *
 * 显示圈子页面最上边的一行话题
 *
 */
public class SNSTopicView extends LinearLayout {

    /**
     * Upper bound on how many topics one call to notifyDataCome adds.
     */
    public static final int ITEM_SIZE = 4 ;

    private LayoutInflater mInflater;
    private int mItemLeftMargin ;


    /**
     * Shared by every item view; the cast expects the String topic id that notifyDataCome stores
     * as the tag.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String topicId = (String) view.getTag() ;
            TopicActivity.start(view.getContext() , topicId);
        }
    };

    public SNSTopicView(Context context) {
        this(context , null);
    }

    public SNSTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The margin assumes five 46dp slots across the screen width, with the leftover width split
     * into four gaps. For example, on a 1080px screen where dpToPx(46) gives 138, the margin is
     * (1080 - 690) / 4 = 97px.
     */
    private void initView() {

        setOrientation(LinearLayout.HORIZONTAL);
        mInflater = LayoutInflater.from(getContext());
        //计算item的Margin

        mItemLeftMargin = (UICompat.getScreenWidth() - (UICompat.dpToPx(46) * 5)) / 4 ;

    }

    /**
     * Removes the old items, then shows up to ITEM_SIZE topics starting at index. If index is at
     * or past the end of the list, the row is left empty.
     */
    public void notifyDataCome(List<SNSResultDecoder.SNSTopic> snsTopics , int index) {
        removeAllViews();
        int marginSize = UICompat.dpToPx(5) ;
        int imgSize = UICompat.dpToPx(46) ;

        // i walks the list from index, and size counts the items added; the loop stops at
        // whichever limit comes first. For example, with 6 topics and index 3, topics 3, 4 and 5
        // are shown.
        for (int i = index , size = 0 ; i < snsTopics.size() && size < ITEM_SIZE ;++i , ++ size) {
            SNSResultDecoder.SNSTopic snsTopic = snsTopics.get(i) ;
            ViewGroup topView = (ViewGroup)mInflater.inflate(R.layout.sns_topic_layout , null);
            ImageView imageView = (ImageView) topView.findViewById(R.id.sns_topic_imageview);
            TextView textView = (TextView) topView.findViewById(R.id.sns_topic_title);
            topView.setTag(snsTopic.mId);
            topView.setOnClickListener(mClickListener);
            // When a topic has no image URL, no load is started and the image view keeps whatever
            // the layout gives it.
            if (!TextUtils.isEmpty(snsTopic.img)) {
                Picasso.with(getContext())
                        .load(snsTopic.img)
                        .error(R.drawable.cm_noavatar)
                        .transform(new CircleTransform())
                        .resize(imgSize , imgSize)
                        .into(imageView);
            }
            textView.setText(snsTopic.title);
            LayoutParams childParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every item gets the left margin, the first one included.
            childParams.leftMargin = mItemLeftMargin ;
            addView(topView , childParams);
        }
    }
}
