/*
 * Decides at launch whether the user must accept the privacy terms. onCreate asks
 * PrivacyConsentStore for a recorded agreement and, if one exists, forwards straight to
 * MainActivity. Otherwise it shows a dialog with the intro text and two links that open the
 * agreement pages externally. Agreeing records consent and then forwards. Declining finishes and
 * removes the task.
 */
package com.brivitor.zalbebex_flutter

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

/**
 * 隐私同意流程：
 * - 进入 MainActivity 之前由本 Activity 统一接管；
 * - 用户同意后再跳转 MainActivity。
 */
class ConsentActivity : Activity() {
    private companion object {
        const val USER_AGREEMENT_URL: String =
            "https://mainapi.app-vendor.example/wxminstatic/agreement.html"

        const val PRIVACY_POLICY_URL: String =
            "https://mainapi.app-vendor.example/privacy.html"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The return matters: without it the dialog would still be built on an activity that
        // openMain has already finished.
        if (PrivacyConsentStore.hasAgreed(this)) {
            openMain()
            return
        }
        showConsentDialog()
    }

    private fun showConsentDialog() {
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(4), 0, dp(4), 0)
        }

        val intro = TextView(this).apply {

            text = "欢迎使用墨笺AI学习笔记辅助工具。我们非常重视你的个人信息与隐私保护。\n\n" +

                    "使用前，请你务必审慎阅读、充分理解《用户协议》和《隐私政策》，" +
                    "特别是我们如何收集和使用个人信息、如何使用 Cookie 等同类技术、" +
                    "与合作方共享/转移/公开个人信息、如何存储和保护个人信息、" +
                    "你如何行使个人信息权利、未成年人保护以及 SDK 技术说明等内容。\n\n" +

                    "你点击“同意”即表示已阅读并同意上述协议；点击“不同意”将退出 App。" +
                    "我们将在你同意后才启动墨笺服务及相关 SDK。"


            textSize = 14f
            setLineSpacing(0f, 1.25f)
            setTextIsSelectable(false)
        }
        layout.addView(intro)

        val links = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.START
        }
        links.addView(protocolLink("《用户协议》", USER_AGREEMENT_URL))
        links.addView(protocolLink("《隐私政策》", PRIVACY_POLICY_URL))
        layout.addView(links)

        val dialog = AlertDialog.Builder(this)
            .setTitle("隐私政策与用户协议")
            .setView(layout)
            .setNegativeButton("不同意") { _, _ ->
                finishAndRemoveTask()
            }
            .setPositiveButton("同意") { _, _ ->
                PrivacyConsentStore.markAgreed(this)
                // Consent is stored before forwarding, so the next launch takes the early path in
                // onCreate and skips the dialog.
                openMain()
            }
            .create()

        // Back presses and outside taps must not close the dialog, because that would leave this
        // empty activity with no choice made.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun protocolLink(text: String, url: String): TextView {
        return TextView(this).apply {
            this.text = text
            textSize = 14f
            // The literal is above Int.MAX_VALUE, so Kotlin types it as Long, and toInt keeps the
            // same 32 ARGB bits with full alpha.
            setTextColor(0xFF0A8F4D.toInt())
            setPadding(0, dp(12), dp(16), 0)
            setTextIsSelectable(false)
            setOnClickListener { openProtocolUrl(url) }
        }
    }

    private fun openProtocolUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Throwable) {
            Toast.makeText(this, "暂时无法打开协议，请稍后再试", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openMain() {
        // The copy keeps the launch action, data and extras, and only the target class is changed.
        val forward = Intent(intent).apply {
            setClass(this@ConsentActivity, MainActivity::class.java)
        }
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.i(
                "MojianPushIntent",
                "forward launch intent action=${intent.action} extras=${intent.extras}",
            )
        }
        startActivity(forward)
        finish()
    }

    /**
     * The result is truncated, not rounded: at density 2.75, dp(4) is 11 and dp(12) is 33.
     */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()
}
