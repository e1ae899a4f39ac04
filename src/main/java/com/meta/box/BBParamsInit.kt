/*
 * Supplies the fixed SDK parameter map: the bundled game package, the unlock condition value and
 * force-lock set to "1".
 */
package com.meta.box

object BBParamsInit : () -> Map<String, String> {

    override fun invoke(): Map<String, String> = mutableMapOf(
        "bb_param_game_pkg" to BBHelper.BB_INNER_GAME_PKG,
        "bb_param_unlock_condition" to BBHelper.BB_APP_UNLOCK_NUM,
        "bb_param_force_lock" to "1"
    )
}
