/* Stand-in for the WeChat SDK's result model: the command type and its error code and text. */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String openId;
    public String transaction;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Only two codes here; the SDK's ErrCode also has others, such as ERR_COMM (-1).
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
