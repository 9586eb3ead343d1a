/*
 * Checks that both callback screens can be found by an explicit component in com.zalbebex.app, are
 * exported and finish as soon as setup runs.
 */
package com.zalbebex.app.wxapi

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class WXCallbackTest {
    @Test
    fun weChatFindsBothExportedCallbackScreensAndEachClosesAtOnce() {
        for (name in listOf("WXEntryActivity", "WXPayEntryActivity")) {
            val intent = Intent().setClassName("com.zalbebex.app", "com.zalbebex.app.wxapi.$name")
            // Asserting non-null makes a missing manifest entry fail here.
            val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
            assertTrue(info.exported)
            // Loads the class from the resolved manifest name, so the test follows what the
            // manifest declares.
            val screen = Class.forName(info.name).asSubclass(Activity::class.java)
            assertTrue(Robolectric.buildActivity(screen, intent).setup().get().isFinishing)
        }
    }
}
