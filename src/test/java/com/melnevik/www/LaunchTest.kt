/*
 * Checks that the package's launch intent targets SplashActivity and that launching through the
 * host goes on to MainActivity and its home content, recognised by the title "Gentle Rain at
 * Night".
 */
package com.melnevik.www

import com.melnevik.www.ui.MainActivity
import com.melnevik.www.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LaunchTest : AppTestBase() {
    @Test
    fun launcherStartsSplashThenMain() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)
        host.launch()
        waitUntil { host.top() is MainActivity }
        waitUntil { host.find("Gentle Rain at Night") != null }
    }
}
