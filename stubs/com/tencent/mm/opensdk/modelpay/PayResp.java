/* Stand-in for the WeChat SDK's payment result; extData is what the app attached to the order. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String extData;

    /**
     * Takes any type here; the SDK's PayResp always reports type 5.
     */
    public PayResp(int type) {
        super(type);
    }
}
