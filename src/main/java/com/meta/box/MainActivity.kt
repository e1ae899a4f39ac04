/*
 * Serves the /main/main route and, once its view is up, asks the app module to report the boot
 * time.
 */
package com.meta.box

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.IAppModule

/**
 * The app's main screen. Once shown it reports the boot time, with the referrer the splash hands it.
 */
@Route(path = "/main/main")
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing referrer extra becomes an empty string, so the report always gets a non-null
        // value.
        val referrer = intent.getParcelableExtra<Uri>("referrer")?.toString().orEmpty()
        // Posting to the decor view delays the report until the view is attached and its message
        // queue runs, after onCreate has returned.
        window.decorView.post {
            // The second argument tells the report whether the activity was recreated from saved
            // state.
            ModulesMgr.get(IAppModule::class.java).reportBootTime(true, savedInstanceState != null, referrer, javaClass.name)
        }
    }
}
