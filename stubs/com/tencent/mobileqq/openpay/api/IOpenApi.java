/* Stand-in for the QQ pay SDK's API. */
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

public interface IOpenApi {
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
