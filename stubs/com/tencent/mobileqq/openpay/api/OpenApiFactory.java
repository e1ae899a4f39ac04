/*
 * Stand-in for the QQ pay SDK's API factory. QQ is not here: the API only reads the response that a
 * callback intent carries in its extras ("pay" responses become PayResponse), and hands null on
 * when the intent carries none.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public final class OpenApiFactory {
    public static final String EXTRA_API_NAME = "qq_api_name";
    public static final String EXTRA_RET_CODE = "qq_ret_code";
    public static final String EXTRA_RET_MSG = "qq_ret_msg";
    public static final String EXTRA_SERIAL_NUMBER = "qq_serial_number";

    public static IOpenApi getInstance(Context context, String appId) {
        return (intent, listener) -> {
            BaseResponse response = null;
            if (intent.hasExtra(EXTRA_API_NAME)) {
                String apiName = intent.getStringExtra(EXTRA_API_NAME);
                if ("pay".equals(apiName)) {
                    PayResponse pay = new PayResponse();
                    pay.serialNumber = intent.getStringExtra(EXTRA_SERIAL_NUMBER);
                    response = pay;
                } else {
                    response = new BaseResponse();
                }
                response.apiName = apiName;
                response.retCode = intent.getIntExtra(EXTRA_RET_CODE, -1);
                response.retMsg = intent.getStringExtra(EXTRA_RET_MSG);
            }
            listener.onOpenResponse(response);
            return response != null;
        };
    }
}
