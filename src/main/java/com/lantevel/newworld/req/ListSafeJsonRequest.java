/*
 * Drives paged GET requests against one URL. queryFirstPage() and queryNextPage() let the subclass
 * fill mParams through prepareFirstParams() or prepareNextParams(). sendRequest() then signs those
 * parameters into a query string and hands a new SafeJsonRequest to the queue. Success goes
 * straight to the caller's listener, while failures pass through a wrapping error listener that
 * resets isLoading and, for a later page, restores the saved parameters. Callers report the
 * server's state back through setHasMoreData() and clearLoadingState(), which gate every later
 * queryNextPage().
 */
package com.lantevel.newworld.req;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.util.StringUtil;
import com.xs.meteor.collection.Maps;

import java.util.HashMap;
import java.util.Map;

public abstract class ListSafeJsonRequest<T> {
    private SafeJsonRequest<T> mRequest;
    private Response.Listener<T> mListener;
    private Response.ErrorListener mErrorListener;

    /**
     * On success isLoading is only cleared by clearLoadingState(), so listeners must call it or
     * queryNextPage() never sends again. A failure clears it here.
     */
    protected boolean isFirstPage = true;
    protected boolean isLoading = false;
    protected boolean isRefreshing = false; // 是否正在刷新数据
    protected boolean isHasMoreData = false; // 是否有更多数据

    protected Map<String, String> mParams = Maps.newHashMap();
    /**
     * The parameters before queryNextPage() moved them on. A failed next page puts them back, so
     * the next call asks for that page again.
     */
    private Map<String, String> mPrevParams;
    private String mReqUrl;

    private String mReqTag;
    private ReqResultDecoder mResultDecoder;

    public ListSafeJsonRequest(String url
            ,Response.Listener<T> listener
            ,final Response.ErrorListener errorListener) {
        mReqUrl = url;
        mListener = listener;
        // The wrapper runs before the caller's listener, so the request state is already reset
        // when that listener runs, and the reset still happens when no caller listener was given.
        // A failed first page keeps its parameters as they are.
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                if (!isFirstPage) {
                    mParams = mPrevParams;
                }
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        };
    }


    public void queryFirstPage() {
        isLoading = true;
        isFirstPage = true;
        prepareFirstParams(mParams);
        sendRequest();
    }

    protected abstract void prepareFirstParams(Map<String, String> params);

    public void queryNextPage() {
        if(!isLoadingData() && isHasMoreData ) {
            isLoading = true;
            isFirstPage = false;
            // The copy is taken before prepareNextParams() changes mParams in place, so a failed
            // page can roll back. Nothing is sent unless a previous page reported more data and no
            // request is loading.
            mPrevParams = new HashMap<String, String>(mParams);
            prepareNextParams(mParams);
            sendRequest();
        }
    }

    protected abstract void prepareNextParams(Map<String, String> params);

    public void addParam(String key, String value) {
        mParams.put(key, value);
    }

    public boolean isLoadingData() {
        return isLoading;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public void clearLoadingState() {
        isLoading = false;
    }

    public void setHasMoreData(boolean hasMore) {
        isHasMoreData = hasMore;
    }

    public String getReqUrl() {
        return mReqUrl;
    }


    public void setTag(String tag) {
        mReqTag = tag;
    }

    public ListSafeJsonRequest setResultDecoder(ReqResultDecoder resultDecoder) {
        mResultDecoder = resultDecoder;
        return this;
    }


    private void sendRequest() {
        // With no URL nothing is sent, and isLoading stays true until clearLoadingState() is
        // called.
        if(mReqUrl != null) {
            // getReqUrl() signs mParams in place and stores the result under "sign". Removing the
            // old value first keeps a previous signature out of the new one.
            mParams.remove("sign");
            String url = StringUtil.getReqUrl(mReqUrl, mParams);
            mRequest = new SafeJsonRequest<T>(url, mListener, mErrorListener);
            if(!TextUtils.isEmpty(mReqTag)) {
                mRequest.setTag(mReqTag);
            }
            mRequest.setResultDecoder(mResultDecoder);
            mRequest.sendRequest();
        }
    }

    /**
     * Only the latest request is held, and cancelling goes by tag, so it only removes the request
     * from the queue after setTag() was given a non-empty tag.
     */
    public void cancelRequest() {
        if(mRequest != null) {
            mRequest.cancelRequest();
        }
    }


}
