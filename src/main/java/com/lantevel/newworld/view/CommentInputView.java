/*
 * Collects a comment or reply in a bottom-anchored dialog and posts it to the server with
 * CommentRequest. Callers set the target with one of the setArticleId overloads, optionally a
 * listener, then call show(). On the first show the view becomes the dialog's content, and later
 * shows reuse that dialog. Pressing publish builds the text, goes through a login step when
 * needed, and hands it to doComment. The response ends in commentPublishSuccess, which closes the
 * dialog, or commentPublishError, which leaves it open, and each reports to the listener if one is
 * set.
 */
package com.lantevel.newworld.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.comment.CommentRequest;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.login.LoginListener;

import java.util.HashMap;
import java.util.Map;

public class CommentInputView extends LinearLayout {


    /**
     * Read when publish is pressed; an empty or null nickname means a plain comment rather than a
     * reply.
     */
    public String mArticleId;
    public String mReplayNick;
    private EditText mInput;

    private View mTopView;

    private View mPublish;
    private NZDiscussCommonView.CommentListener mListener;

    private AlertDialog mDialog;

    public CommentInputView(Context context) {
        this(context, null);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        mTopView = inflate(getContext(), R.layout.comment_input_view, this);
        mInput = (EditText) mTopView.findViewById(R.id.comment_edittext);
        mPublish = mTopView.findViewById(R.id.comment_publish);

        mPublish.setOnClickListener(mClickListener);

    }
    /**
     * Resets the nickname so a view reused after a reply posts an unprefixed comment.
     */
    public void setArticleId(String id) {
        mArticleId = id;
        mReplayNick = "";
    }

    /**
     * The nickname drives the hint here and is later prefixed onto the sent text.
     */
    public void setArticleId(String id, String nick) {
        mArticleId = id;
        mReplayNick = nick;

        mInput.setHint("回复" + nick);
    }

    public void setCommentListener(NZDiscussCommonView.CommentListener listener) {
        mListener = listener;
    }

    public void show() {
        // On later shows the dialog already holds this view, so only the previous text is cleared.
        if (mDialog != null) {
            mInput.setText("");
            mDialog.show();
        } else {
            mDialog = new AlertDialog.Builder(getContext()).create();
            mDialog.show();
            mDialog.setCancelable(true);
            Window window = mDialog.getWindow();
            // Clearing these flags lets the dialog window take focus and show the soft keyboard
            // for the EditText it hosts.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            mDialog.setCanceledOnTouchOutside(true);

            // Copies the current attributes so only width and height change and the flags set
            // above are kept.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            window.setAttributes(lp);

            // Runs only once, since every later call takes the first branch.
            mDialog.setContentView(this);
        }
    }

    private View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            final String text = mInput.getText().toString();
            // The reply prefix is added before the emptiness check, so with nickname "a" and no
            // typed text the data is "回复 @a:" and is still sent; without a nickname, empty text
            // sends nothing.
            String data = text;
            if (!TextUtils.isEmpty(mReplayNick)) {
                data = "回复 @" + mReplayNick + ":" + text;
            }

            if (!TextUtils.isEmpty(data)) {
                if (!LoginDataModel.getInstance().isLogin) {
                    // Copied into a final local so the login callback can post the same text after
                    // signing in; a failed login drops it.
                    final String s = data;
                    LoginDataModel.getInstance().doLoginAction(getContext(), new LoginListener() {
                        @Override
                        public void loginSuccess() {
                            doComment(s);
                        }

                        @Override
                        public void loginFailed() {

                        }
                    });
                } else {
                    doComment(data);
                }
            }
        }
    };

    private void doComment(final String data) {
        // The server receives the full text, prefix included, under content, together with the
        // current article id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", data);
        params.put("article_id", mArticleId);
        CommentRequest request = new CommentRequest(new Response.Listener<CommentRequest.CommentResult>() {
            @Override
            public void onResponse(CommentRequest.CommentResult commentResult) {
                if (commentResult.isSuccess) {
                    // The sent text is stored on the result before it is handed to the listener.
                    commentResult.mContent = data;
                    commentPublishSuccess(commentResult);
                } else {
                    commentPublishError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                commentPublishError();
            }
        });
        request.setParams(params);
        request.setResultDecoder(request);
        request.sendRequest();
    }

    /**
     * Shows a centred toast, closes the dialog and passes the result to the listener.
     */
    private void commentPublishSuccess(CommentRequest.CommentResult result) {
        Toast toast=Toast.makeText(getContext(), "发布成功", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mListener != null) {
            mListener.success(result);
        }
    }

    private void commentPublishError() {
        // The dialog stays open here, so the typed text survives for another try.
        Toast toast=Toast.makeText(getContext(), "发布失败,请稍后重试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        if (mListener != null) {
            mListener.failed();
        }
    }

}
