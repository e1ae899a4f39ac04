/*
 * Receives WeChat pay results through the shared IWXAPI from WxApiProvider, which dispatches each
 * intent to onReq or onResp. Requests are only logged, and among responses only a PayResp is acted
 * on. Its result goes to exactly one consumer, tried in order: the event bus when the home module
 * has a pay flag set, the token module during a token recharge, or else a broadcast with the
 * WeChat pay-back action. The activity finishes after every response.
 */
package com.tools.growth.hybf2022.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meta.common.bus.MetaEventBus;
import com.meta.config.LibBuildConfig;
import com.meta.p4n.trace.L;
import com.meta.router.event.OnWxPayResultEvent;
import com.meta.shadow.apis.ApiCore;
import com.meta.shadow.apis.interfaces.home.IHomeModuleWithHost;
import com.meta.shadow.apis.interfaces.token.ITokenModuleWithHost;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import core.client.MActivityManager;

import app.module.wechat.WxApiProvider;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and detached in onDestroy; onNewIntent and onDestroy assume onCreate has
     * already assigned it.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WxApiProvider.INSTANCE.getWxApi();
        wxApi.handleIntent(getIntent(), this);
        L.d("IWXAPIEventHandler", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wxApi.detach();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        L.d("IWXAPIEventHandler", "onNewIntent");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        L.d("IWXAPIEventHandler", "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        L.d("IWXAPIEventHandler", "onResp");
        // Read before the type check; a response that is not a PayResp is ignored apart from
        // finish.
        int errCode = baseResp.errCode;
        if (baseResp instanceof PayResp) {
            PayResp payResp = (PayResp) baseResp;
            // Built up front but only sent in the final branch, when neither the home module nor
            // the token module claims the result.
            Intent intent = new Intent(LibBuildConfig.ACTION_MPG_WXPAY_BACK);
            intent.putExtra("payStatus", errCode);
            intent.putExtra("payOrderId", payResp.extData);

            L.d("MOD_PAY", "微信支付返回code:" + errCode, ApiCore.get(IHomeModuleWithHost.class).isPay());
            if (ApiCore.get(IHomeModuleWithHost.class).isPay()) {
                MetaEventBus.getDefault().post(new OnWxPayResultEvent(errCode, payResp.extData));
                // Clearing the flag keeps later results off the event bus until the home module
                // sets it again.
                ApiCore.get(IHomeModuleWithHost.class).setPay(false);
            } else if (ApiCore.get(ITokenModuleWithHost.class).isTokenRecharge()) {
                L.d("WX_PAY", "微信支付返回code:" + errCode);
                ApiCore.get(ITokenModuleWithHost.class).setWXPayResult(errCode, payResp.extData);
            } else {
                try {
                    MActivityManager.get().sendBroadcast(intent);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        finish();
    }
}
