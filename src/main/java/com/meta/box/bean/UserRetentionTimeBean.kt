/*
 * A data holder for retention fields as pairs of a name and an untyped value.
 */
package com.meta.box.bean

/** The user's retention fields, as the server names them. */
class UserRetentionTimeBean(val data: List<DataBean>?) {
    class DataBean(val fieldName: String?, val fieldValue: Any?)
}
