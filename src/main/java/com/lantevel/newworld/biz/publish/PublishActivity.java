/*
 * Lets the user write a post, attach picked images and publish it. Without images, the text is
 * published at once. With images, each one is decoded, encoded as PNG and posted as a multipart
 * form on its own thread with OkHttp. Each thread reports one success with the server path, or one
 * failure, to mHandler on the main thread. When the reported count reaches the image count, the
 * handler builds a JSON array of those paths and publishes the text with it through
 * PublishRequest. A successful publish opens DetailActivity and closes this screen; a failure
 * shows a toast. onActivityResult adds a picked image or replaces the thumbnails with the list
 * edited in PreviewActivity.
 */
package com.lantevel.newworld.biz.publish;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.NZConstant;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.publish.data.PublishRequest;
import com.lantevel.newworld.biz.publish.view.PublishThumbnailView;
import com.lantevel.newworld.util.BitmapUtils;
import com.lantevel.newworld.util.StringUtil;
import com.lantevel.newworld.view.HeadTitleView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.collection.Maps;
import com.xs.meteor.json.SafeJSONArray;
import com.xs.meteor.json.SafeJSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishActivity extends NZBaseActivity{
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    public static final String EDIT_PHOTO_NAME = "EDIT_PHOTO";
    /**
     * Request code for picking one photo; the returned data Uri becomes a new thumbnail.
     */
    public static final int SELECT_PHOTO = 0x01;
    /**
     * Values for msg.what handled by mHandler: the content codes close the screen or show a
     * dialog, and the upload codes feed the counters.
     */
    public static final int MSG_CONTENT_SUCCESS = 0x03;
    public static final int MSG_CONTENT_FAILED = 0x04;
    public static final int MSG_UPLOAD_SUCCESS = 0x05;
    public static final int MSG_UPLOAD_FAILED = 0x06;

    private HeadTitleView mHeadTitleView;
    private EditText mEditText;
    private TextView mHeadRightView;
    private PublishThumbnailView mThumbnailView;
    private String mArticleId;
    private String mTopicId;
    /**
     * Server paths from the current round, in the order their messages arrive, which need not
     * match thumbnail order because the uploads run in parallel.
     */
    private List<String> mUploadedPaths = Lists.newArrayList();
    private OkHttpClient mHttpClient;

    private int mSuccessCount;
    private int mFailedCount;
    /**
     * Number of uploads started in the current round; the handler compares the sum of both
     * counters with it.
     */
    private int mTotal;
    private ProgressDialog mProgressDialog;

    /**
     * Bound to the main looper, so the upload threads report here and the counters and mUploadedPaths
     * change only on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == MSG_CONTENT_SUCCESS) {
                finish();
            } else if (what == MSG_CONTENT_FAILED) {
                new AlertDialog.Builder(PublishActivity.this).setTitle("发布")
                        .setMessage("发布失败")
                        .show();
            }

            if (what ==MSG_UPLOAD_SUCCESS) {
                mSuccessCount++;
                String path = (String) msg.obj;
                mUploadedPaths.add(path);
            } else  if (what == MSG_UPLOAD_FAILED) {
                mFailedCount++;
            }

            // every image upload has finished
            if (mSuccessCount + mFailedCount == mTotal) {
                // Runs when finished uploads reach mTotal. For example, 3 images with 2 successes
                // and 1 failure close the dialog, publish nothing and say so.
                mProgressDialog.dismiss();
                try {
                    if (mFailedCount == 0) {
                        // Two paths "a" and "b" become [{"url":"a"},{"url":"b"}], which is sent as
                        // the images parameter.
                        SafeJSONArray array = new SafeJSONArray();
                        for (int i = 0; i < mUploadedPaths.size(); i++) {
                            SafeJSONObject object = new SafeJSONObject();
                            object.put("url", mUploadedPaths.get(i));
                            array.put(object);
                        }
                        upLoadContent(mEditText.getText().toString(), array.toString());
                    } else {
                        publishFailed();
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == mHeadRightView) {

                String content = mEditText.getText().toString();
                if(TextUtils.isEmpty(content)) {
                    Toast toast = Toast.makeText(PublishActivity.this, "发表内容不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else {
                    // With no thumbnails, no upload runs and images is sent as an empty string.
                    if (mThumbnailView.getThumbnails().size() == 0) {
                        upLoadContent(mEditText.getText().toString(), "");
                    } else {
                        mProgressDialog = ProgressDialog.show(PublishActivity.this, "上传中", "正在上传图片,请稍等", true);
                        // These are reset on the main thread before any upload starts. Handler
                        // messages are processed only after this click returns, so counts from an
                        // earlier round cannot complete this one early.
                        mSuccessCount = 0;
                        mFailedCount = 0;
                        mUploadedPaths.clear();
                        mTotal = mThumbnailView.getThumbnails().size();
                        for (int i = 0; i < mThumbnailView.getThumbnails().size(); i++) {
                            Uri uri = mThumbnailView.getThumbnails().get(i);
                            uploadFile(uri);
                        }
                    }
                }

            }

        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String data = mEditText.getText().toString();
            // The publish view is enabled only while the text is non-empty; onCreate sets the gray
            // starting color.
            if(data.length() == 0 ) {
                mHeadRightView.setEnabled(false);
                mHeadRightView.setTextColor(NZConstant.GRAY_COLOR);
            }else {
                mHeadRightView.setEnabled(true);
                mHeadRightView.setTextColor(NZConstant.MAIN_COLOR);
            }

        }
    };
    /**
     * Request code for returning from PreviewActivity, whose result holds the edited list under
     * EDIT_PHOTO_NAME.
     */
    public static final int EDIT_PHOTO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_activity);
        mArticleId = getIntent().getStringExtra("articleID");
        // Sent as topic_id when the content is published.
        mTopicId = getIntent().getStringExtra("topicId");
        mHeadTitleView = (HeadTitleView)findViewById(R.id.publish_head);
        mHeadTitleView.setRightViewText("发布");
        mHeadTitleView.setLeftViewText(R.string.app_name).setReturnVisible(true);
        mHeadRightView = mHeadTitleView.getRightView();
        mHeadRightView.setTextColor(NZConstant.GRAY_COLOR);
        mHeadRightView.setOnClickListener(mClickListener);
        mEditText = (EditText)findViewById(R.id.publish_content);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setClickable(false);
        mThumbnailView = (PublishThumbnailView)findViewById(R.id.publish_thumbnail_view);

        // One client is created here and shared by all upload threads.
        mHttpClient = new OkHttpClient();



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PHOTO:
                if(resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    mThumbnailView.addThumbnail(uri);

                }
                break;
            case EDIT_PHOTO:
                // Replaces the whole thumbnail list, which may be shorter or empty after deletions
                // in the preview.
                ArrayList<Uri> uriArrayList = data.getParcelableArrayListExtra(EDIT_PHOTO_NAME);
                mThumbnailView.setThumbnails(uriArrayList);
        }
    }
    /**
     * Builds the publish parameters and sends PublishRequest from a new thread. The response
     * listener routes to publishSuccess or publishFailed depending on isSuccess, and a Volley
     * error goes to publishFailed.
     */
    private void upLoadContent(final String content,final String images) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = Maps.newHashMap();
                // Posts are always sent with an empty title.
                params.put("title" , "");
                params.put("images" , images);
                params.put("content",content);
                params.put("topic_id", mTopicId);
                PublishRequest request = new PublishRequest(params, new Response.Listener<PublishRequest.PublishResult>() {
                    @Override
                    public void onResponse(PublishRequest.PublishResult response) {
                        if (response.isSuccess) {
                            publishSuccess(response.articleId);
                        } else {
                            publishFailed();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        publishFailed();
                    }
                });
                // The request object also decodes its own response.
                request.setResultDecoder(request);
                request.sendRequest();
            }
        });


        thread.start();

    }

    /**
     * Every run that ends normally or by an Exception posts exactly one message, success or
     * failure. Without that, the counter sum could fall short of mTotal and the handler would
     * never finish the round.
     */
    private void uploadFile(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Turns the content Uri into a file path through the MediaStore DATA column.
                    String path = getRealPathFromURI(PublishActivity.this, uri);
                    File file = new File(path);
                    // The helper is asked for a 300 by 300 sample, so a large photo is not decoded
                    // at full size before upload.
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(path,
                            300, 300);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    byte[] bytes = outputStream.toByteArray();
                    MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
                    Map<String, String> params = Maps.newHashMap();
                    // Any entries StringUtil.dosign leaves in params are sent as form fields
                    // before the image part.
                    StringUtil.dosign(params);
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                    // The image part uses "image" as both the field name and the file name, with
                    // the PNG media type.
                    builder.addFormDataPart("image", "image", RequestBody.create(MEDIA_TYPE_PNG, bytes));

                    Request request = new Request.Builder().url("http://app.publisher.example/index.php/image/upload").post(builder.build()).build();
                    // execute blocks, which is acceptable because this runs on the upload's own
                    // thread.
                    com.squareup.okhttp.Response response = mHttpClient.newCall(request).execute();
                    String result = new String(response.body().bytes());
                    SafeJSONObject obj = new SafeJSONObject(result);
                    // The code treats a "rel" value of "0" as success and reads the stored
                    // location from "path".
                    if ("0".equals(obj.optString("rel"))) {
                        Message message = Message.obtain();
                        message.what = MSG_UPLOAD_SUCCESS;
                        message.obj = obj.optString("path");
                        mHandler.sendMessage(message);
                    } else {
                        uploadError();
                    }
                } catch (Exception e) {
                    uploadError();
                }
            }
        }).start();

    }

    /**
     * Reports one failed upload, so a failure still counts toward mTotal.
     */
    private void uploadError() {
        Message message = Message.obtain();
        message.what = MSG_UPLOAD_FAILED;
        mHandler.sendMessage(message);
    }
    /**
     * Opens the new article by the id returned from the server, then closes the compose screen.
     */
    private void publishSuccess(String articleID) {
        Toast toast = Toast.makeText(this, "发布成功", Toast.LENGTH_LONG);
        toast.show();
        DetailActivity.start(this, articleID);
        finish();
    }

    private void publishFailed() {
        Toast toast = Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_LONG);
        toast.show();
    }
    /**
     * Reads the DATA column from the first row the resolver returns. The finally block closes the
     * cursor even when a column lookup or read throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


}
