/* Stand-in for the QQ pay SDK's response model. */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode;
    public String retMsg;
    public String apiName;
}
