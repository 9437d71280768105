/*
 * Shared harness for Robolectric tests that drive the app's screens against a local Backend. The
 * companion starts that backend once per JVM and publishes its address in the backend.url system
 * property, and the init block forces that start before a subclass test builds any activity. The
 * helpers follow one pattern: act on a view (start, click, type, scroll), then call settle() so
 * background work and main-looper callbacks finish before assertions run. login() and post() talk
 * to the backend directly over OkHttp, using the session kept in SpUtils, so a test can set up
 * server state without going through screens.
 */
package com.lordevia.customer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.tools.ThreadManager
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/**
 * Base of the job tests: the backend stand-in runs on a free loopback port and the app is pointed
 * at it through the backend.url setting before any screen runs.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    companion object {
        /**
         * Lazy, so the server starts on first use and only once per JVM; the property is set
         * inside also{}, so it is in place before any caller gets the backend back.
         */
        val backend: Backend by lazy { Backend.start().also { System.setProperty("backend.url", it.url()) } }
        /**
         * Each run starts the counter at a different multiple of 1000 above the base: if nanoTime
         * % 100000 is 42, it begins at 13800042000 and the first newPhone() returns "13800042001".
         */
        private var phones = 13800000000L + (System.nanoTime() % 100000) * 1000
        /** A phone number no other test has used in this run. */
        fun newPhone() = (++phones).toString()
    }

    init {
        // Reading backend here means every subclass instance has the server running and
        // backend.url set before its test methods build an activity.
        backend.url()
    }

    /** Each test's clock starts again, so ClickUtils must forget the last test's click. */
    @Before
    fun freshClickGuard() {
        // setLong(null, …) writes a static field through reflection, so a click time left by an
        // earlier test cannot block this test's first click.
        ClickUtils::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, -1L)
    }

    /** Runs the main looper until the Presenter's pool and every OkGo request are done. */
    fun settle(timeoutMs: Long = 15000) {
        val pool = ThreadManager.getNormalPool() as ThreadPoolExecutor
        val end = System.currentTimeMillis() + timeoutMs
        var quiet = 0
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle()
            // It needs three quiet passes in a row, each with the pool idle, its queue empty and
            // no OkGo request pending, because a finished request can post work that starts
            // another one; a single check could stop between the two.
            quiet = if (pool.activeCount == 0 && pool.queue.isEmpty() && OkGo.pending() == 0) quiet + 1 else 0
            // The test fails once timeoutMs passes, so a request that never ends cannot hang the
            // run.
            if (System.currentTimeMillis() > end) fail("requests still running")
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Registers a user through the backend as the register screen would, and keeps the session as the app does. */
    fun login(phone: String = newPhone(), password: String = "123456"): String {
        // The backend first issues a code for the phone, and backend.code(phone) reads it back so
        // registration can send it.
        post("client/login/get_codes", "mobile" to phone, "sta" to "1", "type" to "2")
        val json = post("client/login/register", "mobile" to phone, "code" to backend.code(phone), "password" to password, "codes" to "")
        // These are the same keys post() reads, so every later request carries the new user's
        // token and user_id.
        SpUtils.getInstance().save("token", json.getString("token"))
        SpUtils.getInstance().save("user_id", json.getString("user_id"))
        SpUtils.getInstance().save("is_login", "1")
        return phone
    }

    /** Posts to the backend stand-in with the logged-in user's session, as SignUtils does. */
    fun post(path: String, vararg fields: Pair<String, String>): JSONObject {
        val form = FormBody.Builder()
            .add("token", SpUtils.getInstance().getString("token", ""))
            .add("user_id", SpUtils.getInstance().getString("user_id", ""))
        fields.forEach { form.add(it.first, it.second) }
        OkHttpClient().newCall(Request.Builder().url(backend.url() + path).post(form.build()).build()).execute().use {
            // The body is read inside use, so the response is closed before returning; a reply
            // that is not JSON throws from JSONObject.
            return JSONObject(it.body!!.string())
        }
    }

    /** The user drags the list to its end (laid out tall enough for all its rows), which asks for the next page. */
    fun scrollToEnd(list: SwipeRecyclerView) {
        // At 60000 px tall every row gets laid out; the drag, the one-pixel scroll and the idle
        // state then give the list the scroll events it watches, and settle() lets the next-page
        // request answer.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 60000)
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING)
        list.onScrolled(0, 1)
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        settle()
    }

    fun <T : Activity> start(cls: Class<T>, intent: android.content.Intent? = null): ActivityController<T> {
        val c = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        // setup() takes the activity through create, start, resume and visible, and settle() then
        // waits for the requests of the first screen.
        c.setup()
        settle()
        return c
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
    fun Activity.type(id: Int, s: String) { findViewById<TextView>(id).text = s }
    fun Activity.click(id: Int) = click(findViewById(id))

    /** Clicks as a user would: ClickUtils lets a click through only 500 ms after the last one. */
    fun click(view: View) {
        // This moves the main looper's clock 600 ms on, past ClickUtils' 500 ms guard, so
        // back-to-back clicks in a test are not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        settle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
