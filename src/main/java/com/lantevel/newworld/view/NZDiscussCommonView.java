/*
 * A horizontal bar with three tappable areas (share, like and comment) bound to one comment-info
 * record. Share taps open a bottom-anchored ShareDialog that gets its link from setShareInfo. Like
 * taps pass through a login check and then send a digg or undigg request. On success they flip the
 * liked flag and adjust the count in the shared CommentInfo, then post a DiggEvent. Comment taps
 * open the inline input when the host is DetailActivity and otherwise launch DetailActivity for
 * the object id. setCommentInfo must run before a like tap, because the request reads
 * mCommentInfo.
 */
package com.lantevel.newworld.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.NZConstant;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.comment.CommentRequest;
import com.lantevel.newworld.biz.comment.DiggRequest;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.event.DiggEvent;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.login.LoginListener;

import java.util.HashMap;
import java.util.Map;

public class NZDiscussCommonView extends LinearLayout {

    private View mTopView;
    private View mShareLayout;
    private View mZanLayout;
    private TextView mZan;
    private TextView mZanCount;
    private View mDiscussLayout;
    private TextView mDiscuss;
    private TextView mDiscussCount;
    private ShareDialog mShareDialog;
    private String mShareTitle;
    private String mShareContent;
    private String mShareImg;
    private int mSelColor;
    private int mNotSelColor;
    private CommentInputView mInputView;
    private CommentListener mCommentListener;
    private HomeResultDecoder.CommentInfo mCommentInfo;
    private DiggEvent mDiggEvent;

    /**
     * One listener serves all three areas and tells them apart by comparing the tapped view's
     * identity, returning after the first match.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog takes its url, content and image from setShareInfo and reads them only
            // when a share item is tapped.
            if (view == mShareLayout) {
                if (TextUtils.isEmpty(mShareImg)) {
                    mShareDialog.show();
                } else {
                    mShareDialog.show();
                }
                return;
            }

            if (view == mZanLayout) {
                doZanAction();
                return;
            }

            if (view == mDiscussLayout) {
                Context context = NZDiscussCommonView.this.getContext();
                // Inside DetailActivity the input opens in place. Elsewhere the detail screen is
                // launched to comment on the object, and the tap does nothing if no comment info
                // has been set.
                if (context instanceof DetailActivity) {
                    mInputView.show();
                } else {
                    if (mCommentInfo != null) {
                        DetailActivity.startAndComment(NZDiscussCommonView.this.getContext(), mCommentInfo.mObjId);
                    }
                }

                return;
            }
        }
    };

    public NZDiscussCommonView(Context context) {
        this(context, null);
    }

    public NZDiscussCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }




    /**
     * The layout is inflated into this view itself, so mTopView is this container. The dialog and
     * input view exist before any listener can fire.
     */
    private void initView() {
        setOrientation(HORIZONTAL);
        mTopView = inflate(getContext(), R.layout.nz_discuss_commom_layout, this);

        mShareLayout = mTopView.findViewById(R.id.share_layout);
        mZanLayout = mTopView.findViewById(R.id.zan_layout);
        mZan = (TextView) mTopView.findViewById(R.id.nz_common_zan);
        mZanCount = (TextView) mTopView.findViewById(R.id.nz_common_zan_count);
        mDiscussLayout = mTopView.findViewById(R.id.discuss_layout);
        mDiscuss = (TextView) mTopView.findViewById(R.id.nz_common_discuss);
        mDiscussCount = (TextView) mTopView.findViewById(R.id.nz_common_discuss_count);

        initshare();
        mInputView = new CommentInputView(getContext());

        mShareLayout.setOnClickListener(mClickListener);
        mZanLayout.setOnClickListener(mClickListener);
        mDiscussLayout.setOnClickListener(mClickListener);


        // Both colours are read once here and reused by setCommentInfo to mark the liked and
        // not-liked states.
        mSelColor = mZan.getContext().getResources().getColor(R.color.main_color);
        mNotSelColor = mZan.getContext().getResources().getColor(R.color.tab_not_sel);
    }

    /**
     * The link is the share base constant with the id appended, so id "42" gives that base
     * followed by "42". Only the url, content and image are passed on to the dialog.
     */
    public void setShareInfo(String shareId, String shareContent, String shareImg) {
        String shareUrl=NZConstant.NZ_SHARE_URL+shareId;
        mShareContent = shareContent;
        mShareImg = shareImg;
        mShareDialog.setShareInfo(shareUrl, shareContent, shareImg);
    }

    /**
     * commentInfo must be non-null. The object is kept by reference and later mutated by
     * zanAction. A zero like count shows "0", while a zero comment count leaves the field blank,
     * so diggCount 3 and commentCount 0 display "3" and "".
     */
    public void setCommentInfo(HomeResultDecoder.CommentInfo commentInfo) {
        mCommentInfo = commentInfo;
        mZan.setTag(Boolean.valueOf(mCommentInfo.isDigg));
        mInputView.setArticleId(commentInfo.mObjId);
        if (commentInfo.diggCount != 0) {
            mZanCount.setText(String.valueOf(commentInfo.diggCount));
        } else {
            mZanCount.setText("0");
        }
        if (commentInfo.isDigg) {
            mZan.setTextColor(mSelColor);
            mZanCount.setTextColor(mSelColor);
        } else {
            mZan.setTextColor(mNotSelColor);
            mZanCount.setTextColor(mNotSelColor);
        }
        if (commentInfo.commentCount != 0) {
            mDiscussCount.setText(String.valueOf(commentInfo.commentCount));
        } else {
            mDiscussCount.setText("");
        }
    }


    /**
     * Opens the input directly, whatever activity hosts the view.
     */
    public void openComment() {
        mInputView.show();
    }

    /**
     * The listener is stored and handed to the input view, which reports whether a posted comment
     * succeeded.
     */
    public void setCommentListener(CommentListener commentListener) {
        mCommentListener = commentListener;
        mInputView.setCommentListener(mCommentListener);
    }

    /**
     * The dialog can be dismissed by back or by an outside tap, and it sits at the bottom-left
     * with the mystyle window animation.
     */
    private void initshare() {
        mShareDialog = new ShareDialog(getContext(), R.style.share_dialog);
        mShareDialog.setCancelable(true);
        mShareDialog.setCanceledOnTouchOutside(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.mystyle);  //添加动画

    }

    /**
     * When logged out, the login flow runs first and the like is sent only from loginSuccess. A
     * failed login sends nothing.
     */
    private void doZanAction() {
        LoginDataModel dataModel = LoginDataModel.getInstance();
        if (!dataModel.isLogin) {
            dataModel.doLoginAction(getContext(), new LoginListener() {
                @Override
                public void loginSuccess() {
                    zanAction();
                }

                @Override
                public void loginFailed() {

                }
            });
        } else {
            zanAction();
        }
    }

    /**
     * The endpoint follows the current flag: digg when not yet liked, undigg when liked. Only
     * obj_id is sent. On success the flag flips and the count moves by one, so not-liked with 5
     * becomes liked with 6. The new values live in the shared CommentInfo, and a DiggEvent is
     * posted.
     */
    private void zanAction() {
        String url;
        if (!mCommentInfo.isDigg) {
            url = "https://app.example/index.php/action/digg";
        } else {
            url = "https://app.example/index.php/action/undigg";
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("obj_id", mCommentInfo.mObjId);

        DiggRequest diggRequest = new DiggRequest(url, new Response.Listener<DiggRequest.DiggResult>() {
            @Override
            public void onResponse(DiggRequest.DiggResult diggResult) {
                // A reply with isSuccess false and a network error both end in the same failure
                // toast.
                if (diggResult.isSuccess) {
                    mCommentInfo.isDigg = !mCommentInfo.isDigg;
                    if (mCommentInfo.isDigg) {
                        mCommentInfo.diggCount = mCommentInfo.diggCount + 1;
                    } else {
                        mCommentInfo.diggCount = mCommentInfo.diggCount - 1;
                    }
                    EventCenter.getInstance().post(new DiggEvent());
                } else {
                    diggError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                diggError();
            }
        });

        diggRequest.setParams(params);
        // The request object also serves as its own result decoder.
        diggRequest.setResultDecoder(diggRequest);
        diggRequest.sendRequest();
    }

    /**
     * Shows a short toast centred on the screen.
     */
    private void diggError() {
        Toast toast = Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Callbacks for the outcome of posting a comment, passed through to the comment input view.
     */
    public interface CommentListener {
        void success(CommentRequest.CommentResult commentResult);

        void failed();
    }

}
