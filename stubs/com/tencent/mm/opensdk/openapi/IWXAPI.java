/* Stand-in for the WeChat SDK's API: reads a callback intent and hands its content to a handler. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    void detach();
}
