/*
 * Bottom bar for an article page that lets a user post a comment or reply, like or unlike the
 * article, and open a share sheet. It inflates its own layout and is shown inside a
 * bottom-anchored AlertDialog that is built on the first show and reused afterwards. Pressing
 * Enter builds the text, adding a prefix for replies, and has the user log in first if needed
 * before sending a CommentRequest. Success clears the input, closes the dialog, leaves reply mode
 * and posts a CommentAddEvent. Liking picks the digg or undigg endpoint from the current
 * CommentInfo, and the colour and count change only after the server confirms.
 */
package com.lantevel.newworld.biz.detail.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.comment.CommentRequest;
import com.lantevel.newworld.biz.comment.DiggRequest;
import com.lantevel.newworld.biz.detail.event.CommentAddEvent;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.login.LoginListener;
import com.lantevel.newworld.view.NZTextView;
import com.lantevel.newworld.view.ShareDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是底部的评论View 体现的是评论模块和赞模块.
 */
public class DetailBottomCommentView extends LinearLayout  implements View.OnClickListener{

    private View mTopView;
    private EditText mInput;
    private NZTextView mDigg;
    private TextView mDiggCount;
    private View mShare;
    private ShareDialog mShareDialog ;

    /**
     * Set when an Enter-key post starts and cleared in both response callbacks, so another Enter
     * while a request is pending is ignored.
     */
    private boolean isSending;

    public String mArticleId;

    /**
     * Set by setArticleId(articleId, nick). It is cleared by the one-argument setArticleId and
     * after a successful post.
     */
    private boolean isReplayMode;

    /**
     * A non-empty nick makes the posted text a reply. Pressing Delete on an empty input clears it.
     */
    public String mReplayNick;

    /**
     * Keeps like requests from overlapping. It is cleared in both callbacks.
     */
    private boolean isDiggRequest;

    /**
     * Built lazily by the first show() and reused on every later show().
     */
    private AlertDialog mDialog;

    //底部是否赞的接口.
    private HomeResultDecoder.CommentInfo mCommentInfo;

    /**
     * These two colours are applied to the like button for the liked and not-liked states.
     */
    private int mDiggedColor = 0xff41b900;

    private int mUnDiggedColor = 0xffaaaaaa;

    private String mShareImg; //图片

    public DetailBottomCommentView(Context context) {
        this(context, null);
    }

    public DetailBottomCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflating with this view as root attaches the layout to it, so mTopView is this view and the
     * lookups search its children. initshare runs here so mShareDialog exists before setShareInfo
     * is called.
     */
    private void initView(){
        mTopView = inflate(getContext(), R.layout.detail_bottom_comment_layout,this);

        mInput = (EditText)mTopView.findViewById(R.id.detail_comment_edittext);
        mDigg = (NZTextView)mTopView.findViewById(R.id.detail_comment_digg);
        mDiggCount =(TextView)mTopView.findViewById(R.id.detail_comment_digg_count);
        mShare = mTopView.findViewById(R.id.detail_comment_share);

        mDigg.setOnClickListener(this);
        mShare.setOnClickListener(this);

        mInput.setOnKeyListener(mKeyListener);
        initshare();
    }

    /**
     * Builds the share page URL from shareId and passes it, together with the text and the image,
     * to the share dialog.
     */
    public void setShareInfo(String shareId,String shareContent,String shareImg){
        String shareUrl;
        shareUrl =  "https://app.newsfeed.example/index.php/h5/article/detail?id="+shareId;

        mShareImg = shareImg;
        mShareDialog.setShareInfo(shareUrl,shareContent,shareImg);
    }

    /**
     * commentInfo must not be null. Its mObjId becomes the article id, which also leaves reply
     * mode. The same object is kept and changed by later likes, so the caller's reference sees the
     * new like state and count.
     */
    public void setCommentInfo(HomeResultDecoder.CommentInfo commentInfo){

        mCommentInfo = commentInfo;
        setArticleId(commentInfo.mObjId);

        if(commentInfo.isDigg){
            mDigg.setTextColor(mDiggedColor);
        }else{
            mDigg.setTextColor(mUnDiggedColor);
        }

        mDiggCount.setText(String.valueOf(mCommentInfo.diggCount));
    }


    /**
     * Leaves reply mode and clears the nick. Unlike the two-argument form, it does not touch the
     * input hint.
     */
    public void setArticleId(String articleId){

        isReplayMode = false;

        mArticleId = articleId;

        mReplayNick = "";

    }

    /**
     * Enters reply mode so the next post is prefixed with this nick, and shows the nick in the
     * hint.
     */
    public void setArticleId(String articleId,String nick){
        isReplayMode = true;
        mArticleId = articleId;
        mReplayNick = nick;
        mInput.setHint("回复"+nick);
    }

    /**
     * A later call clears the input and reopens the existing dialog. Only the first call builds
     * and configures it.
     */
    public void show(){

        if(mDialog != null){

            mInput.setText("");

            mDialog.show();

            return;
        }

        mDialog = new AlertDialog.Builder(getContext()).create();  //初始化AlertDialog

        // The dialog is shown before its window is adjusted and this view is set as content.
        // Calling setContentView after show() replaces the alert layout that the dialog installs
        // when it is first shown.
        mDialog.show();
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        //设置控制键盘的显示
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Clearing the focus flags above lets the EditText take focus and bring up the soft
        // keyboard. This line stops the screen behind the bar from dimming.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //进行一些设置
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        mDialog.setCanceledOnTouchOutside(true);

        // Copies the window's current attributes and changes only the size, so the bar spans the
        // full width and is as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        //绑定View.
        mDialog.setContentView(this);

    }

    /**
     * Every branch returns false, so the EditText still handles the key itself after this listener
     * runs.
     */
    private OnKeyListener mKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){

                //键盘上enter的选择
                final String typedText = mInput.getText().toString();
                String data;
                // With mReplayNick "X" and typed text "hi", the posted data is "回复 @X:hi".
                if(!TextUtils.isEmpty(mReplayNick))
                {
                    data = "回复 @"+mReplayNick+":"+typedText;
                }else{
                    data = typedText;
                }
                // The check applies to the typed text, so a reply prefix alone is not posted.
                if(TextUtils.isEmpty(typedText)){

                    return false;
                }

                // When the user is logged out, the text built here is posted from the login
                // success callback. A failed login posts nothing.
                if(!LoginDataModel.getInstance().isLogin){

                    LoginDataModel.getInstance().doLoginAction(getContext(), new LoginListener() {
                        @Override
                        public void loginSuccess() {

                            doComment(data);

                        }

                        @Override
                        public void loginFailed() {

                        }
                    });

                    return false;
                }

                // Only an Enter pressed while no post is pending goes on to doComment.
                if(!isSending){
                    isSending = true;
                }else{
                    return false;
                }


                doComment(data);

            }else if(keyCode  == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){

                final String typedText = mInput.getText().toString();

                // Delete on an empty input in reply mode drops the reply target, so the next post
                // has no prefix. isReplayMode itself stays set until a post succeeds or
                // setArticleId is called.
                if(isReplayMode && TextUtils.isEmpty(typedText)){
                    mReplayNick = "";
                    mInput.setHint("");
                }

            }
            return false;
        }
    };

    /**
     * Posts the text with the current mArticleId, and the request acts as its own result decoder.
     * Both callbacks clear isSending before reporting the outcome, so Enter works again after
     * success, a server failure or a network error.
     */
    private void doComment(final String data){

        Map<String,String> params = new HashMap<>();

        params.put("content",data);
        params.put("article_id",mArticleId);

        CommentRequest request = new CommentRequest(new Response.Listener<CommentRequest.CommentResult>() {
            @Override
            public void onResponse(CommentRequest.CommentResult response) {

                isSending = false;
                if(response.isSuccess){

                    // The result's content is replaced with the text that was sent, and the
                    // added-comment event carries that text.
                    response.mContent = data;
                    commentPublishSuccess(response);
                }else{
                    commentPublishError();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                isSending = false;
                commentPublishError();
            }
        });

        request.setParams(params);

        request.setResultDecoder(request);

        request.sendRequest();

    }

    /**
     * Clears the input, closes the dialog and resets reply state. It then posts a CommentAddEvent
     * with the sent text and the server's comment id.
     */
    private void commentPublishSuccess(CommentRequest.CommentResult result){
        Toast toast = Toast.makeText(getContext(),"发布成功",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();

        mInput.setText("");

        if(mDialog != null){
            mDialog.dismiss();
        }

        if(isReplayMode){
            isReplayMode = false;
            mInput.setHint("");
            mReplayNick = "";
        }

        CommentAddEvent event = new CommentAddEvent();
        event.mContent = result.mContent;
        event.mId = result.mCommentId;

        EventCenter.getInstance().post(event);

    }



    private void commentPublishError(){
        Toast toast = Toast.makeText(getContext(),"发布失败,请稍后重试",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * Builds the share dialog once, anchored bottom-left with its own window animation.
     */
    private void initshare(){

        mShareDialog = new ShareDialog(getContext(), R.style.share_dialog);
        mShareDialog.setCancelable(true);
        mShareDialog.setCanceledOnTouchOutside(true);
        Window window =  mShareDialog.getWindow();

        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.mystyle);  //添加动画

    }


    /**
     * A logged-out tap runs zanAction only after login succeeds. A failed login does nothing.
     */
    private void doZanAction(){

        LoginDataModel dataModel = LoginDataModel.getInstance();

        if(!dataModel.isLogin){

            dataModel.doLoginAction(getContext(), new LoginListener() {
                @Override
                public void loginSuccess() {

                    zanAction();

                }

                @Override
                public void loginFailed() {

                }
            });

        }else{
            zanAction();
        }
    }

    /**
     * Reads mCommentInfo, so setCommentInfo must have run first. The endpoint follows the current
     * state: not liked sends digg, liked sends undigg, and both send the article id as obj_id.
     */
    private void zanAction(){

        if(isDiggRequest){
            return;
        }

        isDiggRequest = true;

        String requestUrl ;

        if(!mCommentInfo.isDigg){
            requestUrl = "https://app.newsfeed.example/index.php/action/digg";
        }else{
            requestUrl = "https://app.newsfeed.example/index.php/action/undigg";
        }

        Map<String,String> params = new HashMap<>();

        params.put("obj_id", mCommentInfo.mObjId);

        DiggRequest request = new DiggRequest(requestUrl,
                new Response.Listener<DiggRequest.DiggResult>() {
            @Override
            public void onResponse(DiggRequest.DiggResult response) {

                isDiggRequest = false;

                if(response.isSuccess){

                    // The state flips only when the server reports success. For example, liked
                    // with count 5 and a successful undigg gives not liked, count 4 and the grey
                    // colour.
                    mCommentInfo.isDigg = !mCommentInfo.isDigg;

                    if(mCommentInfo.isDigg){
                        mCommentInfo.diggCount = mCommentInfo.diggCount + 1;
                    }else{
                        mCommentInfo.diggCount = mCommentInfo.diggCount- 1;
                    }

                    if(mCommentInfo.isDigg){
                        mDigg.setTextColor(mDiggedColor);
                    }else{
                        mDigg.setTextColor(mUnDiggedColor);
                    }

                    mDiggCount.setText(String.valueOf(mCommentInfo.diggCount));

                }else{
                    diggError();
                }

            }
        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isDiggRequest = false;
                        diggError();
                    }
                });
        request.setParams(params);

        request.setResultDecoder(request);

        request.sendRequest();

    }

    /**
     * Shared by the server-failure and network-error paths of liking.
     */
    private void diggError(){
        Toast toast = Toast.makeText(getContext(),"网络请求失败",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * Sends like taps to the login-gated like flow and share taps to the share dialog.
     */
    @Override
    public void onClick(View v) {

        if(v == mDigg){

            doZanAction();

        }else if(v == mShare){

            if(TextUtils.isEmpty(mShareImg)){
                mShareDialog.show();
            }else{
                mShareDialog.show();
            }

        }
    }
}
