/*
 * Drives the Me-tab secondary screens under Robolectric against a test backend, checking both what
 * each screen shows and what the backend stored for the logged-in user. Each test logs in, seeds
 * data through post calls, starts screens with start and steps them with click, type and settle. A
 * screen opened for a result is handled by forResult, which starts the requested activity with the
 * caller's own intent, lets a lambda act on it, requires it to finish and feeds its result back to
 * the caller. Rows are read through row, which forces a fixed-size layout so that view holders
 * exist.
 */
package com.lordevia.customer

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordevia.customer.ui.LocationActivity
import com.lordevia.customer.ui.MapActivity
import com.lordevia.customer.ui.My_AddrActivity
import com.lordevia.customer.ui.My_Addr_AddActivity
import com.lordevia.customer.ui.My_CardActivity
import com.lordevia.customer.ui.My_Card_AppointActivity
import com.lordevia.customer.ui.My_Card_XqActivity
import com.lordevia.customer.ui.My_FeedbackActivity
import com.lordevia.customer.ui.My_GywmActivity
import com.lordevia.customer.ui.My_HelpActivity
import com.lordevia.customer.ui.My_Help_XqActivity
import com.lordevia.customer.ui.My_InsureActivity
import com.lordevia.customer.ui.My_Insure_AddActivity
import com.lordevia.customer.ui.My_InvoiceActivity
import com.lordevia.customer.ui.My_Invoice_AddActivity
import com.lordevia.customer.ui.My_MessageActivity
import com.lordevia.customer.ui.Order_XqActivity
import com.lordevia.customer.ui.WebviewActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J32-J37: addresses, invoices, insured people, service cards, messages, about/help/feedback. */
class MeMoreTest : AppTestBase() {

    /** The row at pos of the list with this id, laid out as on screen. */
    private fun Activity.row(id: Int, pos: Int): View {
        val list = findViewById<RecyclerView>(id)
        // A RecyclerView binds view holders only once it is measured and laid out, so this forces
        // a 1080 by 6000 pixel box; only rows that fit in that height get a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        // The double bang fails the test with a NullPointerException when pos has no bound holder,
        // for example a position past the list's end or below the laid-out height.
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Returns a String rather than a CharSequence, so assertions can compare against string
     * literals.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Runs the screen that caller started for a result, lets the user act on it, and hands its result back. */
    private fun <T : Activity> forResult(caller: Activity, cls: Class<T>, act: (T) -> Unit) {
        // Takes the caller's most recent start-for-result request, so the click that opens the
        // screen must come just before forResult; Robolectric hands out these requests one at a
        // time, in order.
        val started = shadowOf(caller).nextStartedActivityForResult
        // Fails early if the caller opened a different screen than cls.
        assertEquals(cls.name, started.intent.component!!.className)
        // Starting with the caller's intent gives the screen the same extras it would get in the
        // app.
        val screen = start(cls, started.intent).get()
        act(screen)
        // The act lambda must end with an action that finishes the screen, or no result would ever
        // have been delivered.
        assertTrue(screen.isFinishing)
        // Delivers the screen's result code and data intent to the caller's onActivityResult.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Lets work the result triggers on the caller, such as a list reload, finish before the
        // caller's rows are read.
        settle()
    }

    /** Confirms the screen's own "提示" dialog. */
    private fun confirm() = click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure))

    /** The backend's records of this user. */
    private fun JSONArray.of(phone: String): List<JSONObject> {
        // Maps the phone to the backend user_id; the double bang fails the test if that phone
        // never registered.
        val id = backend.user(phone)!!.getString("user_id")
        // Keeps every record whose user_id matches, in array order, so callers can use single() to
        // demand exactly one record or isEmpty() after a delete.
        return (0 until length()).map { getJSONObject(it) }.filter { it.getString("user_id") == id }
    }

    /**
     * Seeds an address through the API instead of the UI, using fixed contact and location fields;
     * isDefault is sent unchanged as is_default.
     */
    private fun addAddress(isDefault: String = "0") = post("client/index/add_addr", "addr_id" to "", "name" to "李四",
        "mobile" to "13912345678", "prov" to "河北省", "city" to "廊坊市", "area" to "广阳区", "addr" to "镜湖街35号",
        "jd" to "116.7012", "wd" to "39.5302", "is_default" to isDefault)

    /**
     * Walks the add-address flow. The form first refuses to save without an area, then the map
     * picker fills the area from the chosen search result, and saving returns to the list with the
     * new row. The stored area and coordinates come from the picked map point, and is_default is 1
     * because select was toggled.
     */
    @Test
    fun addressWithMapPointIsSavedPickedAndDeleted() {
        val phone = login()
        val list = start(My_AddrActivity::class.java, Intent().putExtra("type", "")).get()
        list.click(R.id.addr_add)
        forResult(list, My_Addr_AddActivity::class.java) { add ->
            add.type(R.id.name, "张三")
            add.type(R.id.mobile, "13912345678")
            add.type(R.id.addr_et, "3号楼2单元")
            add.click(R.id.addr_add)
            // Name, phone and detail are already filled, so the missing area is the only check
            // left to fail.
            assertEquals("请选择您所在地区", toast())
            add.click(R.id.area_tv)
            forResult(add, MapActivity::class.java) { map ->
                map.type(R.id.addr, "枫林")
                // Typing starts a search, and settle lets its results arrive before the first row
                // is read.
                settle()
                assertEquals("枫林大厦", map.row(R.id.recycler, 0).text(R.id.title))
                click(map.row(R.id.recycler, 0))
                map.click(R.id.sure)
            }
            // The area label is filled from the picked map point, and the jd and wd checked below
            // come from that same point.
            assertEquals("河北省廊坊市安次区", add.text(R.id.area_tv))
            // Toggling select before saving makes this address the default, which is checked below
            // in both the row's selected state and the stored is_default.
            add.click(R.id.select)
            add.click(R.id.addr_add)
        }
        // The list reloads after the form returns, so row 0 is the new address.
        val row = list.row(R.id.recycler, 0)
        assertEquals("张三", row.text(R.id.name))
        assertEquals("河北省廊坊市安次区3号楼2单元", row.text(R.id.addr))
        assertTrue(row.findViewById<View>(R.id.select).isSelected)
        // single() also proves that the form saved exactly one record.
        val saved = backend.addresses().of(phone).single()
        assertEquals(listOf("安次区", "116.6805", "39.5198", "1"), listOf("area", "jd", "wd", "is_default").map { saved.getString(it) })

        // The home tab's place picker offers my addresses.
        val pick = start(LocationActivity::class.java).get()
        assertEquals("河北省廊坊市广阳区云杉路90号", pick.text(R.id.addr_tv))
        // Picking a row finishes the picker with result code 111 and puts only the row's detail
        // text, without province or city, in the addr extra.
        click(pick.row(R.id.recycler, 0))
        assertEquals(111, shadowOf(pick).resultCode)
        assertEquals("3号楼2单元", shadowOf(pick).resultIntent.getStringExtra("addr"))

        // Delete asks for confirmation first, and only after confirm is the row gone from both the
        // adapter and the backend.
        click(list.row(R.id.recycler, 0).findViewById(R.id.delete))
        confirm()
        assertEquals("删除成功", toast())
        assertEquals(0, list.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        assertTrue(backend.addresses().of(phone).isEmpty())
    }

    /**
     * Seeds one default address and one non-default address, then edits the second. Saving with
     * select toggled moves the default: the first record's is_default drops to 0 and the edited
     * one becomes 1.
     */
    @Test
    fun addressFormChecksAndDefaultMovesToTheEditedOne() {
        val phone = login()
        addAddress("1")
        addAddress()
        val list = start(My_AddrActivity::class.java, Intent().putExtra("type", "")).get()
        // In this list the select control of row 1 opens the edit form for that address, which the
        // button label then confirms.
        click(list.row(R.id.recycler, 1).findViewById(R.id.select))
        forResult(list, My_Addr_AddActivity::class.java) { edit ->
            assertEquals("确定修改", edit.text(R.id.addr_add))
            // A seven-digit mobile number is rejected with the phone toast.
            edit.type(R.id.mobile, "1391234")
            edit.click(R.id.addr_add)
            assertEquals("请输入正确的手机号", toast())
            // A name made only of a space counts as empty.
            edit.type(R.id.name, " ")
            edit.click(R.id.addr_add)
            assertEquals("请输入姓名", toast())
            edit.type(R.id.name, "王五")
            edit.type(R.id.mobile, "13900001111")
            edit.click(R.id.select)
            edit.click(R.id.addr_add)
        }
        // Backend records follow creation order, so index 0 is the address that was the default
        // before the edit.
        assertEquals(listOf("0", "1"), backend.addresses().of(phone).map { it.getString("is_default") })
        assertEquals("王五", list.row(R.id.recycler, 1).text(R.id.name))
        assertTrue(list.row(R.id.recycler, 1).findViewById<View>(R.id.select).isSelected)
        assertFalse(list.row(R.id.recycler, 0).findViewById<View>(R.id.select).isSelected)
    }

    /**
     * Adds an invoice title, then edits its email and marks it default, then deletes it. The form
     * refuses to save without a tax number, and the edit form opens prefilled with the saved
     * email. List rows put a label before each field, so the assertions include the labels.
     */
    @Test
    fun invoiceAddedEditedAndDeleted() {
        val phone = login()
        val list = start(My_InvoiceActivity::class.java).get()
        list.click(R.id.sure)
        forResult(list, My_Invoice_AddActivity::class.java) { add ->
            add.type(R.id.name, "某某科技有限公司")
            add.click(R.id.sure)
            assertEquals("请输入税号", toast())
            add.type(R.id.number, "91110000MA0000000X")
            add.type(R.id.email, "a@example.com")
            add.click(R.id.sure)
        }
        assertEquals("抬头：某某科技有限公司", list.row(R.id.recycler, 0).text(R.id.name))
        // The row's edit control opens the same form, prefilled from that record.
        click(list.row(R.id.recycler, 0).findViewById(R.id.edit))
        forResult(list, My_Invoice_AddActivity::class.java) { edit ->
            assertEquals("a@example.com", edit.text(R.id.email))
            edit.type(R.id.email, "b@example.com")
            edit.click(R.id.select)
            edit.click(R.id.sure)
        }
        // The edit updates the existing record instead of adding a second one, which single()
        // enforces; Invoice_rise holds the title.
        val saved = backend.invoices().of(phone).single()
        assertEquals(listOf("某某科技有限公司", "b@example.com", "1"), listOf("Invoice_rise", "email", "is_default").map { saved.getString(it) })
        assertEquals("收票邮箱：b@example.com", list.row(R.id.recycler, 0).text(R.id.email))
        click(list.row(R.id.recycler, 0).findViewById(R.id.delete))
        confirm()
        assertTrue(backend.invoices().of(phone).isEmpty())
        assertEquals(0, list.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
    }

    /**
     * Adds an insured person, where an ID number is required once the name is filled, then deletes
     * that person after confirming.
     */
    @Test
    fun insuredPersonAddedAndDeleted() {
        val phone = login()
        val list = start(My_InsureActivity::class.java).get()
        list.click(R.id.sure)
        forResult(list, My_Insure_AddActivity::class.java) { add ->
            add.type(R.id.name, "赵六")
            add.click(R.id.sure)
            assertEquals("请输入投保人身份证号", toast())
            add.type(R.id.number, "110101199001011234")
            add.click(R.id.sure)
        }
        assertEquals("投保人：赵六", list.row(R.id.recycler, 0).text(R.id.name))
        assertEquals("110101199001011234", backend.insured().of(phone).single().getString("id_card"))
        click(list.row(R.id.recycler, 0).findViewById(R.id.delete))
        confirm()
        assertEquals("删除成功", toast())
        assertTrue(backend.insured().of(phone).isEmpty())
    }

    /**
     * Buys a ten-use card through the API, then books a use from the card screen. The booking form
     * checks the address before the time. One add_num press makes the use order's num 2, so the
     * remaining count sy_num falls from 10 to 8 and the card detail shows a use of minus two.
     */
    @Test
    fun boughtCardBooksAUseWithAddressTimeAndInsuredPerson() {
        val phone = login()
        addAddress()
        post("client/client/add_insure", "tid" to "", "name" to "李四", "id_card" to "110101199001011234", "is_default" to "0")
        // payOrder settles the returned order in the backend, so the card exists before the list
        // loads.
        backend.payOrder(post("client/order/pay_card_order", "fw_id" to "11", "num" to "1", "pay_type" to "2").getString("order_id"))

        val cards = start(My_CardActivity::class.java).get()
        assertEquals("推拿十次卡", cards.row(R.id.recycler, 0).text(R.id.title_tv))
        assertEquals("10", cards.row(R.id.recycler, 0).text(R.id.number))
        click(cards.row(R.id.recycler, 0).findViewById(R.id.appoint))
        forResult(cards, My_Card_AppointActivity::class.java) { appoint ->
            assertEquals("剩余次数：10次", appoint.text(R.id.num))
            appoint.click(R.id.agree)
            // The agreement link opens a web page whose url ends with a fixed detail id.
            assertTrue(shadowOf(appoint).nextStartedActivity.getStringExtra("url")!!.endsWith("detail?id=12"))
            appoint.click(R.id.submit)
            assertEquals("请选择服务地址", toast())
            appoint.click(R.id.addr_into)
            // The address list opened from here works as a picker, and clicking a row returns that
            // address to the booking form.
            forResult(appoint, My_AddrActivity::class.java) { click(it.row(R.id.recycler, 0)) }
            assertEquals("河北省廊坊市广阳区镜湖街35号", appoint.text(R.id.addr_tv))
            appoint.click(R.id.submit)
            assertEquals("请选择服务时间", toast())
            appoint.click(R.id.ll_time)
            // The time dialog is accepted with its preset choice, so the test never picks a time
            // itself.
            click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
            appoint.click(R.id.ll_insure)
            forResult(appoint, My_InsureActivity::class.java) { click(it.row(R.id.recycler, 0)) }
            // After a person is chosen, insure_select switches the insured option on.
            appoint.click(R.id.insure_select)
            appoint.click(R.id.add_num)
            appoint.click(R.id.submit)
            // Submitting asks for confirmation, and the screen finishes only after confirm.
            confirm()
        }
        val card = backend.cards().of(phone).single()
        assertEquals("8", card.getString("sy_num"))
        // Besides the card purchase, the user's orders now hold one use order, found by its kind.
        val use = backend.orders().of(phone).single { it.getString("kind") == "use" }
        assertEquals(listOf("2", "李四", backend.insured().of(phone).single().getString("tid")), listOf("num", "name", "tid").map { use.getString(it) })
        assertEquals("8", cards.row(R.id.recycler, 0).text(R.id.number))

        click(cards.row(R.id.recycler, 0).findViewById(R.id.into))
        // Starts the card detail from the intent the list fired, because Robolectric records a
        // started activity but does not run it.
        val xq = start(My_Card_XqActivity::class.java, shadowOf(cards).nextStartedActivity).get()
        // The usage history lists the booking as a negative count.
        assertEquals("-2次", xq.row(R.id.recycler, 0).text(R.id.num))
    }

    /**
     * Eleven cards fill more than one page, and the first load shows ten. failNext makes the next
     * list request fail, so the first scroll adds nothing, and the second scroll must request the
     * same page again to bring in the eleventh card.
     */
    @Test
    fun cardListAsksForAFailedPageAgain() {
        login()
        repeat(11) { backend.payOrder(post("client/order/pay_card_order", "fw_id" to "11", "num" to "1", "pay_type" to "2").getString("order_id")) }
        val cards = start(My_CardActivity::class.java).get()
        val list = cards.findViewById<SwipeRecyclerView>(R.id.recycler)
        // originAdapter is the adapter the screen set, not SwipeRecyclerView's wrapping adapter,
        // so this counts data rows only.
        assertEquals(10, list.originAdapter.itemCount)
        backend.failNext("client/client/my_card_list")
        scrollToEnd(list)
        assertEquals(10, list.originAdapter.itemCount)
        scrollToEnd(list)
        assertEquals(11, list.originAdapter.itemCount)
    }

    /**
     * Pays a service order so the backend has an order-status message, then checks the message
     * list. A tap hides a row's unread marker, an order message opens its order, a page message
     * opens a detail screen, and the clear action removes read messages.
     */
    @Test
    fun messagesOpenTheirOrderOrPageAndReadOnesAreCleared() {
        val phone = login()
        addAddress()
        val addrId = backend.addresses().of(phone).single().getString("addr_id")
        val order = post("client/order/pay_order", "fw_id" to "1", "num" to "1", "addr_id" to addrId,
            "fuwu_time" to "2030-01-01 10:00", "pay_type" to "2").getString("order_id")
        backend.payOrder(order)

        val screen = start(My_MessageActivity::class.java).get()
        val first = screen.row(R.id.recycler, 0)
        assertEquals("订单状态通知", first.text(R.id.title_tv))
        // status stays visible while the message is unread.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.status).visibility)
        click(first)
        // The row is read again after the click, which shows the marker hidden in place without
        // reopening the screen.
        assertEquals(View.INVISIBLE, screen.row(R.id.recycler, 0).findViewById<View>(R.id.status).visibility)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Order_XqActivity::class.java.name, opened.component!!.className)
        assertEquals(order, opened.getStringExtra("order_id"))

        // Row 1 is a registration message that carries a page instead of an order.
        click(screen.row(R.id.recycler, 1))
        val page = start(My_Help_XqActivity::class.java, shadowOf(screen).nextStartedActivity).get()
        assertEquals("欢迎加入", page.text(R.id.title_tv))
        assertEquals("感谢注册，新人专享服务等你来体验", page.text(R.id.info))

        // Both messages have been read by now, so clearing read messages empties both the backend
        // and the list.
        screen.click(R.id.add)
        assertEquals("已清除已读消息", toast())
        assertTrue(backend.messages().of(phone).isEmpty())
        assertEquals(0, screen.findViewById<SwipeRecyclerView>(R.id.recycler).originAdapter!!.itemCount)
    }

    /**
     * Checks the about page's contact fields, opens a help article in a web view, then submits
     * feedback with one photo. A failed first submit leaves the button enabled so that the retry
     * can succeed and finish the screen.
     */
    @Test
    fun aboutHelpPageAndFeedbackWithPhoto() {
        val phone = login()
        val about = start(My_GywmActivity::class.java).get()
        assertEquals(listOf("jiafu_kefu", "400-000-0000", "service@example.com"), listOf(R.id.wechat, R.id.phone, R.id.email).map { about.text(it) })

        val help = start(My_HelpActivity::class.java).get()
        assertEquals("如何预约服务", help.row(R.id.recycler, 0).text(R.id.title_tv))
        click(help.row(R.id.recycler, 0))
        val web = start(WebviewActivity::class.java, shadowOf(help).nextStartedActivity).get()
        assertEquals("问题详情", web.text(R.id.title))
        val url = shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        // Robolectric's WebView only records the url it is given, so the test fetches that url
        // itself to check the article body.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { assertTrue(it.body!!.string().contains("如何预约服务")) }

        help.click(R.id.add)
        val feedback = start(My_FeedbackActivity::class.java, shadowOf(help).nextStartedActivity).get()
        assertEquals("平台客服热线：400-000-0000", feedback.text(R.id.phone))
        feedback.click(R.id.submit)
        assertEquals("请描述反馈内容", toast())
        // Tapping the photo view in the grid's first cell starts the image picker for a result.
        click(feedback.row(R.id.recycler, 0).findViewById(R.id.photo))
        val picker = shadowOf(feedback).nextStartedActivityForResult
        // Copies a bundled test image to a temp file, so the upload reads from a real file path.
        val img = File.createTempFile("feedback", ".png").apply { writeBytes(MeMoreTest::class.java.getResourceAsStream("/backend/img/c.png")!!.readBytes()) }
        // Delivers the temp file as if it had been chosen in PictureSelector; the grid then grows
        // from one item to two.
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = img.path })))
        settle()
        assertEquals(2, feedback.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        feedback.type(R.id.info, "师傅很准时")
        // failNext fails only the next feedback call, so the second submit goes through.
        backend.failNext("client/client/feedback")
        feedback.click(R.id.submit)
        assertEquals("网络连接错误，请检查网络！", toast())
        // The button must be enabled again after the failure, or the retry click would do nothing.
        assertTrue(feedback.findViewById<View>(R.id.submit).isEnabled)
        feedback.click(R.id.submit)
        assertEquals("提交成功，感谢您的反馈", toast())
        assertTrue(feedback.isFinishing)
        val sent = backend.feedback().of(phone).single()
        assertEquals("师傅很准时", sent.getString("details"))
        // Only the picked photo is stored with the feedback.
        assertEquals(1, sent.getJSONArray("photos").length())
    }
}
