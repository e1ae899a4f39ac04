/*
 * Turns a ResIdBean into a params map with its categoryID and paramExtra.
 */
package lib.core.common.record

import com.meta.common.record.ResIdBean

object ResIdUtil {
    fun toParams(bean: ResIdBean): Map<String, Any?> = mapOf("categoryID" to bean.categoryID, "paramExtra" to bean.paramExtra)
}
