package com.meta.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.meta.common.base.LibApp
import java.util.UUID

/**
 * Device identifiers and ROM detection.
 */
object DeviceUtil {
    enum class ROM_TYPE { EMUI, OTHER }

    private fun systemProperty(name: String): String = runCatching {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, name) as String
    }.getOrDefault("")

    /** EMUI names its version in a system property of its own. */
    @JvmStatic
    fun getRomType() = if (systemProperty("ro.build.version.emui").isNotEmpty()) ROM_TYPE.EMUI else ROM_TYPE.OTHER

    @JvmStatic
    fun isEMUI() = getRomType() == ROM_TYPE.EMUI

    /** Null where the app may not read it. */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getImei(): String? = runCatching {
        (LibApp.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei
    }.getOrNull()

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getANDROID_ID(): String? = Settings.Secure.getString(LibApp.context.contentResolver, Settings.Secure.ANDROID_ID)

    /** A stable id of this device, made from its Android id and model. */
    @JvmStatic
    fun getOnlyYou() = UUID.nameUUIDFromBytes("${getANDROID_ID()}${Build.MODEL}".toByteArray()).toString()

    /** The advertising id comes from the vendor's OAID service, which this build does not carry. */
    @JvmStatic
    fun getOAID(): String? = null

    @JvmStatic
    fun getBRAND(): String = Build.BRAND

    @JvmStatic
    fun getPhoneModel(): String = Build.MODEL

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE

    @JvmStatic
    fun getOsAPILevel() = Build.VERSION.SDK_INT

    @JvmStatic
    fun getLinuxKernelVersion(): String? = System.getProperty("os.version")
}
