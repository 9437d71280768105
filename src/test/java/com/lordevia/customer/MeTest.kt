/*
 * Exercises the Me tab and its profile, wallet, follow, invite, collection and history screens
 * under Robolectric, asserting on shown text, started intents and the backend's stored user data.
 * Tests log in, seed data through post and drive screens directly. Intents a screen fires are read
 * from its shadow and started by hand, and results are delivered with receiveResult. Small helpers
 * count and read list rows, look up user ids by phone, long-click after advancing the clock, and
 * poll with a timeout for outcomes that arrive asynchronously.
 */
package com.lordevia.customer

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lordevia.customer.ui.*
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** J25–J31: the Me tab, profile, wallet and recharge, follows, invitations, collections, history. */
class MeTest : AppTestBase() {

    /**
     * For a SwipeRecyclerView the count comes from originAdapter, the adapter the screen set, and
     * otherwise from the plain adapter.
     */
    private fun RecyclerView.count() = ((this as? SwipeRecyclerView)?.originAdapter ?: adapter)!!.itemCount
    /**
     * Works only on a list the screen has already laid out, and fails with a NullPointerException
     * when position i has no bound holder.
     */
    private fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Consumes the next started intent, so each call sees the following startActivity in order.
     */
    private fun opened(a: Activity) = shadowOf(a).nextStartedActivity.component!!.className
    private fun uid(phone: String) = backend.user(phone).getString("user_id")

    private fun longClick(view: View) {
        // Moves the main looper clock 600 ms forward before the long press, and settle then runs
        // whatever the press posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performLongClick()
        settle()
    }

    /**
     * Polls in real time for outcomes that arrive from another thread. Every 10 ms it sleeps and
     * then idles the main looper so posted callbacks run, and it fails once 5000 ms pass without
     * cond holding.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond()) {
            if (System.currentTimeMillis() > end) fail("condition not met")
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Opens the fifth tab and checks the default nickname, built from the phone's last four
     * digits, and the zero balance. It then clicks each entry and checks which screen starts. The
     * profile entry opens for a result, and once the nickname is changed through the API, result
     * code 666 makes the tab reload and show the new name.
     */
    @Test
    fun meTabShowsSummaryOpensEntriesAndReloadsAfterProfileChange() {
        val phone = login()
        val main = start(MainActivity::class.java).get()
        main.click(R.id.five)
        val me = main.supportFragmentManager.fragments.first { it is Main_Five }.requireView()
        assertEquals("用户" + phone.takeLast(4), me.text(R.id.nickname))
        assertEquals("0 谜币", me.text(R.id.prices))
        mapOf(R.id.my_gz to My_GzActivity::class.java, R.id.my_invite to My_InviteActivity::class.java,
            R.id.my_collect to My_CollectActivity::class.java, R.id.my_watch to My_WatchActivity::class.java,
            R.id.my_prices to My_WalletActivity::class.java).forEach { (id, cls) ->
            click(me.findViewById(id))
            assertEquals(cls.name, opened(main))
        }
        click(me.findViewById(R.id.my_share))
        val share = ShadowDialog.getLatestDialog() as AlertDialog
        // The share dialog lists five choices.
        assertEquals(5, share.listView.adapter.count)
        click(me.findViewById(R.id.my_into))
        // my_into starts the profile for a result, so its intent is read from the for-result
        // queue.
        val info = shadowOf(main).nextStartedActivityForResult
        assertEquals(My_InfoActivity::class.java.name, info.intent.component!!.className)
        post("client/user/update_user", "nickname" to "新名字")
        shadowOf(main).receiveResult(info.intent, 666, null)
        settle()
        assertEquals("新名字", me.text(R.id.nickname))
    }

    /**
     * Edits each profile field. The nickname goes through its own screen, which returns 666; sex
     * and birthday are saved straight from dialogs; and the avatar is uploaded from a picked file,
     * whose stored path serves back the same bytes.
     */
    @Test
    fun profileChangesNicknameSexBirthdayAndAvatar() {
        val phone = login()
        val info = start(My_InfoActivity::class.java).get()
        assertEquals("用户" + phone.takeLast(4), info.text(R.id.nickname))
        info.click(R.id.ll_nickname)
        val forNick = shadowOf(info).nextStartedActivityForResult
        val nick = start(My_Info_NicknameActivity::class.java, forNick.intent).get()
        // The counter shows the prefilled nickname's length against a limit of ten: the default 用户
        // plus four digits is 2 + 4 = 6.
        assertEquals("6/10", nick.text(R.id.number))
        nick.type(R.id.nickname, "小明")
        nick.click(R.id.sure)
        assertTrue(nick.isFinishing)
        assertEquals(666, shadowOf(nick).resultCode)
        shadowOf(info).receiveResult(forNick.intent, 666, null)
        settle()
        assertEquals("小明", info.text(R.id.nickname))

        info.click(R.id.ll_sex)
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_man))
        assertEquals("男", backend.user(phone).getString("sex"))
        assertEquals("男", info.text(R.id.sex))

        info.click(R.id.ll_birthday)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val wheels = ArrayList<NumberPicker>()
        // Collects every NumberPicker in the dialog's view tree, depth first, so the date wheels
        // can be set directly.
        fun walk(v: View) { if (v is NumberPicker) wheels.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(picker.window!!.decorView)
        // The wheels are taken in tree order as year, month and day, and the saved date shows that
        // month values start at 1.
        wheels[0].value = 1990; wheels[1].value = 5; wheels[2].value = 20
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals("1990-05-20", backend.user(phone).getString("bir"))
        assertEquals("1990-05-20", info.text(R.id.birthday))

        info.click(R.id.ll_face)
        val gallery = shadowOf(info).nextStartedActivityForResult
        val png = File.createTempFile("face", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 1, 2, 3)) }
        // path and cutPath both point to the same temp file, so whichever one the screen reads
        // uploads these bytes.
        val picked = LocalMedia().apply { path = png.path; cutPath = png.path; isCut = true }
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(picked)))
        settle()
        val face = backend.user(phone).getString("face")
        // The backend stores a relative path, and joining it to the base url serves back exactly
        // the bytes written.
        assertTrue(face.startsWith("uploads/"))
        OkHttpClient().newCall(Request.Builder().url(backend.url() + face).build()).execute().use {
            assertArrayEquals(png.readBytes(), it.body!!.bytes())
        }
        assertEquals("修改成功", toast())
    }

    /**
     * A nickname of only spaces is rejected and the screen stays open. Input is cut to ten
     * characters, so an eleven-character entry shows 10/10 and saves its first ten characters.
     */
    @Test
    fun nicknameRules() {
        val phone = login()
        val nick = start(My_Info_NicknameActivity::class.java,
            android.content.Intent().putExtra("nickname", "旧名")).get()
        nick.type(R.id.nickname, "   ")
        nick.click(R.id.sure)
        assertEquals("请输入昵称", toast())
        assertFalse(nick.isFinishing)
        nick.type(R.id.nickname, "一二三四五六七八九十一")
        assertEquals("10/10", nick.text(R.id.number))
        nick.click(R.id.sure)
        assertEquals("一二三四五六七八九十", backend.user(phone).getString("nickname"))
    }

    /**
     * The recharge screen needs an amount first, then a payment method. An Alipay attempt fails
     * without creating a record, while a WeChat attempt creates an unpaid record for the chosen
     * tier. Picking another tier and paying again adds a newer record, and the balance changes
     * only after payRecharge.
     */
    @Test
    fun walletRechargeStaysUnpaidUntilPaid() {
        val phone = login()
        val wallet = start(My_WalletActivity::class.java).get()
        assertEquals("账号：$phone", wallet.text(R.id.account))
        assertEquals("0", wallet.text(R.id.prices))
        wallet.click(R.id.recharge)
        val forRecharge = shadowOf(wallet).nextStartedActivityForResult
        val recharge = start(My_RechargeActivity::class.java, forRecharge.intent).get()
        assertEquals("账号：$phone", recharge.text(R.id.account))
        recharge.click(R.id.pay)
        assertEquals("请选择充值金额", toast())
        val tiers = recharge.findViewById<RecyclerView>(R.id.recycler)
        click(tiers.row(1))
        assertEquals("30", recharge.text(R.id.prices_tv))
        recharge.click(R.id.pay)
        assertEquals("请选择支付方式", toast())
        assertEquals(0, backend.recharges().length())

        recharge.click(R.id.ll_alipay)
        recharge.click(R.id.pay)
        // The Alipay failure toast arrives asynchronously, so the test polls for it instead of
        // settling once.
        waitFor { toast() == "支付失败" }
        assertFalse(recharge.isFinishing)
        recharge.click(R.id.ll_wechat)
        recharge.click(R.id.pay)
        val rc = backend.recharges()
        assertEquals(1, rc.length())
        assertEquals("30.00", rc.getJSONObject(0).getString("money"))
        assertFalse(rc.getJSONObject(0).getBoolean("paid"))
        // The unpaid record leaves the mb balance at zero.
        assertEquals(0, backend.user(phone).getInt("mb"))
        click(tiers.row(0)) // a new amount after the unpaid attempt
        assertEquals("1", recharge.text(R.id.prices_tv))
        recharge.click(R.id.pay)
        assertEquals("1.00", backend.recharges().getJSONObject(backend.recharges().length() - 1).getString("money"))

        // Only after payRecharge does a freshly started wallet show a balance and a recharge bill
        // row.
        backend.payRecharge(uid(phone))
        val again = start(My_WalletActivity::class.java).get()
        assertEquals("10", again.text(R.id.prices))
        val bill = again.findViewById<RecyclerView>(R.id.recycler).row(0)
        assertEquals("充值", bill.text(R.id.title_tv))
        assertEquals("+10", bill.text(R.id.price))
    }

    /**
     * Follows technician 1 through the API, checks the follow list and the intent it fires, then
     * unfollows from the detail screen. The button label flips back, and both the backend and a
     * reopened list are empty.
     */
    @Test
    fun followedTechniciansListAndUnfollow() {
        val phone = login()
        post("client/index/gz_jishi", "js_id" to "1")
        val gz = start(My_GzActivity::class.java).get()
        val list = gz.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(1, list.count())
        assertEquals("安心保洁工作室", list.row(0).text(R.id.name))
        click(list.row(0))
        val next = shadowOf(gz).nextStartedActivity
        assertEquals("1", next.getStringExtra("js_id"))
        val tech = start(Technician_XqActivity::class.java, next).get()
        assertEquals("已关注", tech.text(R.id.gz))
        tech.click(R.id.gz)
        assertEquals("关注", tech.text(R.id.gz))
        assertEquals(0, backend.follows(uid(phone)).length())
        val after = start(My_GzActivity::class.java).get()
        assertEquals(0, after.findViewById<RecyclerView>(R.id.recycler).count())
    }

    /**
     * The invite screen shows the user's own code and copies it to the clipboard. Registering
     * another phone with that code adds a referral, which shows up once the popup filter changes:
     * option three shows one user, and option two shows zero merchants.
     */
    @Test
    fun invitationCodeRegistersAnotherUserAndIsCopied() {
        val phone = login()
        val invite = start(My_InviteActivity::class.java).get()
        val code = invite.text(R.id.info)
        assertEquals(backend.user(phone).getString("codes"), code)
        assertEquals("全部(0)", invite.text(R.id.numbers))
        invite.click(R.id.copy)
        assertEquals("复制成功", toast())
        val clip = invite.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clip.primaryClip!!.getItemAt(0).text.toString())

        val friend = newPhone()
        // A verification code must be requested before registering, and backend.code returns the
        // code issued to that phone.
        post("client/login/get_codes", "mobile" to friend, "sta" to "1", "type" to "2")
        post("client/login/register", "mobile" to friend, "code" to backend.code(friend), "password" to "123456", "codes" to code)
        invite.click(R.id.ll_select)
        // The filter menu is a PopupWindow, read from the application shadow as the latest one
        // shown.
        val popup = shadowOf(invite.application).latestPopupWindow.contentView
        click(popup.findViewById(R.id.three))
        assertEquals("用户(1)", invite.text(R.id.numbers))
        val row = invite.findViewById<RecyclerView>(R.id.recycler).row(0)
        assertEquals("购卡会员-用户" + friend.takeLast(4), row.text(R.id.name))
        assertEquals("用户", row.text(R.id.state))
        invite.click(R.id.ll_select)
        click(shadowOf(invite.application).latestPopupWindow.contentView.findViewById(R.id.two))
        assertEquals("商户(0)", invite.text(R.id.numbers))
        assertEquals(0, invite.findViewById<RecyclerView>(R.id.recycler).count())
    }

    /**
     * Collects a service and a post, then removes each by long press. Cancel in the confirm dialog
     * keeps the collection, while sure removes it from both the backend and the list. The second
     * tab uses its own list, recycler1.
     */
    @Test
    fun collectionsListAndUncollectServicesAndPosts() {
        val phone = login()
        post("client/index/sc_fuwu", "fw_id" to "1")
        post("client/client/sc_quanzi", "qz_id" to "2")
        val collect = start(My_CollectActivity::class.java).get()
        val serves = collect.findViewById<RecyclerView>(R.id.recycler)
        assertEquals("全屋深度保洁", serves.row(0).text(R.id.title_tv))
        longClick(serves.row(0))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel))
        assertEquals(1, backend.collections(uid(phone)).length())
        longClick(serves.row(0))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure))
        assertEquals(0, backend.collections(uid(phone)).length())
        assertEquals(0, serves.count())
        assertEquals("已取消收藏", toast())

        click(collect.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.view)
        val posts = collect.findViewById<RecyclerView>(R.id.recycler1)
        assertEquals("新房开荒的五个步骤", posts.row(0).text(R.id.title_tv))
        click(posts.row(0))
        assertEquals("2", shadowOf(collect).nextStartedActivity.getStringExtra("qz_id"))
        longClick(posts.row(0))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure))
        assertEquals(0, backend.postCollections(uid(phone)).length())
        assertEquals(0, posts.count())
    }

    /**
     * Viewing two services through fuwu_details records history. The list shows the later view
     * first, so row 1 is service 1. Clearing empties both the list and the backend.
     */
    @Test
    fun browsingHistoryListsNewestFirstAndClears() {
        val phone = login()
        post("client/index/fuwu_details", "fw_id" to "1")
        post("client/index/fuwu_details", "fw_id" to "2")
        val watch = start(My_WatchActivity::class.java).get()
        val list = watch.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(2, list.count())
        assertEquals("厨房油烟机清洗", list.row(0).text(R.id.title_tv))
        click(list.row(1))
        assertEquals("1", shadowOf(watch).nextStartedActivity.getStringExtra("fw_id"))
        watch.click(R.id.add)
        assertEquals("清空成功", toast())
        assertEquals(0, list.count())
        assertEquals(0, backend.history(uid(phone)).length())
    }
}
