/*
 * Lays out an article page as one list: a header row with the title, the author and the HTML body,
 * then one row per image for user-published articles, then a tip row and one row per comment.
 * Topic and comment data arrive separately through setTopicResult and setCommentResult, and the
 * list has no rows until the topic is set. getItemCount recomputes mImgTypeCount, which
 * getItemViewType and onBindViewHolder then use to map positions to images and comments, so the
 * count has to be taken before those run. Tapping a comment row opens a reply dialog for that
 * comment, found through the list index stored in the row's tag.
 */
package com.lantevel.newworld.biz.detail.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevel.newworld.NZConstant;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.data.DetailCommentResultDecoder;
import com.lantevel.newworld.biz.detail.data.DetailTopicResultDecoder;
import com.lantevel.newworld.view.CircleTransform;
import com.lantevel.newworld.view.ReplayActionDialog;
import com.squareup.picasso.Picasso;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.ui.UICompat;

import java.util.List;

public class DetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public DetailTopicResultDecoder.DetailTopicResult mTopicResult;

    public boolean isCommentCome = false;

    /**
     * Holds every loaded comment page in order. The activity also inserts into and removes from
     * this list directly, then refreshes.
     */
    public List<DetailCommentResultDecoder.DetailComment> mDetailCommentList = Lists.newArrayList();

    private final int INFO_TYPE = 1;
    private final int IMG_TYPE = 2;
    private final int COMMENT_TIP_TYPE = 3;
    private final int COMMENT_TYPE = 4;

    private int mCommentCount = 0;
    /**
     * Number of image rows, recomputed on every getItemCount call; it is zero unless the article
     * was published by a user.
     */
    private int mImgTypeCount = 0;

    public void setTopicResult(DetailTopicResultDecoder.DetailTopicResult result) {
        mTopicResult = result;
        notifyDataSetChanged();
    }

    /**
     * A first page replaces the list and later pages append to it. While no topic is set the list
     * shows nothing, so the refresh is skipped; setTopicResult refreshes later and picks these
     * comments up.
     */
    public void setCommentResult(boolean isFirstPage, DetailCommentResultDecoder.DetailCommentResult result) {
        isCommentCome = true;

        if (isFirstPage) {
            mDetailCommentList.clear();
        }
        mDetailCommentList.addAll(result.mCommentList);

        if (mTopicResult != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {

        //布局是流水状的，先个人信息，然后图片，然后评论信息
        int itemViewType;
        // Example with 3 images and 2 comments: position 0 is the header, positions 1 to 3 are
        // images, 4 is the tip row, and 5 and 6 are comments, 7 rows in all.
        if (getItemCount() > 0) {
            if (position == 0) {
                itemViewType = INFO_TYPE;
            } else if (position <= mImgTypeCount) {
                itemViewType = IMG_TYPE;
            } else if (position == mImgTypeCount + 1) {
                itemViewType = COMMENT_TIP_TYPE;
            } else {
                itemViewType = COMMENT_TYPE;
            }
        } else {
            itemViewType = INFO_TYPE;
        }
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int typeView) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (typeView == INFO_TYPE) {
            View topView = inflater.inflate(R.layout.detail_topic_view, viewGroup, false);
            viewHolder = new DetailTopicViewHolder(topView);
        } else if (typeView == IMG_TYPE) {
            View imgview = inflater.inflate(R.layout.detail_img_layout, viewGroup, false);
            viewHolder = new DetailImgViewHolder(imgview);
        } else if (typeView == COMMENT_TIP_TYPE) {
            View tipView = inflater.inflate(R.layout.detail_comment_tip_layout, viewGroup, false);
            viewHolder = new DetailTipViewHolder(tipView);
        } else {
            View topView = inflater.inflate(R.layout.detail_comment_view, null);
            viewHolder = new DetailComentViewHolder(topView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof DetailTopicViewHolder) {

            DetailTopicViewHolder detailViewHolder = (DetailTopicViewHolder) viewHolder;
            DetailTopicResultDecoder.TopicDetail detail = mTopicResult.mTopicDetail;
            if (!TextUtils.isEmpty(detail.mAvatar)) {
                Picasso.with(detailViewHolder.mContext).
                        load(detail.mAvatar).
                        error(R.drawable.cm_noavatar).
                        transform(new CircleTransform()).
                        into(detailViewHolder.mUserAvatar);
            }
            detailViewHolder.mTitle.setText(detail.mTitle);
            detailViewHolder.mUserNick.setText(detail.mNick);
            if (detail.isVip) {
                detailViewHolder.mVipImg.setVisibility(View.VISIBLE);
                detailViewHolder.mVipDesc.setText(detail.vipDesc);
            }
            detailViewHolder.mUpdateInfo.setText(detail.mGmtCreate);

            // The article body goes into a div that follows the constant HTML prefix; the suffix
            // closes the remaining divs and the body.
            String contentPre = NZConstant.HTML + "</h3></div><div>";
            String contentLast = "</div>\n" +
                    "        </div>\n" +
                    "    </body>";

            // A WebView is created on every bind, but it is attached and loaded only while the
            // container is empty, so a rebind of the same holder keeps the page it loaded first.
            final WebView webView = new WebView(detailViewHolder.mContext);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setSaveEnabled(true);
            // The starting height of 100 pixels is replaced by the measured content height once
            // the page has finished loading.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
            if (detailViewHolder.mWebViewContainer.getChildCount() <= 0){
                detailViewHolder.mWebViewContainer.removeAllViews();
                detailViewHolder.mWebViewContainer.addView(webView, layoutParams);
                webView.loadData(contentPre + detail.mContent + contentLast, "text/html; charset=UTF-8", null);//注意编码格式
                webView.setWebViewClient(new WebViewClient(){
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Handler handler = new Handler();
                        // Waits 500 ms after the page finishes, then sets the height to content
                        // height times scale, for example 800 × 1.5 = 1200 pixels, so the view is
                        // as tall as its scaled content. Layout changes only when that height
                        // differs from the current one.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int h = (int) (webView.getContentHeight()*webView.getScale()); // webView的高度
                                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)webView.getLayoutParams();
                                if (h != linearParams.height){
                                    linearParams.height = h;
                                    webView.setLayoutParams(linearParams);
                                }
                            }
                        }, 500);
                    }
                });
            }

        } else if (viewHolder instanceof DetailImgViewHolder) {

            DetailImgViewHolder imgViewHolder = (DetailImgViewHolder) viewHolder;
            // Image rows start at position 1, so the image index is the position minus 1; with 3
            // images, positions 1 to 3 map to indices 0 to 2.
            String img = mTopicResult.mTopicDetail.mImages.get(position - 1);
            if (!TextUtils.isEmpty(img)) {
                Picasso.with(imgViewHolder.mImg.getContext()).
                        load(img).
                        resize(sImgWidth, sImgWidth).
                        into(imgViewHolder.mImg);
            }

        } else if (viewHolder instanceof DetailTipViewHolder) {


        } else {

            // Comment rows follow the header, the image rows and the tip row, so the comment index
            // is the position minus the image count minus 2. With 3 images, position 5 maps to
            // comment 0.
            DetailCommentResultDecoder.DetailComment detailComment = mDetailCommentList.get(position - mImgTypeCount - 2);
            DetailComentViewHolder commentViewHolder = (DetailComentViewHolder) viewHolder;
            if (!TextUtils.isEmpty(detailComment.mAvatar)) {
                Picasso.with(commentViewHolder.mContext).
                        load(detailComment.mAvatar).
                        error(R.drawable.cm_noavatar).
                        transform(new CircleTransform()).
                        into(commentViewHolder.mUserAvatar);
            } else {
                // Without an avatar URL the default drawable is loaded explicitly, so a recycled
                // row does not keep the previous comment's avatar.
                Picasso.with(commentViewHolder.mContext).
                        load(R.drawable.cm_noavatar).
                        transform(new CircleTransform()).
                        into(commentViewHolder.mUserAvatar);
            }
            commentViewHolder.mUserNick.setText(detailComment.mNick);
            commentViewHolder.mUpdateInfo.setText(detailComment.mGmtCreate);
            if (detailComment.isVip) {
                commentViewHolder.mVipImg.setVisibility(View.VISIBLE);
                commentViewHolder.mVipDesc.setText(detailComment.vipDesc);
            } else {
                // The badge is hidden explicitly because a recycled row may still show a previous
                // comment's badge.
                commentViewHolder.mVipImg.setVisibility(View.GONE);
            }
            commentViewHolder.mContent.setText(detailComment.mContent);

            // The tag holds the comment's list index for the click listener. It is reset on every
            // bind, so recycled rows always point at their current comment.
            commentViewHolder.mTopView.setTag(position - mImgTypeCount - 2);
            commentViewHolder.mTopView.setOnClickListener(mClickListener);
        }
    }

    private ReplayActionDialog mActionDialog;
    /**
     * All comment rows share this listener. The dialog is built once and, on each tap, receives
     * the tapped comment together with its list index.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mActionDialog == null)
                mActionDialog = new ReplayActionDialog(v.getContext(), R.style.share_dialog);

            int index = (Integer) v.getTag();
            mActionDialog.notifyData(index, mDetailCommentList.get(index));
            mActionDialog.show();
        }
    };

    /**
     * Images are drawn as squares whose side is the screen width minus 30 dp; the value is
     * computed once, when the class loads.
     */
    private static int sImgWidth = UICompat.getScreenWidth() - UICompat.dpToPx(30);

    @Override
    public int getItemCount() {
        // Without a topic there are no rows at all, even if comments have already arrived.
        if (mTopicResult == null) {
            return 0;
        }
        int count = 0;

        // Only user-published articles get image rows, and mImages is read only in that case.
        if (mTopicResult.mTopicDetail.isUserPublish) {
            mImgTypeCount = mTopicResult.mTopicDetail.mImages.size();
        } else {
            mImgTypeCount = 0;
        }

        count = mImgTypeCount;
        // With no comments, only the header and the image rows are counted and no tip row is
        // shown. Otherwise the header and the tip row add 2. For example, 3 images and 0 comments
        // give 4 rows, and 3 images and 2 comments give 7.
        if (mDetailCommentList.size() == 0) {
            count += 1;
        } else {
            count += mDetailCommentList.size() + 2;
        }

        return count;
    }

    public static class DetailTopicViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mTopView;
        private TextView mTitle;
        private ImageView mUserAvatar;
        private TextView mUserNick;
        private View mVipImg;
        private TextView mVipDesc;
        private TextView mUpdateInfo;
        private Context mContext;
        private LinearLayout mWebViewContainer;

        public DetailTopicViewHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            mTopView = (LinearLayout) itemView;
            mTitle = (TextView) itemView.findViewById(R.id.detail_topic_title);
            mUserAvatar = (ImageView) itemView.findViewById(R.id.detail_topic_user_avatar);
            mUserNick = (TextView) itemView.findViewById(R.id.detail_topic_user_nick);
            mVipImg = itemView.findViewById(R.id.detail_topic_vip_img);
            mVipDesc = (TextView) itemView.findViewById(R.id.detail_topic_vip_desc);
            mUpdateInfo = (TextView) itemView.findViewById(R.id.detail_topic_update_info);
            mWebViewContainer =(LinearLayout)itemView.findViewById(R.id.detail_topic_container);
        }
    }

    public static class DetailImgViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImg;

        public DetailImgViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.detail_user_img);
            // The image view's height is forced to the same value used as its width in the Picasso
            // resize, so every image row is square.
            mImg.getLayoutParams().height = sImgWidth;
        }
    }

    public static class DetailTipViewHolder extends RecyclerView.ViewHolder {
        public DetailTipViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DetailComentViewHolder extends RecyclerView.ViewHolder {
        private View mTopView;
        private Context mContext;
        private ImageView mUserAvatar;
        private TextView mUserNick;
        private View mVipImg;
        private TextView mVipDesc;
        private TextView mUpdateInfo;
        private TextView mContent;

        public DetailComentViewHolder(View itemView) {
            super(itemView);
            mTopView =  itemView;
            mContext = itemView.getContext();
            mUserAvatar = (ImageView) itemView.findViewById(R.id.detail_comment_user_avatar);
            mUserNick = (TextView) itemView.findViewById(R.id.detail_comment_user_nick);
            mVipImg = itemView.findViewById(R.id.detail_comment_vip_img);
            mVipDesc = (TextView) itemView.findViewById(R.id.detail_comment_vip_desc);
            mUpdateInfo = (TextView) itemView.findViewById(R.id.detail_comment_update_info);
            mContent = (TextView) itemView.findViewById(R.id.detail_comment_content);
        }
    }
}
