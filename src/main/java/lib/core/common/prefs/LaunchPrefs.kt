/*
 * Stores launch counters in the launch_prefs MMKV store, fetched afresh on each access; recordOpen
 * updates them and the getters read them with zero defaults.
 */
package lib.core.common.prefs

import com.tencent.mmkv.MMKV
import java.util.concurrent.TimeUnit

/**
 * Launch counters and timings: how often and on how many days the app was started.
 */
object LaunchPrefs {
    private val kv get() = MMKV.mmkvWithID("launch_prefs")

    /** Counts an app start. */
    fun recordOpen() {
        val now = System.currentTimeMillis()
        // Days since the epoch in UTC, so the day changes at UTC midnight.
        val today = TimeUnit.MILLISECONDS.toDays(now)
        kv.putInt("open_times", getOpenTimes() + 1)
        if (getFirstLaunchTime() == 0L) kv.putLong("first_launch_time", now)
        // The -1 default makes the first call count a day: two opens on one day give open_times 2
        // and use_days 1.
        if (kv.getLong("last_open_day", -1) != today) {
            kv.putLong("last_open_day", today).putInt("use_days", getUseDays() + 1)
        }
    }

    fun getOpenTimes() = kv.getInt("open_times", 0)

    fun getUseDays() = kv.getInt("use_days", 0)

    fun getFirstLaunchTime() = kv.getLong("first_launch_time", 0)

    fun saveSplashFocusCost(costMillis: Long) {
        kv.putLong("splash_focus_cost", costMillis)
    }
}
