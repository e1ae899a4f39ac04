/*
 * Collects LibBuildConfig's public static fields by reflection into a map from name to value. The
 * INSTANCE singleton field is skipped, and a field whose value is null makes the !! throw.
 */
package app.module.support.build

import com.meta.config.LibBuildConfig
import java.lang.reflect.Modifier

object BuildConfigProvider {
    /** Every build value of LibBuildConfig, by its name. */
    fun getConfigMap(): Map<String, Any> = LibBuildConfig::class.java.declaredFields
        .filter { Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers) && it.name != "INSTANCE" }
        .associate { it.name to it.get(null)!! }
}
