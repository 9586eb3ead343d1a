/*
 * Robolectric tests for the consent screen that the launcher intent opens. They check the dialog's
 * text, links and buttons, and that back presses and outside touches leave it open. They check
 * that agreeing stores consent and forwards to MainActivity with the "push" extra, and that a
 * later launch skips the dialog. They check that disagreeing ends the screen, that the links open
 * or show a toast, and that forwarding is logged only when the app is debuggable. The helpers
 * start the activity through setup(), read the latest dialog and run looper work after clicks, so
 * asserts see finished state.
 */
package com.brivitor.zalbebex_flutter

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class ConsentActivityTest {
    // The same application context the activity uses, so PrivacyConsentStore.hasAgreed(app) reads
    // the preferences the activity wrote.
    private val app = RuntimeEnvironment.getApplication()

    // Asserted non-null; the first test also checks that it resolves to ConsentActivity.
    private fun launchIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    private fun start(intent: Intent): ConsentActivity =
        Robolectric.buildActivity(ConsentActivity::class.java, intent).setup().get()

    // Returns the most recently created dialog, so a launch that builds none leaves the earlier
    // dialog here.
    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    private fun click(button: Int) {
        dialog().getButton(button).performClick()
        // Runs work posted to the main thread by the button handler, such as finish or
        // startActivity, before asserting.
        ShadowLooper.idleMainLooper()
    }

    private fun assertForwarded(activity: ConsentActivity, push: String?) {
        // Robolectric removes each intent it returns here, so every call checks a newer start, and
        // the result is null when nothing was started.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.ACTION_MAIN, next.action)
        assertEquals(push, next.getStringExtra("push"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstLaunchShowsDialogThatOnlyAChoiceCloses() {
        val intent = launchIntent()
        assertEquals(ConsentActivity::class.java.name, intent.component!!.className)
        start(intent)
        val content = shadowOf(dialog()).view as ViewGroup
        // Child 0 is the message text and child 1 is the row holding the two link views.
        val links = content.getChildAt(1) as ViewGroup
        assertEquals("隐私政策与用户协议", shadowOf(dialog()).title)
        assertTrue((content.getChildAt(0) as TextView).text.startsWith("欢迎使用墨笺"))
        assertEquals("《用户协议》", (links.getChildAt(0) as TextView).text)
        assertEquals("《隐私政策》", (links.getChildAt(1) as TextView).text)
        assertEquals("同意", dialog().getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals("不同意", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).text)

        dialog().onBackPressed()
        // A touch at (-500, -500) falls outside the dialog; neither this nor back may close it.
        dialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -500f, -500f, 0))
        ShadowLooper.idleMainLooper()
        assertTrue(dialog().isShowing)
    }

    @Test
    fun agreeStoresConsentSoALaterLaunchSkipsTheDialog() {
        val activity = start(launchIntent().putExtra("push", "p1"))
        click(AlertDialog.BUTTON_POSITIVE)
        assertForwarded(activity, "p1")
        val first = dialog()

        val later = start(launchIntent().putExtra("push", "p2"))
        // The second launch reads the stored consent and builds no dialog, so the latest dialog is
        // still the first one.
        assertSame(first, dialog())
        assertForwarded(later, "p2")
    }

    @Test
    fun disagreeFinishesWithoutConsentOrMainActivity() {
        val activity = start(launchIntent())
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(PrivacyConsentStore.hasAgreed(app))
    }

    @Test
    fun protocolLinksOpenTheirUrlOrToastWhenNothingCanOpenThem() {
        val activity = start(launchIntent())
        val links = (shadowOf(dialog()).view as ViewGroup).getChildAt(1) as ViewGroup
        val site = "https://mainapi.app-vendor.example/"
        // Index 0 is the user agreement and index 1 the privacy policy; each click must start
        // ACTION_VIEW on the site plus that path.
        for ((index, url) in listOf("wxminstatic/agreement.html", "privacy.html").withIndex()) {
            links.getChildAt(index).performClick()
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(site + url, view.dataString)
        }

        // From here startActivity throws when no activity resolves the intent; the click must then
        // show a toast and keep the dialog open.
        shadowOf(app).checkActivities(true)
        links.getChildAt(1).performClick()
        assertEquals("暂时无法打开协议，请稍后再试", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog().isShowing)
    }

    @Test
    fun forwardedIntentIsLoggedOnlyWhenDebuggable() {
        start(launchIntent())
        click(AlertDialog.BUTTON_POSITIVE)
        assertTrue(ShadowLog.getLogsForTag("MojianPushIntent").isEmpty())

        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        // Consent is already stored, so this launch forwards at once without a click and writes
        // one log entry.
        start(launchIntent())
        assertEquals(1, ShadowLog.getLogsForTag("MojianPushIntent").size)
    }
}
