/*
 * Stand-in for the WeChat SDK's API factory. WeChat is not here: the API only reads the result or
 * request that a callback intent carries in its extras, and makes up none.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {
    public static final String EXTRA_RESP_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_ERR_STR = "wx_err_str";
    public static final String EXTRA_AUTH_CODE = "wx_auth_code";
    public static final String EXTRA_PAY_EXT_DATA = "wx_pay_ext_data";
    public static final String EXTRA_OPEN_ID = "wx_open_id";
    public static final String EXTRA_TRANSACTION = "wx_transaction";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Reads only the wx_ extras defined here, unlike the SDK, which parses the fields
                // WeChat itself puts in callback intents.
                if (intent.hasExtra(EXTRA_RESP_TYPE)) {
                    int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
                    BaseResp resp;
                    if (type == 1) {
                        SendAuth.Resp auth = new SendAuth.Resp();
                        auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                        resp = auth;
                    } else if (intent.hasExtra(EXTRA_PAY_EXT_DATA)) {
                        PayResp pay = new PayResp(type);
                        pay.extData = intent.getStringExtra(EXTRA_PAY_EXT_DATA);
                        resp = pay;
                    } else {
                        resp = new BaseResp(type);
                    }
                    resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                    resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                    resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
                    resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                    handler.onResp(resp);
                    return true;
                }
                if (intent.hasExtra(EXTRA_TRANSACTION)) {
                    BaseReq req = new BaseReq();
                    req.openId = intent.getStringExtra(EXTRA_OPEN_ID);
                    req.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                    handler.onReq(req);
                    return true;
                }
                return false;
            }

            /** The stand-in holds no connection to WeChat, so there is nothing to release. */
            @Override
            public void detach() {
            }
        };
    }
}
