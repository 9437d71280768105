package com.lordevia.customer

import android.content.pm.PackageManager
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
        boot.click(R.id.btn_guide_enter)
        val request = shadowOf(boot).lastRequestedPermission
        assertEquals(6, request.requestedPermissions.size)
        shadowOf(boot.application).grantPermissions(*request.requestedPermissions)
        boot.onRequestPermissionsResult(666, request.requestedPermissions, IntArray(6) { PackageManager.PERMISSION_GRANTED })
        settle()
        val next = shadowOf(boot).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("1", SpUtils.getInstance().getString("is_frist", ""))
        val main = start(MainActivity::class.java, next).get()
        assertTrue(main.supportFragmentManager.fragments.isNotEmpty())
    }
}
