/* Stand-in for the WeChat SDK's login command; its result (type 1) carries the auth code. */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Resp extends BaseResp {
        public String code;

        public Resp() {
            super(1);
        }
    }
}
