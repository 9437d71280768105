/*
 * Drives the service-detail, flash-sale, order form, payment, order-list, order-detail, tipping
 * and rating screens under Robolectric. Each test checks what the screens show and what the
 * backend holds afterwards. Helpers build state without the UI: addr() saves a default address,
 * and order() places an unpaid order for service 2, which the billing and merchant hooks can then
 * push on. Moves between screens are replayed by hand: open() starts whatever a screen last
 * started, and result() hands a finished child's result back, so the usual order is click, open,
 * act, result. Lists are read through row() and rows().
 */
package com.lordevia.customer

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.google.android.material.tabs.TabLayout
import com.lordevia.customer.tools.DataUtils
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.ui.*
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.wxapi.WXPayEntryActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/** J11, J12, J15–J20: service detail, flash sale, ordering, paying and the user's orders. */
class OrderTest : AppTestBase() {

    /**
     * Read from SpUtils on every access rather than cached, so it gives whatever user id is saved
     * at that moment, or the empty default when none is.
     */
    private val uid get() = SpUtils.getInstance().getString("user_id", "")

    /** Row i of the list with id R.id.recycler inside root. */
    private fun row(root: View, i: Int): View {
        val r = root.findViewById<RecyclerView>(R.id.recycler)
        // The list may have no laid-out children yet, so it is measured at exactly 1080 px wide
        // and at most 5000 px tall, then laid out. Only rows that fit in that height get view
        // holders, and the !! fails for any row beyond them.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        r.layout(0, 0, 1080, r.measuredHeight)
        return r.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun Activity.row(i: Int) = row(window.decorView, i)

    /** How many rows the screen's list holds (a SwipeRecyclerView's own footer not counted). */
    private fun Activity.rows(): Int = findViewById<RecyclerView>(R.id.recycler).let { (it as? SwipeRecyclerView)?.originAdapter ?: it.adapter }!!.itemCount

    /**
     * Acts on the most recently created dialog, so it must come right after the tap that shows
     * that dialog and before anything opens another.
     */
    private fun dialogClick(id: Int) = click(ShadowDialog.getLatestDialog().findViewById<View>(id))

    /** Starts the screen that [from] started last, with its intent. */
    private fun open(from: Activity): Activity {
        // nextStartedActivity removes the intent from Robolectric's queue, so each call takes the
        // next start in turn. The !! fails if that intent named no component.
        val i = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(i.component!!.className) as Class<Activity>, i).get()
    }

    /** Hands the finished [to]'s result back to [from], as Android does. */
    private fun result(from: Activity, to: Activity) {
        // A result only reaches the parent once the child has called finish(), so the child must
        // already be finishing.
        assertTrue(to.isFinishing)
        // The request is matched by the intent the child was started with, so the child must have
        // been started for a result by [from].
        shadowOf(from).receiveResult(to.intent, shadowOf(to).resultCode, shadowOf(to).resultIntent)
        settle()
    }

    /** In the list screen [from] opened for a result, taps the first row and hands the choice back. */
    private fun pick(from: Activity) {
        val to = open(from)
        click(to.row(0))
        result(from, to)
    }

    /** Waits for what the Alipay thread posts back to the main thread. */
    private fun waitFor(cond: () -> Boolean) {
        // Tries up to 300 rounds of a 10 ms sleep, about 3 s in all. The sleep lets the payment
        // thread run, and idle() then runs what it posted to the main looper before the condition
        // is checked again.
        repeat(300) { if (cond()) return; Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        fail("timed out")
    }

    /** A default address of the logged-in user, as its screen saves one. */
    private fun addr(): String {
        post("client/index/add_addr", "name" to "李四", "mobile" to "13900000000", "prov" to "广东省", "city" to "深圳市",
            "area" to "南山区", "addr" to "科技园1号", "is_default" to "1")
        // last { } takes the user's newest address, the one just saved, and throws
        // NoSuchElementException if the user has none.
        return backend.addresses().objs().last { it.getString("user_id") == uid }.getString("addr_id")
    }

    /** An order placed as the pay screen places it (unpaid), then moved on by billing and the merchant to [status]. */
    private fun order(status: String = "0"): String {
        // Always books one unit of service 2 with pay_type 2, and saves a new default address each
        // time through addr(). Status "0" leaves the order unpaid and "1" runs only the billing
        // hook. A later status such as "5" is billing followed by the merchant hook setting "5".
        val id = post("client/order/pay_order", "fw_id" to "2", "addr_id" to addr(), "num" to "1", "fuwu_time" to "2030-01-01 10:00",
            "pay_type" to "2").getString("order_id")
        if (status != "0") backend.payOrder(id)
        if (status != "0" && status != "1") backend.setOrderStatus(id, status)
        return id
    }

    /**
     * Lists the array's objects in index order; an empty array gives an empty list.
     */
    private fun JSONArray.objs() = (0 until length()).map { getJSONObject(it) }

    /**
     * Fetched from the backend on each call, so it sees orders the screens placed since the last
     * call.
     */
    private fun myOrders() = backend.orders().objs().filter { it.getString("user_id") == uid }

    /**
     * Opens the detail directly, with pos 0 and an empty xid, without going through the order
     * list.
     */
    private fun detail(orderId: String) =
        start(Order_XqActivity::class.java, Intent().putExtra("order_id", orderId).putExtra("pos", 0).putExtra("xid", "")).get()

    @Test
    fun serviceDetailCollectsAndListsAllComments() { // J11
        login()
        val xq = start(Serve_XqActivity::class.java, Intent().putExtra("fw_id", "1")).get()
        val comments = backend.reviews().objs().count { it.getString("fw_id") == "1" }
        assertEquals("全屋深度保洁", xq.text(R.id.title_tv))
        assertEquals("项目评价($comments)", xq.text(R.id.pl_number))
        // Opening the detail makes service 1 the newest entry in the user's viewing history.
        assertEquals("1", backend.history(uid).getString(0))
        val icon = xq.findViewById<ImageView>(R.id.iv_collect)
        // Collecting toggles: the first tap selects the icon and stores service 1, and the second
        // tap clears both.
        xq.click(R.id.ll_collect)
        assertEquals("收藏成功", toast())
        assertTrue(icon.isSelected)
        assertEquals("1", backend.collections(uid).getString(0))
        xq.click(R.id.ll_collect)
        assertEquals("已取消收藏", toast())
        assertFalse(icon.isSelected)
        assertEquals(0, backend.collections(uid).length())
        xq.click(R.id.pl_more)
        // This equality holds only while service 1 has no more comments than fit on one page,
        // which the next test shows to be 10 rows.
        assertEquals(comments, open(xq).rows())
        xq.click(R.id.pay)
        // The pay button starts the order form and tells it which service to book.
        assertEquals("1", open(xq).also { assertTrue(it is Serve_OrderActivity) }.intent.getStringExtra("fw_id"))
    }

    @Test
    fun commentListAsksForAFailedPageAgain() { // J11
        login()
        // Each pass places, bills and finishes a new order of service 2 through order("4") and
        // then rates it. Service 2 gains 11 comments, more than one page.
        repeat(11) { post("client/order/pingjia", "order_id" to order("4"), "xing" to "5", "details" to "很好") }
        val comments = backend.reviews().objs().count { it.getString("fw_id") == "2" }
        val pj = start(Serve_PjActivity::class.java, Intent().putExtra("fw_id", "2")).get()
        assertEquals(10, pj.rows())
        // Only the next request for the comment page fails. The list must keep its 10 rows and
        // still treat page 2 as unloaded.
        backend.failNext("client/index/all_pingjia")
        scrollToEnd(pj.findViewById(R.id.recycler))
        assertEquals(10, pj.rows())
        // Scrolling again asks for page 2 again. With the 11 new comments and, say, no earlier
        // ones on service 2, 11 rows show, and never more than two pages (20).
        scrollToEnd(pj.findViewById(R.id.recycler))
        assertEquals(minOf(comments, 20), pj.rows())
    }

    @Test
    fun flashSaleListsTheRunningSaleAndOpensItsDetail() { // J12
        login()
        val list = start(SeckillActivity::class.java, Intent().putExtra("type", "1")).get()
        val tabs = list.findViewById<TabLayout>(R.id.tablayout)
        assertEquals(3, tabs.tabCount)
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(2, list.rows())
        click(list.row(0))
        val xq = open(list)
        assertEquals("13", xq.intent.getStringExtra("fw_id"))
        assertEquals("空调清洗秒杀", xq.text(R.id.title_tv))
        // The countdown uses full-width colons. A value other than all zeros means the sale still
        // has time left when the page opens.
        assertTrue(xq.text(R.id.time).matches(Regex("\\d\\d：\\d\\d：\\d\\d")) && xq.text(R.id.time) != "00：00：00")
        xq.click(R.id.ll_collect)
        assertEquals("13", backend.collections(uid).getString(0))
        xq.click(R.id.pay)
        assertEquals("13", open(xq).also { assertTrue(it is Serve_OrderActivity) }.intent.getStringExtra("fw_id"))
        // Selecting the third tab reloads the list for that slot, while the detail page stays open
        // behind it.
        tabs.getTabAt(2)!!.select()
        settle()
        assertEquals(1, list.rows())
        // the sale runs out while its page stays open (the phone asleep): booking stops
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00：00：00", xq.text(R.id.time))
        xq.click(R.id.pay)
        // The earlier open(xq) already took the first order form, so null proves that this tap
        // started nothing.
        assertNull(shadowOf(xq).nextStartedActivity)
    }

    @Test
    fun placeOrderWithAddressTimeInsuredInvoiceAndRemark() { // J15
        login()
        // This address is saved without is_default, and the first submit below is refused until an
        // address is picked.
        post("client/index/add_addr", "name" to "王五", "mobile" to "13900000001", "prov" to "广东省", "city" to "深圳市", "area" to "福田区", "addr" to "中心路2号")
        post("client/client/add_insure", "name" to "王五", "id_card" to "440300199001011234")
        post("client/client/add_invoice", "Invoice_rise" to "某某公司", "Duty_paragraph" to "91440300MA5", "email" to "a@example.com")
        val order = start(Serve_OrderActivity::class.java, Intent().putExtra("fw_id", "2")).get()
        assertEquals("厨房油烟机清洗", order.text(R.id.title_tv))
        order.click(R.id.submit)
        assertEquals("请选择服务地址", toast())
        order.click(R.id.addr_into)
        pick(order)
        assertEquals("王五", order.text(R.id.name))
        order.click(R.id.submit)
        assertEquals("请选择服务时间", toast())
        order.click(R.id.ll_time)
        // The positive button accepts whatever time the picker starts on, so only the format is
        // checked afterwards.
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        assertTrue(order.text(R.id.time).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
        order.click(R.id.add_num)
        // One tap on the plus makes two units, so 198.00 is twice the unit price of 99.00.
        assertEquals("198.00", order.text(R.id.prices_tv))
        order.click(R.id.ll_insure)
        pick(order)
        // After each pick, the form's tick for that choice is tapped. The order then carries the
        // insured person's tid and the invoice's fp_id, both checked at the end.
        order.click(R.id.insure_select)
        order.click(R.id.ll_invoice)
        pick(order)
        order.click(R.id.invoice_select)
        assertEquals("某某公司", order.text(R.id.invoice))
        order.type(R.id.remark, "请带鞋套")
        order.click(R.id.agree)
        assertEquals(Httputils.agreement + 12, shadowOf(order).nextStartedActivity.getStringExtra("url"))
        order.click(R.id.submit)
        // The submit starts the pay screen, and choosing WeChat and confirming there places the
        // order.
        val pay = open(order)
        pay.click(R.id.ll_wechat)
        pay.click(R.id.sure)
        // billing: the order is paid and WeChat reports it to its entry screen
        backend.payOrder(myOrders().single().getString("order_id"))
        val wx = start(WXPayEntryActivity::class.java).get()
        // The WeChat SDK's answer is delivered by calling onResp directly with ERR_OK.
        wx.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        settle()
        // The pay screen has set result code 666, and the entry screen has started the payment
        // result screen.
        assertEquals(666, shadowOf(pay).resultCode)
        assertTrue(open(wx) is Order_PayResultActivity)
        val o = myOrders().single()
        // The saved order has status 1 (paid), the two units, the doubled price, the remark, the
        // picked address's name and exactly the time the form showed.
        assertEquals(listOf("1", "2", "198.00", "请带鞋套", "王五", order.text(R.id.time)),
            listOf("order_status", "num", "sum_price", "content", "name", "fuwu_time").map { o.getString(it) })
        assertTrue(o.getString("tid").isNotEmpty() && o.getString("fp_id").isNotEmpty())
    }

    @Test
    fun payStaysUnpaidUntilBillingSaysPaid() { // J16
        login()
        val order = start(Serve_OrderActivity::class.java, Intent().putExtra("fw_id", "12")).get()
        order.click(R.id.submit)
        // Taken from the for-result queue because the pay screen is started for a result, which
        // result() needs later on.
        val req = shadowOf(order).nextStartedActivityForResult
        // Service 12 is a card, so the pay screen gets the card-purchase url.
        assertEquals(Httputils.serve_card_pay, req.intent.getStringExtra("url"))
        val pay = start(Serve_PayActivity::class.java, req.intent).get()
        assertEquals("保洁五次卡", pay.text(R.id.title_tv))
        pay.click(R.id.sure)
        assertEquals("请选择支付方式", toast())
        pay.click(R.id.ll_wechat)
        pay.click(R.id.sure)
        // Confirming with WeChat chosen already creates the order; single() fails if there is none
        // or more than one.
        val id = myOrders().single().getString("order_id")
        assertEquals("微信支付", backend.order(id).getString("pay_label"))
        pay.click(R.id.ll_alipay)
        pay.click(R.id.sure)
        // The Alipay answer arrives from another thread, so the toast is polled.
        waitFor { toast() == "支付失败" }
        // The failed attempt leaves the same single order unpaid and the screen open, ready for a
        // retry.
        assertEquals(1, myOrders().size)
        assertEquals("0", backend.order(id).getString("order_status"))
        assertFalse(pay.isFinishing)
        // billing: Alipay answers paid this time, and tells the server
        PayTask.setTestResult("9000")
        pay.click(R.id.sure)
        waitFor { toast() == "支付成功" }
        // The app's success toast is local; the order is marked paid only here, through the
        // billing hook.
        backend.payOrder(id)
        assertEquals(666, shadowOf(pay).resultCode)
        val done = open(pay)
        assertTrue(done is Order_PayResultActivity)
        assertEquals("保洁五次卡", done.text(R.id.title_tv))
        // Handing the pay screen's result to the form makes the form finish as well.
        result(order, pay)
        assertTrue(order.isFinishing)
        // Paying for the card gives the user exactly one card.
        assertEquals(1, backend.cards().objs().count { it.getString("user_id") == uid })
    }

    @Test
    fun myOrdersByStatusWithPagingCancelAtEachStatusAndDelete() { // J17
        login()
        val paid = order("1")
        val accepted = order("2")
        val done = order("5")
        // Nine unpaid orders, with the last one kept as the newest. Together with the three above,
        // the list has 12 orders.
        val unpaid = (1..9).map { order() }.last()
        val list = start(My_OrderActivity::class.java).get()
        assertEquals(10, list.rows())
        // The first page shows 10 rows. Scrolling to position 10 and letting 2 s of looper time
        // pass triggers the load of the remaining 2.
        list.findViewById<SwipeRecyclerView>(R.id.recycler).smoothScrollToPosition(10)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        settle()
        assertEquals(12, list.rows())
        val tabs = list.findViewById<TabLayout>(R.id.tablayout)
        tabs.getTabAt(1)!!.select() // 待付款
        settle()
        // The unpaid tab holds only the nine unpaid orders.
        assertEquals(9, list.rows())
        click(list.row(0).findViewById(R.id.refuse)) // 取消订单 opens the detail
        var xq = open(list)
        xq.click(R.id.refuse)
        dialogClick(R.id.dialog_sure)
        // Cancelling an unpaid order stores status 9.
        assertEquals("9", backend.order(unpaid).getString("order_status"))
        result(list, xq)
        // The cancelled order has left the unpaid tab, so 8 rows remain.
        assertEquals(8, list.rows())
        tabs.getTabAt(2)!!.select() // 待服务: accepted, then paid
        settle()
        // Rows are newest first: row 0 is the accepted order and row 1 is the paid one placed
        // before it.
        click(list.row(1))
        xq = open(list)
        xq.click(R.id.into)
        dialogClick(R.id.dialog_sure)
        // A paid order not yet accepted is cancelled without a reason and gets status 11.
        assertEquals("11", backend.order(paid).getString("order_status"))
        result(list, xq)
        click(list.row(0))
        xq = open(list)
        assertEquals(backend.order(accepted).getString("code"), xq.text(R.id.code))
        xq.click(R.id.into)
        val reasons = ShadowDialog.getLatestDialog().window!!.decorView
        // The dialog offers a refund of 79.20, which is 80 percent of the 99.00 order.
        assertEquals("79.20", reasons.findViewById<android.widget.TextView>(R.id.dialog_price).text.toString())
        dialogClick(R.id.dialog_sure)
        // Confirming before a reason is chosen is refused.
        assertEquals("请选择取消订单原因", toast())
        // row() also works on the dialog's window; this selects row 1 of its reason list.
        click(row(reasons, 1))
        dialogClick(R.id.dialog_sure)
        assertEquals("8", backend.order(accepted).getString("order_status"))
        // The stored reason is the second entry of the app's own reason list.
        assertEquals(DataUtils.setReason()[1], backend.order(accepted).getString("cancel_content"))
        result(list, xq)
        // Both to-serve orders are now cancelled, so the tab is empty.
        assertEquals(0, list.rows())
        tabs.getTabAt(5)!!.select() // 已完成
        settle()
        click(list.row(0))
        xq = open(list)
        xq.click(R.id.refuse) // 删除订单
        dialogClick(R.id.dialog_sure)
        // Deleting only flags the order, which the backend still returns.
        assertTrue(backend.order(done).getBoolean("deleted"))
        result(list, xq)
        assertEquals(0, list.rows())
    }

    @Test
    fun orderDetailsShowStateCardBookingAndSafetyAlarm() { // J18
        login()
        val unpaid = order()
        val xq = detail(unpaid)
        assertEquals("状态：待支付", xq.text(R.id.state))
        assertTrue(xq.text(R.id.hint).contains("分"))
        xq.click(R.id.into) // 立即支付
        assertEquals(unpaid, shadowOf(xq).nextStartedActivity.getStringExtra("order_id"))
        xq.click(R.id.call1)
        val alarm = open(xq)
        assertEquals("安全报警", alarm.text(R.id.title))
        alarm.click(R.id.call)
        assertEquals("tel:110", shadowOf(alarm).nextStartedActivity.data.toString())
        // With CALL_PHONE denied, the same button starts ACTION_DIAL instead, which needs no
        // permission.
        shadowOf(alarm.application).denyPermissions(Manifest.permission.CALL_PHONE)
        alarm.click(R.id.call)
        assertEquals(Intent.ACTION_DIAL, shadowOf(alarm).nextStartedActivity.action)
        val refusedId = order("6")
        val refused = detail(refusedId)
        assertEquals("状态：拒绝接单", refused.text(R.id.state))
        // A refused order shows its refusal reason in the view that holds the code for accepted
        // orders.
        assertEquals(backend.order(refusedId).getString("refuse_content"), refused.text(R.id.code))
        // a booked use of a service card opens the card order detail
        val cardOrder = post("client/order/pay_card_order", "fw_id" to "11", "num" to "1", "pay_type" to "2").getString("order_id")
        backend.payOrder(cardOrder)
        val card = backend.order(cardOrder).getString("card_order_id")
        // Books 2 of the card's uses. This booking is the newest order, so it appears as row 0 of
        // the list below.
        post("client/order/card_add_order", "card_order_id" to card, "addr_id" to addr(), "num" to "2", "fuwu_time" to "2030-01-02 10:00")
        val list = start(My_OrderActivity::class.java).get()
        click(list.row(0))
        val cardXq = open(list)
        assertTrue(cardXq is Order_Card_XqActivity)
        assertEquals("状态：等待接单中", cardXq.text(R.id.state))
        cardXq.click(R.id.into)
        dialogClick(R.id.dialog_sure)
        // Cancelling the booking gives status 11 and returns its 2 uses, bringing the card back to
        // 10.
        assertEquals("11", myOrders().last().getString("order_status"))
        assertEquals("10", backend.cards().objs().single { it.getString("card_order_id") == card }.getString("sy_num"))
        result(list, cardXq)
        post("client/order/card_add_order", "card_order_id" to card, "addr_id" to addr(), "num" to "1", "fuwu_time" to "2030-01-03 10:00")
        // The booking just made is the newest of the user's orders, so last() gives it.
        val merchantCancelled = myOrders().last().getString("order_id")
        backend.setOrderStatus(merchantCancelled, "10")
        val cancelledXq = start(Order_Card_XqActivity::class.java,
            Intent().putExtra("order_id", merchantCancelled).putExtra("pos", 0).putExtra("xid", "")).get()
        // A merchant cancel (status 10) shows the reason the merchant side stored.
        assertEquals("取消理由：商户取消", cancelledXq.text(R.id.reason))
    }

    @Test
    fun tipTheTechnicianFromCoinsRechargingWhenShort() { // J19
        // login() returns the phone number, which is later used to read the user's coins.
        val phone = login()
        val xq = detail(order("5"))
        xq.click(R.id.into) // 打赏谜商
        val tip = open(xq)
        tip.click(R.id.submit)
        assertEquals("请选择或者输入打赏金额", toast())
        // Row 0 of the preset amounts fills in 10.
        click(tip.row(0))
        assertEquals("10", tip.text(R.id.nums))
        tip.click(R.id.submit)
        dialogClick(R.id.dialog_sure)
        // The wallet cannot yet cover a 10-coin tip.
        assertEquals("金币不足，请先充值", toast())
        tip.click(R.id.add) // 去充值
        // The recharge screen is only checked as started. The recharge itself goes through the API
        // and the billing hook below.
        assertEquals(My_RechargeActivity::class.java.name, shadowOf(tip).nextStartedActivity.component!!.className)
        post("client/order/money_recharge", "money" to "10", "pay_type" to "2")
        backend.payRecharge(uid)
        tip.click(R.id.submit)
        dialogClick(R.id.dialog_sure)
        assertEquals("打赏成功", toast())
        assertTrue(tip.isFinishing)
        // 90 is the coins the recharge credited, less the 10 just tipped.
        assertEquals(90, backend.user(phone).getInt("mb"))
        val reward = backend.rewards().objs().last()
        assertEquals(listOf(uid, "1", "10"), listOf("user_id", "js_id", "mb").map { reward.getString(it) })
    }

    @Test
    fun rateAnOrderWithStarsTextAndPhoto() { // J20
        login()
        val id = order("4")
        // pos picks the tab the list opens on; the order at status 4 is the only row there.
        val list = start(My_OrderActivity::class.java, Intent().putExtra("pos", 4)).get() // 待评价
        assertEquals(1, list.rows())
        click(list.row(0))
        val xq = open(list)
        xq.click(R.id.into) // 去评价
        val pj = open(xq)
        pj.click(R.id.submit)
        assertEquals("请选择服务星级", toast())
        // The rating is set directly on the RatingBar, as a drag by the user would set it.
        pj.findViewById<RatingBar>(R.id.ratingbar).rating = 4f
        pj.click(R.id.submit)
        assertEquals("请输入服务感受", toast())
        pj.type(R.id.info, "准时又细致")
        click(pj.row(0).findViewById(R.id.photo)) // the add tile opens the picture picker
        // A small temp file with a .png name serves as the picked photo.
        val png = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())) }
        // The picker's answer is fed back through receiveResult, packed the way PictureSelector
        // packs its result intent.
        shadowOf(pj).receiveResult(shadowOf(pj).nextStartedActivity, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = png.path; mimeType = "image/png" })))
        settle()
        pj.click(R.id.submit)
        assertEquals("评价成功", toast())
        // Two results go back in turn: the rating screen to the detail, then the detail to the
        // list, which then no longer shows the rated order.
        result(xq, pj)
        result(list, xq)
        assertEquals(0, list.rows())
        // Rating moves the order from status 4 to 5.
        assertEquals("5", backend.order(id).getString("order_status"))
        val review = backend.reviews().objs().last()
        assertEquals(listOf(id, "4", "准时又细致"), listOf("order_id", "xing", "details").map { review.getString(it) })
        // The one uploaded photo is stored with the review.
        assertEquals(1, review.getJSONArray("photos").length())
    }

    @Test
    fun restingSoldOutAndAcceptedOrdersRefuseTheAction() {
        login()
        val rest = start(Serve_XqActivity::class.java, Intent().putExtra("fw_id", "10")).get()
        // Service 10 is resting, so its pay button shows the resting label and starts nothing.
        assertEquals("休息中", rest.text(R.id.pay))
        rest.click(R.id.pay)
        assertNull(shadowOf(rest).nextStartedActivity)
        // more flash-sale items than are left
        addr()
        // The flash-sale stock left on service 14, read before the form opens.
        val left = backend.service("14").getString("sy_num").toInt()
        val form = start(Serve_OrderActivity::class.java, Intent().putExtra("fw_id", "14")).get()
        form.click(R.id.ll_time)
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        // Starting from one unit, left taps ask for left + 1, one more than the stock: for
        // example, 3 left gives 4.
        repeat(left) { form.click(R.id.add_num) }
        form.click(R.id.submit)
        val pay = open(form)
        pay.click(R.id.ll_alipay)
        pay.click(R.id.sure)
        assertEquals("库存不足", toast())
        // The stock check refuses the order before any order is created.
        assertTrue(myOrders().isEmpty())
        // the merchant accepted while the detail still offered the waiting order's cancel
        val id = order("1")
        val xq = detail(id)
        // The status moves on behind the open detail, which still offers the cancel for a waiting
        // order.
        backend.setOrderStatus(id, "2")
        xq.click(R.id.into)
        dialogClick(R.id.dialog_sure)
        assertEquals("当前订单状态不可取消", toast())
        // The refusal keeps the detail open and leaves the order accepted.
        assertFalse(xq.isFinishing)
        assertEquals("2", backend.order(id).getString("order_status"))
    }
}
