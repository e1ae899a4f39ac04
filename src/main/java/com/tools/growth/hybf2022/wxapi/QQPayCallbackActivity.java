/*
 * Receives QQ payment results for the app. The QQ open pay SDK parses each incoming intent in
 * onCreate or onNewIntent and calls back onOpenResponse. If the token module reports a token
 * recharge in progress, the return code and serial number go straight to it. Otherwise they are
 * broadcast with the QQ pay-back action through MActivityManager. The activity finishes after
 * every response, null included.
 */
package com.tools.growth.hybf2022.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meta.config.LibBuildConfig;
import com.meta.p4n.trace.L;
import com.meta.shadow.apis.ApiCore;
import com.meta.shadow.apis.interfaces.token.ITokenModuleWithHost;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import core.client.MActivityManager;

/**
 * qq支付结果回调通知
 */
public class QQPayCallbackActivity extends Activity implements IOpenApiListener {

    /**
     * Set in onCreate; onNewIntent uses it without a null check, so it assumes onCreate has
     * already run.
     */
    public IOpenApi openApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openApi = OpenApiFactory.getInstance(this, LibBuildConfig.QQ_APP_PAY_ID);
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this result instead of
        // the one that launched the activity.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        PayResponse payResponse = null;
        if (response != null) {
            // The token module's recharge flag is read again for each response and picks the
            // consumer; this branch never broadcasts.
            if (ApiCore.get(ITokenModuleWithHost.class).isTokenRecharge()) {
                L.d("WX_PAY", "q支付返回code:" + response.retCode);
                if (response instanceof PayResponse) {
                    payResponse = (PayResponse) response;
                    ApiCore.get(ITokenModuleWithHost.class).setQQPayResult(response.retCode, payResponse.serialNumber);
                } else {
                    // A response that is not a PayResponse still forwards its own retCode here,
                    // only without a serial number.
                    ApiCore.get(ITokenModuleWithHost.class).setQQPayResult(response.retCode, null);
                }
            } else {
                if (response instanceof PayResponse) {
                    payResponse = (PayResponse) response;
                    sendPayResult(response.retCode, payResponse.serialNumber);
                    String resultInfo = " apiName:" + payResponse.apiName
                            + " serialnumber:" + payResponse.serialNumber
                            + " isSucess:" + payResponse.isSuccess()
                            + " retCode:" + payResponse.retCode
                            + " retMsg:" + payResponse.retMsg;
                    L.d("MOD_PAY", "qq支付返回code:" + response.retCode, resultInfo);
                } else {
                    // Unlike the token path, a non-PayResponse is reported as -1 here, so a
                    // BaseResponse with retCode 0 is broadcast as payStatus -1.
                    sendPayResult(-1, null);
                    L.d("MOD_PAY", "qq支付返回code:" + response.retCode);
                }
            }
        } else {
            // A null response is reported as -1 with no order id on both paths.
            L.d("MOD_PAY", "qq支付返回null");
            if (ApiCore.get(ITokenModuleWithHost.class).isTokenRecharge()) {
                ApiCore.get(ITokenModuleWithHost.class).setQQPayResult(-1, null);
            } else {
                sendPayResult(-1, null);
            }
        }
        finish();
    }

    /**
     * Puts the status and order id in the payStatus and payOrderId extras; any Throwable from
     * sending is printed and swallowed so the caller still reaches finish.
     */
    public final void sendPayResult(int resultCode, String payOrderId) {
        Intent intent = new Intent(LibBuildConfig.ACTION_MPG_QQPAY_BACK);
        intent.putExtra("payStatus", resultCode);
        intent.putExtra("payOrderId", payOrderId);
        try {
            MActivityManager.get().sendBroadcast(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
