/*
 * Receives callbacks from the WeChat SDK. The intent that starts or restarts the activity goes to
 * the SDK's handleIntent, which then calls onReq or onResp on this handler. A login response
 * becomes an AuthResult for AuthModuleImpl, share and mini-program responses are only logged, and
 * the activity finishes after each response.
 */
package com.tools.growth.hybf2022.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.module.wechat.WxApiProvider
import com.meta.auth.AuthModuleImpl
import com.meta.p4n.trace.L
import com.meta.router.interfaces.func.auth.bean.AuthResult
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private val TAG = "WXEntryActivity"

    /**
     * Lazy, so the API object is fetched when the first intent is handled, and onDestroy detaches
     * that same instance.
     */
    private val wxApi by lazy { WxApiProvider.getWxApi() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            wxApi.handleIntent(intent, this)
        } catch (e: Throwable) {
            L.e(e)
        }
        L.d(TAG, "收到Wx回调  onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        wxApi.detach()
    }

    /**
     * An activity that is already running can receive a later callback here instead of through
     * onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        try {
            L.d(TAG, "onReq:", baseReq.openId, baseReq.transaction)
        } catch (e: Exception) {
            L.e(e)
        }
    }

    override fun onResp(baseResp: BaseResp) {
        val err = baseResp.errCode
        when (baseResp.type) {
            //1、登录回调
            1 -> {
                // Only a successful login carries a code, so the cast to SendAuth.Resp happens in
                // the ERR_OK branch, and a null errStr becomes an empty error message.
                val result  = if (err == BaseResp.ErrCode.ERR_OK) {
                    val code = (baseResp as SendAuth.Resp).code
                    AuthResult.authOk("WX",code)
                } else if (err == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    AuthResult.authCancel("WX")
                } else {
                    AuthResult.authError("WX", baseResp.errStr ?: "")
                }
                L.d(TAG, "微信登录 COMMAND_SENDAUTH code:${result}")
                AuthModuleImpl.notifyAuthResult(result)
            }

            //2、微信分享回调
            2 -> {
                //微信终端返回给第三方的关于SendMessageToWX接口的调用状态。
                L.d(TAG, "微信分享 COMMAND_SENDMESSAGE_TO_WX $err")
            }
            19 -> {
                //启动小程序回调
                if(err == BaseResp.ErrCode.ERR_OK){
                    L.d(TAG, "微信小APP COMMAND_LAUNCH_WX_MINIPROGRAM")
                }
            }
            else -> {}
        }
        // Runs for every response type, unknown ones included, so the activity closes once WeChat
        // has replied.
        finish()
    }

}
