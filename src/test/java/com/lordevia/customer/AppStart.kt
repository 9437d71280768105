/*
 * Walks the app from launch the way a user would and prints each screen's visible text as an
 * indented tree. The splash is set up and its enter button asks for permissions. The test grants
 * them, feeds the result back, and starts MainActivity from the intent the splash fired. A dialog
 * on the main screen is printed and confirmed. The home, categories and services tabs are then
 * printed in turn.
 */
package com.lordevia.customer

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordevia.customer.ui.Boot_PageActivity
import com.lordevia.customer.ui.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command (mvn -B -ntp test -Dtest=AppStart): launches the app under
 * Robolectric against the backend stand-in, goes from the splash to MainActivity as a user would
 * and prints what each screen shows.
 */
class AppStart : AppTestBase() {

    @Test
    fun start() {
        println("backend stand-in at ${backend.url()}")
        val boot = Robolectric.buildActivity(Boot_PageActivity::class.java).setup().get()
        settle()
        show("Boot_PageActivity (guide)", boot)
        boot.click(R.id.btn_guide_enter)
        val request = shadowOf(boot).lastRequestedPermission
        println("permissions asked: ${request.requestedPermissions.joinToString()} -> granted")
        // Both steps are needed: the shadow grant makes later permission checks pass, and the
        // callback lets the splash move on.
        shadowOf(boot.application).grantPermissions(*request.requestedPermissions)
        boot.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        settle()
        // MainActivity is built from the splash's next intent, so it gets whatever extras the
        // splash sent.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(boot).nextStartedActivity).setup().get()
        settle()
        // getLatestDialog is null when no dialog was shown, and then this step is skipped.
        ShadowDialog.getLatestDialog()?.let {
            println("== dialog")
            print(it.window!!.decorView, 1)
            println("  -> 同意")
            click(it.findViewById(R.id.dialog_sure))
        }
        show("MainActivity: home tab", main)
        listOf(R.id.two to "categories", R.id.four to "services").forEach { (tab, name) ->
            main.click(tab)
            show("MainActivity: $name tab", main)
        }
    }

    private fun show(title: String, activity: Activity) {
        println("== $title")
        print(activity.window.decorView, 1)
    }

    private fun print(view: View, depth: Int) {
        // A hidden or off-screen view is skipped together with its whole subtree, so only text a
        // user could see is printed.
        if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect())) return
        // Newlines become spaces so each text stays on one line, indented two spaces per level of
        // depth.
        if (view is TextView && view.text.isNotBlank()) println("  ".repeat(depth) + view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
