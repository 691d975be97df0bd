// Stand-in for the real WeChat SDK, for local runs.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the IWXAPI. Sign-in answers at once, as if the user agreed: WeChat's reply starts the
 * app's .wxapi.WXEntryActivity, whose handleIntent call then reports a SendAuth.Resp with a new
 * code. Shares succeed without doing anything.
 */
public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wx_stub_type";
    private static final String EXTRA_CODE = "wx_stub_code";
    private static final String EXTRA_STATE = "wx_stub_state";
    private static final String EXTRA_TRANSACTION = "wx_stub_transaction";
    private static final String TYPE_AUTH = "auth";

    private static final AtomicInteger sCodeCount = new AtomicInteger();

    public static IWXAPI createWXAPI(Context context, String appId) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof SendMessageToWX.Req) {
                    return true;
                }
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Req authReq = (SendAuth.Req) req;
                Intent intent = new Intent();
                intent.setClassName(appContext, appContext.getPackageName() + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
                intent.putExtra(EXTRA_CODE, "wxcode-" + sCodeCount.incrementAndGet());
                intent.putExtra(EXTRA_STATE, authReq.state);
                intent.putExtra(EXTRA_TRANSACTION, authReq.transaction);
                appContext.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // This stub recognises only its own auth intent and never calls onReq. The real
                // SDK reads WeChat's own intent extras and also passes requests from WeChat to
                // onReq.
                if (intent == null || !TYPE_AUTH.equals(intent.getStringExtra(EXTRA_TYPE))) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                // Always 0 here, so the app never gets the failed or refused sign-in that WeChat
                // reports with a nonzero code.
                resp.errCode = 0;
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
