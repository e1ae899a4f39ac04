/*
 * Collects the public methods of each listed class by reflection, keeps those annotated with
 * @Initialize, orders them by the annotation's priority and invokes each.
 */
package modules.app.base.setup

import android.app.Application
import com.meta.box.httpinit.HttpInit
import com.meta.p4n.tags.Initialize

/**
 * Runs the libraries' @Initialize methods, highest priority first.
 */
object LibInitializer {
    /** The classes with @Initialize methods, as the annotation processor lists them. */
    private val initializers = listOf(HttpInit::class.java)

    fun init(app: Application) {
        // invoke(null) with no arguments needs each annotated method to be static and take no
        // parameters; equal priorities keep getMethods' order, which Java leaves unspecified.
        initializers.flatMap { it.methods.toList() }
            .filter { it.isAnnotationPresent(Initialize::class.java) }
            .sortedByDescending { it.getAnnotation(Initialize::class.java)!!.priority }
            .forEach { it.invoke(null) }
    }
}
