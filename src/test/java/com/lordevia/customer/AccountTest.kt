/*
 * Drives the account screens under Robolectric against the backend from AppTestBase: password,
 * SMS-code and WeChat login, registration with an invite code, password reset, settings, chat and
 * push. Each test starts activities, types and clicks, then checks the toast, the result code the
 * screen finishes with, the session values in SpUtils and the user record the backend holds.
 * Screens report success to their caller with 666 and logout with 888. Tests hand those results
 * back through receiveResult to check how the calling screen reacts. The wechat.* system
 * properties give the WeChat account a test signs in with.
 */
package com.lordevia.customer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.ui.Boot_PageActivity
import com.lordevia.customer.ui.ConversationActivity
import com.lordevia.customer.ui.ConversationListActivity
import com.lordevia.customer.ui.Login_BdActivity
import com.lordevia.customer.ui.Login_MobileActivity
import com.lordevia.customer.ui.Login_PassActivity
import com.lordevia.customer.ui.Login_RegistActivity
import com.lordevia.customer.ui.Login_WjmmActivity
import com.lordevia.customer.ui.MainActivity
import com.lordevia.customer.ui.My_MessageActivity
import com.lordevia.customer.ui.My_MobileActivity
import com.lordevia.customer.ui.My_SettingActivity
import com.lordevia.customer.ui.Serve_XqActivity
import com.lordevia.customer.ui.WebviewActivity
import com.lordevia.customer.utils.Httputils
import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J2-J6 login, register and password, J38 settings, J39 chat, J40 push. */
class AccountTest : AppTestBase() {

    /**
     * A getter, so each test reads the application that Robolectric set up for it.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun noWechat() {
        // Clearing the properties stops one test's WeChat account from reaching the next test's
        // WeChat click; wechatCancelledSignIn relies on no account being set.
        listOf("wechat.openid", "wechat.nickname", "wechat.avatar").forEach { System.clearProperty(it) }
    }

    /** A user that exists in the backend, with no session kept in the app. */
    private fun registered(password: String = "123456") = login(password = password).also { SpUtils.getInstance().clear() }

    /**
     * Checks that the intent names cls before starting it, so a wrong target fails here instead of
     * later on a missing view.
     */
    private fun <T : Activity> follow(intent: Intent, cls: Class<T>): T {
        assertEquals(cls.name, intent.component!!.className)
        return start(cls, intent).get()
    }

    private fun Activity.enabled(id: Int) = findViewById<View>(id).isEnabled

    /** Sends the SMS code to the phone on this screen and types it in. */
    private fun Activity.code(phone: String) {
        type(R.id.mobile, phone)
        click(R.id.get)
        // A successful send disables the button and shows a countdown, so these checks fail when
        // the phone was refused.
        assertFalse(enabled(R.id.get))
        assertTrue(text(R.id.get).endsWith("s后重发"))
        // backend.code reads the code issued for this phone, so this needs the send above to have
        // gone through.
        type(R.id.yzm, backend.code(phone))
    }

    @Test
    fun j2PasswordLoginOpensTheScreensBehindLogin() {
        // registered keeps the user in the backend but clears SpUtils, so the app starts logged
        // out.
        val phone = registered()
        val main = start(MainActivity::class.java).get()
        // While logged out, the fifth tab opens Login_PassActivity for a result instead of
        // switching pages.
        main.click(R.id.five)
        val pass = follow(shadowOf(main).nextStartedActivityForResult.intent, Login_PassActivity::class.java)
        pass.type(R.id.mobile, phone)
        pass.type(R.id.pass, "123456")
        pass.click(R.id.login)
        assertEquals("登录成功", toast())
        assertTrue(pass.isFinishing)
        assertEquals(666, shadowOf(pass).resultCode)
        assertEquals(backend.user(phone).getString("user_id"), SpUtils.getInstance().getString("user_id", ""))
        // Now logged in, the same tab moves the pager to index 4, the fifth page.
        main.click(R.id.five)
        assertEquals(4, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun passwordLoginChecksFieldsAndPassword() {
        val phone = registered()
        val pass = start(Login_PassActivity::class.java).get()
        pass.click(R.id.login)
        assertEquals("请输入手机号", toast())
        pass.type(R.id.mobile, "12345")
        pass.click(R.id.login)
        assertEquals("请输入正确的手机号", toast())
        pass.type(R.id.mobile, phone)
        pass.click(R.id.login)
        assertEquals("请输入您的密码", toast())
        pass.type(R.id.pass, "654321")
        pass.click(R.id.login)
        assertEquals("密码错误", toast())
        // After a wrong password the login button is enabled again, so the user can retry.
        assertTrue(pass.enabled(R.id.login))
        pass.type(R.id.mobile, newPhone())
        pass.click(R.id.login)
        assertEquals("该手机号未注册", toast())
        assertFalse(pass.isFinishing)
        // None of the failed attempts writes is_login.
        assertEquals("", SpUtils.getInstance().getString("is_login", ""))
    }

    @Test
    fun j3CodeLogin() {
        val phone = registered()
        val pass = start(Login_PassActivity::class.java).get()
        pass.click(R.id.yzm_login)
        val req = shadowOf(pass).nextStartedActivityForResult
        val m = follow(req.intent, Login_MobileActivity::class.java)
        m.code(phone)
        m.click(R.id.login)
        assertEquals("登录成功", toast())
        assertEquals(666, shadowOf(m).resultCode)
        assertEquals(backend.user(phone).getString("user_id"), SpUtils.getInstance().getString("user_id", ""))
        assertEquals("1", SpUtils.getInstance().getString("is_login", ""))
        // Handing 666 back to the password screen makes it finish too, so the whole login stack
        // closes.
        shadowOf(pass).receiveResult(req.intent, 666, null)
        assertTrue(pass.isFinishing)
    }

    @Test
    fun codeLoginNeedsARegisteredPhoneAndTheRightCode() {
        val m = start(Login_MobileActivity::class.java).get()
        m.type(R.id.mobile, newPhone())
        m.click(R.id.get)
        assertEquals("该手机号未注册", toast())
        assertTrue(m.enabled(R.id.get))
        val phone = registered()
        m.code(phone)
        m.type(R.id.yzm, "")
        m.click(R.id.login)
        assertEquals("请输入收到的验证码", toast())
        // Picks whichever of two codes is surely not the issued one.
        m.type(R.id.yzm, if (backend.code(phone) == "000000") "111111" else "000000")
        m.click(R.id.login)
        assertEquals("验证码错误", toast())
        assertTrue(m.enabled(R.id.login))
        assertEquals("", SpUtils.getInstance().getString("is_login", ""))
    }

    @Test
    fun j4RegisterWithInviteCode() {
        val inviter = backend.user(registered())
        val pass = start(Login_PassActivity::class.java).get()
        pass.click(R.id.regist)
        val req = shadowOf(pass).nextStartedActivityForResult
        val reg = follow(req.intent, Login_RegistActivity::class.java)
        val phone = newPhone()
        reg.code(phone)
        reg.type(R.id.pass, "abc123")
        // codes holds the inviter's invite code; once registration succeeds, inviter_id links the
        // new user to the inviter.
        reg.type(R.id.invite, inviter.getString("codes"))
        reg.click(R.id.sure)
        assertEquals("注册成功", toast())
        assertEquals(666, shadowOf(reg).resultCode)
        val user = backend.user(phone)
        assertEquals("abc123", user.getString("password"))
        assertEquals(inviter.getString("user_id"), user.getString("inviter_id"))
        assertEquals(user.getString("user_id"), SpUtils.getInstance().getString("user_id", ""))
        shadowOf(pass).receiveResult(req.intent, 666, null)
        assertTrue(pass.isFinishing)
    }

    @Test
    fun registerRefusesATakenPhoneAnUnknownInviteCodeAndNoPassword() {
        val reg = start(Login_RegistActivity::class.java).get()
        reg.type(R.id.mobile, registered())
        reg.click(R.id.get)
        assertEquals("该手机号已注册", toast())
        assertTrue(reg.enabled(R.id.get))
        val phone = newPhone()
        reg.code(phone)
        reg.click(R.id.sure)
        assertEquals("请设置密码", toast())
        reg.type(R.id.pass, "abc123")
        reg.type(R.id.invite, "NOSUCH")
        reg.click(R.id.sure)
        assertEquals("邀请码不存在", toast())
        assertTrue(reg.enabled(R.id.sure))
        // None of the refused attempts creates a user for the new phone.
        assertNull(backend.user(phone))
    }

    @Test
    fun j5ForgotPasswordThenLogInWithTheNewOne() {
        val phone = registered()
        val pass = start(Login_PassActivity::class.java).get()
        pass.click(R.id.wjmm)
        // Unlike login and register, the reset screen is started without a result request.
        val w = follow(shadowOf(pass).nextStartedActivity, Login_WjmmActivity::class.java)
        w.code(phone)
        w.click(R.id.sure)
        assertEquals("请输入新密码", toast())
        w.type(R.id.pass, "newpass")
        w.click(R.id.sure)
        assertEquals("密码修改成功", toast())
        assertTrue(w.isFinishing)
        assertEquals("newpass", backend.user(phone).getString("password"))
        // The password screen stays open under the reset screen, so the new password is typed into
        // that same screen.
        pass.type(R.id.mobile, phone)
        pass.type(R.id.pass, "newpass")
        pass.click(R.id.login)
        assertEquals("登录成功", toast())
        assertTrue(pass.isFinishing)
    }

    @Test
    fun j6WechatLoginBindsAPhoneThenSignsIn() {
        // The openid is built from a fresh phone, so no earlier test can have bound it.
        val openid = "wx" + newPhone()
        System.setProperty("wechat.openid", openid)
        System.setProperty("wechat.nickname", "微信用户")
        System.setProperty("wechat.avatar", backend.url() + "img/c.png")
        val pass = start(Login_PassActivity::class.java).get()
        pass.click(R.id.weixin)
        val req = shadowOf(pass).nextStartedActivityForResult
        // An unbound openid leads to the bind screen, which receives the openid as an extra.
        assertEquals(openid, req.intent.getStringExtra("openid"))
        val bd = follow(req.intent, Login_BdActivity::class.java)
        val phone = newPhone()
        bd.code(phone)
        bd.click(R.id.sure)
        assertEquals("绑定成功", toast())
        assertEquals(666, shadowOf(bd).resultCode)
        val user = backend.user(phone)
        assertEquals(openid, user.getString("openid"))
        assertEquals("微信用户", user.getString("nickname"))
        shadowOf(pass).receiveResult(req.intent, 666, null)
        assertTrue(pass.isFinishing)

        // With the session cleared but the openid now bound, the WeChat click signs in directly
        // without the bind screen.
        SpUtils.getInstance().clear()
        val again = start(Login_PassActivity::class.java).get()
        again.click(R.id.weixin)
        assertEquals("登录成功", toast())
        assertTrue(again.isFinishing)
        assertEquals(user.getString("user_id"), SpUtils.getInstance().getString("user_id", ""))
        assertEquals("1", SpUtils.getInstance().getString("is_login", ""))
    }

    @Test
    fun wechatCancelledSignInAndAPhoneBoundToAnotherWechat() {
        val pass = start(Login_PassActivity::class.java).get()
        // No wechat.openid is set, so the sign-in ends without opening a screen and leaves the
        // button usable.
        pass.click(R.id.weixin)
        assertTrue(pass.enabled(R.id.weixin))
        assertNull(shadowOf(pass).nextStartedActivityForResult)

        val phone = registered()
        // The same phone is bound to two openids in turn; the first binding is kept and the second
        // is refused.
        for (openid in listOf("wxa" + phone, "wxb" + phone)) {
            val bd = start(Login_BdActivity::class.java, Intent(app, Login_BdActivity::class.java)
                .putExtra("openid", openid).putExtra("nickname", "n").putExtra("face", "")).get()
            bd.code(phone)
            bd.click(R.id.sure)
        }
        assertEquals("该手机号已绑定其他微信", toast())
        assertEquals("wxa$phone", backend.user(phone).getString("openid"))
    }

    @Test
    fun j38SettingsChangePhoneUnbindWechatAgreementsVersionLogout() {
        val phone = login()
        // Binds wx plus the phone to this user through the backend, so settings has a WeChat
        // binding to remove.
        post("client/login/get_codes", "mobile" to phone, "type" to "3")
        post("client/login/set_mobiles", "openid" to "wx$phone", "mobile" to phone, "code" to backend.code(phone))
        val main = start(MainActivity::class.java).get()
        main.click(R.id.five)
        main.click(R.id.my_setting)
        val setReq = shadowOf(main).nextStartedActivityForResult
        val set = follow(setReq.intent, My_SettingActivity::class.java)
        assertEquals(Httputils.version, set.text(R.id.version))

        set.click(R.id.xg_mobile)
        val mobReq = shadowOf(set).nextStartedActivityForResult
        val mob = follow(mobReq.intent, My_MobileActivity::class.java)
        assertEquals("当前手机号：$phone", mob.text(R.id.mobile_tv))
        val newPhone = newPhone()
        mob.code(newPhone)
        mob.click(R.id.sure)
        assertEquals("更换成功", toast())
        // The new phone travels up in result intents: from the phone screen to settings with 666,
        // then in settings' own result.
        assertEquals(newPhone, shadowOf(mob).resultIntent.getStringExtra("mobile"))
        assertEquals(newPhone, backend.user(newPhone).getString("mobile"))
        // The user record moves to the new phone, so nothing is found under the old one.
        assertNull(backend.user(phone))
        shadowOf(set).receiveResult(mobReq.intent, 666, shadowOf(mob).resultIntent)
        assertEquals(newPhone, shadowOf(set).resultIntent.getStringExtra("mobile"))

        set.click(R.id.weixin_no)
        assertEquals("解绑成功", toast())
        assertEquals("", backend.user(newPhone).getString("openid"))
        assertFalse(set.enabled(R.id.weixin_no))
        // reopened, the settings refuse to unbind again and keep the button
        val again = start(My_SettingActivity::class.java, setReq.intent).get()
        again.click(R.id.weixin_no)
        assertEquals("未绑定微信", toast())
        assertTrue(again.enabled(R.id.weixin_no))

        set.click(R.id.agreement)
        val web = shadowOf(set).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, web.component!!.className)
        assertEquals(Httputils.agreement + "8", web.getStringExtra("url"))

        assertEquals(SpUtils.getInstance().getString("user_id", ""), RongIM.getInstance().currentUserId)
        set.click(R.id.logout)
        // Logout first asks in a dialog, and dialog_sure confirms it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure))
        // Logout finishes with 888 and opens the password screen. It clears is_login, stores rule
        // as 1, disconnects the chat user and stops push.
        assertEquals(888, shadowOf(set).resultCode)
        assertTrue(set.isFinishing)
        assertEquals(Login_PassActivity::class.java.name, shadowOf(set).nextStartedActivity.component!!.className)
        assertEquals("", SpUtils.getInstance().getString("is_login", ""))
        assertEquals("1", SpUtils.getInstance().getString("rule", ""))
        assertNull(RongIM.getInstance().currentUserId)
        assertTrue(JPushInterface.isPushStopped(app))
        // With 888 back, MainActivity returns to the first tab.
        shadowOf(main).receiveResult(setReq.intent, 888, null)
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun j39ChatConnectsAtStartAndOpensConversations() {
        login()
        // Starting MainActivity connects chat as the logged-in user.
        start(MainActivity::class.java)
        assertEquals(SpUtils.getInstance().getString("user_id", ""), RongIM.getInstance().currentUserId)
        val serve = start(Serve_XqActivity::class.java, Intent(app, Serve_XqActivity::class.java).putExtra("fw_id", "1")).get()
        serve.click(R.id.call)
        val chat = shadowOf(serve).nextStartedActivity
        // The chat intent is implicit, so it is resolved through the package manager to find the
        // screen it opens.
        assertEquals(ConversationActivity::class.java.name, app.packageManager.resolveActivity(chat, 0)!!.activityInfo.name)
        // The target and the title both come from service 1's data; the conversation title equals
        // the name RongIM holds for that target.
        assertEquals("9001", chat.data!!.getQueryParameter("targetId"))
        assertEquals("安心保洁工作室", RongIM.getInstance().getUserInfo("9001").name)
        assertEquals("安心保洁工作室", start(ConversationActivity::class.java, chat).get().text(R.id.title))

        val open = Intent(Intent.ACTION_VIEW, Uri.parse("rong://${app.packageName}/conversationlist"))
        assertEquals(ConversationListActivity::class.java.name, app.packageManager.resolveActivity(open, 0)!!.activityInfo.name)
        val list = start(ConversationListActivity::class.java, open).get()
        assertEquals("消息列表", list.text(R.id.title))
        val fragment = list.supportFragmentManager.findFragmentById(R.id.conversationlist) as ConversationListFragment
        // The list fragment's uri asks for system conversations as well.
        assertEquals("true", fragment.uri.getQueryParameter("system"))
    }

    @Test
    fun j40PushAliasAndOpenedNotifications() {
        login()
        start(MainActivity::class.java)
        // Once MainActivity starts, the push alias is the user id, al reads 1 and push is running.
        assertEquals(SpUtils.getInstance().getString("user_id", ""), JPushInterface.getAlias())
        assertEquals("1", SpUtils.getInstance().getString("al", ""))
        assertFalse(JPushInterface.isPushStopped(app))

        // Sends the broadcast of an opened push notification whose extra carries the given type;
        // every type first opens the splash screen.
        fun open(type: String): Intent {
            app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.packageName)
                .setPackage(app.packageName).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"$type\"}"))
            settle()
            return shadowOf(app).nextStartedActivity.also { assertEquals(Boot_PageActivity::class.java.name, it.component!!.className) }
        }
        open("1")
        val main = start(MainActivity::class.java).get()
        // After type 1, the next MainActivity opens My_MessageActivity, and jpush then reads as
        // -1.
        assertEquals(My_MessageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("-1", SpUtils.getInstance().getString("jpush", "-1"))
        open("2")
        val club = start(MainActivity::class.java).get()
        // After type 2, the next MainActivity opens on index 2, the third tab.
        assertEquals(2, club.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }
}
