/* Stand-in for the QQ pay SDK's payment response; retCode 0 is a success. */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public String serialNumber;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
