/*
 * Tests the in-app update. It covers the dialog for a newly published version, the
 * install-permission detour through the system page, the package that is downloaded and handed to
 * the installer, dismissing and forced updates, the manual check, and download progress. Each test
 * publishes a version on the test server before launching. The @After step restores 1.0.0 and
 * removes the install permission, so the next test starts with no update offered and no
 * permission. awaitStarted polls Robolectric's record of started activities for one outside the
 * app, and fetch downloads a URL's bytes directly to compare them with the saved package.
 */
package com.melnevik.www

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.melnevik.www.ui.MainActivity
import com.melnevik.www.utils.AppUpdateManager
import host.Host
import java.io.File
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class UpdateTest : AppTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun backToTheFirstRelease() {
        server.publishVersion("1.0.0", "You are on the first release.", false)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
    }

    /** Runs the main looper until the app starts an activity with this action (one outside the app). */
    private fun awaitStarted(action: String): Intent {
        repeat(200) {
            // Peeking leaves an intent with another action in place; only a match is taken off the
            // record.
            shadowOf(app).peekNextStartedActivity()?.let { if (it.action == action) return shadowOf(app).nextStartedActivity }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The real sleep lets background work run while the looper's clock moves 50 ms per
            // step, for up to 200 steps.
            Thread.sleep(50)
        }
        fail("nothing started $action")
        // fail() returns nothing as far as Kotlin knows, so the throw gives the function an ending
        // that fits its Intent result.
        throw AssertionError()
    }

    /**
     * use closes the response once the body has been read.
     */
    private fun fetch(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    @Test
    fun updateDownloadsThePackageAndHandsItToTheInstaller() {
        server.publishVersion("9.9.9", "Faster sleep sounds", false)
        launchToMain()
        waitUntil { host.dialog() != null }
        assertEquals("版本9.9.9", (host.find("tv_version") as TextView).text.toString())
        assertEquals("Faster sleep sounds", (host.find("tv_update_content") as TextView).text.toString())
        // The update dialog's root is kept, because a later dialog on top would change what
        // screenRoot returns.
        val dialogRoot = host.screenRoot()
        host.tap("btn_update")
        val bar = dialogRoot.findViewById<ProgressBar>(R.id.progress_download)

        // The install permission is missing: its explanation, then the system page for it.
        assertEquals(app.getString(R.string.permission_install_message), (host.find("tv_message") as TextView).text.toString())
        host.tap("tv_confirm")
        // The user allows it on the system page and comes back.
        assertEquals("package:" + app.packageName, awaitStarted(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).dataString)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Pause, stop, restart and resume play out a return from the settings page, so the
        // activity's resume runs again.
        host.stack.last().pause().stop().restart().resume()

        val install = awaitStarted(Intent.ACTION_VIEW)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer gets a content URI from the app's file provider, together with read
        // permission.
        assertEquals(app.packageName + ".fileprovider", install.data!!.authority)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The URI's last segment names the file in the app's external Downloads folder, compared
        // byte for byte with the server's package.
        val saved = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), install.data!!.lastPathSegment!!).readBytes()
        assertArrayEquals(fetch(server.baseUrl() + "/download/app-9.9.9.apk"), saved)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(100, bar.progress)
        assertEquals("已下载 100%", dialogRoot.findViewById<TextView>(R.id.tv_download_progress).text.toString())
        // Half a second after the hand-off the update dialog has closed.
        host.waitMs(500)
        assertNull(host.dialog())
    }

    @Test
    fun cancellingTheInstallPermissionLeavesTheForcedUpdateToBeTappedAgain() {
        // Forced, and without any update text.
        server.publishVersion("9.9.9", null, true)
        launchToMain()
        waitUntil { host.dialog() != null }
        val dialogRoot = host.screenRoot()
        host.tap("btn_update")
        // Cancelling the permission explanation puts the dialog back to its update button.
        host.tap("tv_cancel")
        assertEquals(View.VISIBLE, dialogRoot.findViewById<View>(R.id.btn_update).visibility)
        assertEquals(View.GONE, dialogRoot.findViewById<View>(R.id.progress_download).visibility)
        host.tap("btn_update")
        // The second tap only shows a toast; the explanation is not shown again.
        assertEquals(app.getString(R.string.please_manually_enable_install_permission), Host.lastToast())
    }

    @Test
    fun withTheInstallPermissionComingBackFromTheInstallerDownloadsNothingMore() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        server.publishVersion("9.9.9", null, false)
        launchToMain()
        waitUntil { host.dialog() != null }
        val downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        val before = downloads.list()!!.size
        host.tap("btn_update")
        waitUntil { host.dialog() == null }
        // Exactly one new file is saved.
        assertEquals(before + 1, downloads.list()!!.size)
        // back from the installer
        host.stack.last().pause().stop().restart().resume()
        host.waitMs(2000)
        // Coming back from the installer adds no file, so no second download starts.
        assertEquals(before + 1, downloads.list()!!.size)
    }

    @Test
    fun aDismissedVersionIsOfferedAgainOnlyWhenAskedForOrForced() {
        server.publishVersion("9.9.9", null, false)
        launchToMain()
        waitUntil { host.dialog() != null }
        host.tap("iv_close")
        assertNull(host.dialog())

        host.launch()
        host.waitMs(1000)
        assertNull("the dismissed version is not offered at start", host.dialog())

        host.tap("tv_mine")
        host.tap("ll_check_update")
        waitUntil { host.dialog() != null }
        host.tap("iv_close")

        // Publishing the same version as forced overrides the earlier dismissal.
        server.publishVersion("9.9.9", null, true)
        host.launch()
        waitUntil { host.dialog() != null }
        assertNull("a forced update has no close", host.find("iv_close"))
        // Back does not close a forced update.
        host.back()
        assertNotNull(host.dialog())
    }

    @Test
    fun manualCheckSaysWhenTheAppIsTheLatest() {
        launchToMain()
        assertNull(host.dialog())
        host.tap("tv_mine")
        host.tap("ll_check_update")
        waitUntil { Host.lastToast() == "You already have the latest version" }
        assertNull(host.dialog())
    }

    @Test
    fun downloadProgressIsReportedEvery100KB() {
        launchToMain()
        val reports = mutableListOf<Long>()
        var total = 0L
        // Calls downloadApk directly; the callback gets the bytes received so far and the total.
        AppUpdateManager(host.top() as MainActivity).downloadApk(server.baseUrl() + "/download/app-1.0.0.apk", "progress.apk", { current, all ->
            reports += current
            total = all
        })
        // The download is done when the last report equals the total.
        waitUntil { total > 0 && reports.last() == total }
        // A package of 3.2 x 100 KB gets a report at each 100 KB passed and one at the end.
        assertTrue(total in 3 * 102400 until 4 * 102400)
        // The 100 KB marks at 102400, 204800 and 307200 all lie below the total, so there are at
        // least three reports.
        assertTrue("reports $reports", reports.size >= 3)
    }
}
