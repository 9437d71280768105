/*
 * Checks both launch paths. A first launch walks the guide, asks for six permissions and reaches
 * MainActivity with its one-time rules dialog. A later launch shows the skippable ad countdown
 * and, when a newer release is offered, an update dialog whose download must leave a non-empty
 * file.
 */
package com.lordevia.customer

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.File
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.ui.Boot_PageActivity
import com.lordevia.customer.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J1: guide on first launch, permission check, then MainActivity with its tabs. */
class StartTest : AppTestBase() {

    @Test
    fun firstLaunchShowsGuideThenPermissionsLeadToMain() {
        val boot = start(Boot_PageActivity::class.java).get()
        val enter = boot.findViewById<View>(R.id.btn_guide_enter)
        // The enter button stays hidden until the last guide page.
        assertEquals(View.GONE, enter.visibility)
        // swipe to the last guide page, where the enter button shows
        val pages = boot.findViewById<ViewGroup>(R.id.banner_guide_foreground).getChildAt(0) as ViewPager
        // Jumping straight to the last page is enough to make the button show.
        pages.currentItem = pages.adapter!!.count - 1
        assertEquals(View.VISIBLE, enter.visibility)
        click(enter)
        val request = shadowOf(boot).lastRequestedPermission
        assertEquals(6, request.requestedPermissions.size)
        shadowOf(boot.application).grantPermissions(*request.requestedPermissions)
        // Robolectric records the permission request but never answers it, so the result is
        // delivered by hand with all six permissions granted.
        boot.onRequestPermissionsResult(666, request.requestedPermissions, IntArray(6) { PackageManager.PERMISSION_GRANTED })
        settle()
        val next = shadowOf(boot).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Finishing the guide stores is_frist as "1". The later-launch test saves the same value
        // to skip the guide.
        assertEquals("1", SpUtils.getInstance().getString("is_frist", ""))
        val main = start(MainActivity::class.java, next).get()
        assertTrue(main.supportFragmentManager.fragments.isNotEmpty())
        // the rules show on the first MainActivity only, until accepted
        assertEquals(1, rulesShown())
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure))
        // Accepting the rules once is remembered, so a second MainActivity shows them no more.
        start(MainActivity::class.java, next).get()
        assertEquals(0, rulesShown())
    }

    private fun rulesShown() = ShadowDialog.getShownDialogs().count {
        it.isShowing && it.findViewById<TextView>(R.id.dialog_tv)?.text?.startsWith("感谢您使用") == true
    }

    @Test
    fun laterLaunchShowsTheAdCountdownAndSkipThenOffersTheUpdate() {
        // Saving the flag and granting every permission beforehand leads to the ad countdown
        // instead of the guide.
        SpUtils.getInstance().save("is_frist", "1")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSIONS)
        val boot = start(Boot_PageActivity::class.java).get()
        assertEquals("9s后自动跳转", boot.text(R.id.into))
        boot.click(R.id.into)
        val next = shadowOf(boot).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // 9.9.9 is offered as a version above the app's own, so the update check reports an
        // update.
        backend.release("9.9.9")
        val main = start(MainActivity::class.java, next).get()
        val update = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.dialog_title) != null && it.isShowing }
        assertEquals("版本升级", (update.findViewById<TextView>(R.id.dialog_title)).text)
        click(update.findViewById(R.id.versionchecklib_version_dialog_commit))
        val apk = File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk")
        val end = System.currentTimeMillis() + 10000
        // The download runs in the background, so settle() is repeated for up to 10 s until the
        // file exists.
        while (!apk.exists() && System.currentTimeMillis() < end) settle()
        assertTrue(apk.length() > 0)
        backend.release("1.0.2")
    }

    private companion object {
        /**
         * Granted up front by the later-launch test; the first-launch test only checks that six
         * permissions are requested.
         */
        val PERMISSIONS = arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
