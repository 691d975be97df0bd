/*
 * A dialog listing WeChat share targets (chat and timeline) from a static list, with each item as
 * a ShareItemView one quarter of the screen wide. The host supplies the url, content and image
 * through setShareInfo. A tap starts a background thread that builds a webpage message with a
 * 50x50 thumbnail, taken from the image URL or from the app icon, and sends it through the WeChat
 * SDK to the chosen scene.
 */
package com.lantevel.newworld.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantevel.newworld.NZApplication;
import com.lantevel.newworld.NZConstant;
import com.lantevel.newworld.R;
import com.lantevel.newworld.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.ui.UICompat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ShareDialog extends Dialog {
    /**
     * The list is static, so every instance shows the same items, filled once in the static block.
     * isCircle true selects the timeline scene.
     */
    private static List<ShareItemInfo> sItemInfoList = Lists.newArrayList();

    static {
        sItemInfoList.add(new ShareItemInfo(false, R.drawable.weixin_talk, "微信朋友"));
        sItemInfoList.add(new ShareItemInfo(true, R.drawable.weixin_circle, "朋友圈"));
    }

    private LinearLayout mLayout;
    private int mImgWidth;
    private String mShareConent;
    private String mShareTitle;
    private String mShareImg;
    private String mshareUrl;


    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        mLayout = (LinearLayout) findViewById(R.id.share_layout);
        // The row is forced to the full screen width, and each item gets a quarter, so a 1080 px
        // screen gives 270 px items.
        mLayout.getLayoutParams().width = UICompat.getScreenWidth();
        mImgWidth = UICompat.getScreenWidth() / 4;
        addShareToLayout();
    }

    /**
     * These values are read only when an item is tapped, so a later call changes the next share.
     */
    public void setShareInfo(String shareUrl, String content, String img) {
        mshareUrl = shareUrl;
        mShareConent = content;
        mShareImg = img;
    }

    /**
     * The share runs off the main thread because opening the image URL is a blocking network read.
     * The tag is the ShareItemInfo set in addShareToLayout.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ShareItemInfo info = (ShareItemInfo) view.getTag();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    shareImgData(info.isCircle);
                }
            }).start();
        }
    };

    private void addShareToLayout() {
        int total = sItemInfoList.size();
        for (int i = 0; i < total; i++) {
            ShareItemInfo itemInfo = sItemInfoList.get(i);
            ShareItemView view = new ShareItemView(getContext());
            view.setOnClickListener(mClickListener);
            view.setTag(itemInfo);
            view.notifyDataCome(itemInfo);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayout.addView(view, params);
        }
    }

    /**
     * Sends a plain-text message through the shared WXEntryActivity.sIWXAPI, using the content as
     * both the text and the description.
     */
    private void shareNoImgData(boolean isShareCircle) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = mShareConent;
        //构造一个WXMediaMessage对象，text是要分享的文本内容
        WXMediaMessage msg = new WXMediaMessage();
        //设置文本对象
        msg.mediaObject = textObj;
        //填充 WXMediaMessage 的 description字段
        msg.description = mShareConent;

        //构造一个唯一请求标识，使用当前毫秒时间来表示
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // isShareCircle chooses the timeline scene, and otherwise the one-to-one chat scene.
        req.scene = isShareCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        //调用API接口发送数据到微信
        WXEntryActivity.sIWXAPI.sendReq(req);
    }

    private void shareImgData(boolean isShareCircle) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mshareUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mShareConent;
            msg.description = mShareConent;

            Bitmap bmp = null;
            // An empty image URL falls back to the bundled icon. The stream is closed in finally
            // even if decoding throws.
            if (!TextUtils.isEmpty(mShareImg)) {
                URL url = new URL(mShareImg);
                InputStream in = url.openStream();
                try {
                    bmp = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } else {
                bmp = BitmapFactory.decodeResource(NZApplication.sContext.getResources(), R.drawable.icon);
            }

            // Scaled to 50x50 px. The source is recycled right after scaling unless scaling returned
            // it, and the thumbnail after PNG encoding.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            if (thumbBmp != bmp) {
                bmp.recycle();
            }
            // Passing true recycles the thumbnail once it has been encoded.
            msg.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = isShareCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // A fresh API handle is created and registered with APP_ID on every share.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(getContext(), NZConstant.APP_ID);
            iwxapi.registerApp(NZConstant.APP_ID);
            iwxapi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final int THUMB_SIZE = 50;

    /**
     * Encodes to PNG, which is lossless, so the quality value of 100 has no effect. The bitmap is
     * recycled after encoding only when needRecycle is true.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the type followed by the current milliseconds, such as "webpage" plus the time. A
     * null type gives just the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Describes one share item: its scene flag, icon resource and label.
     */
    public static class ShareItemInfo {
        public boolean isCircle;
        public int shareImgRes;
        public String shareTitle;

        public ShareItemInfo(boolean isCircle, int shareImgRes, String shareTitle) {
            this.isCircle = isCircle;
            this.shareImgRes = shareImgRes;
            this.shareTitle = shareTitle;
        }
    }
}
