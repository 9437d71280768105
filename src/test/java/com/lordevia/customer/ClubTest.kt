/*
 * Robolectric tests for the club: the video feed tab in MainActivity, a post's detail screen, the
 * comments screen with its reply flow, and the club search. Each test logs in a fresh user through
 * AppTestBase, acts on the screens, and checks the outcome both on screen and in backend records
 * such as postLikes, follows and comments. Screens opened for a result are started by the test
 * from the recorded intent, and their result is handed back with receiveResult; this is how counts
 * travel back from the detail and comments screens to the list that opened them. Share and delete
 * choices go through sheet(), which clicks inside the latest dialog.
 */
package com.lordevia.customer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.lordevia.customer.ui.Friend_Pj_AddActivity
import com.lordevia.customer.ui.Friends_PjActivity
import com.lordevia.customer.ui.Friends_XqActivity
import com.lordevia.customer.ui.Login_PassActivity
import com.lordevia.customer.ui.MainActivity
import com.lordevia.customer.ui.Search_FriendsActivity
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** J21-J24: the club tab, a post's detail, its comments and the club search. */
class ClubTest : AppTestBase() {

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * This uses the layout manager's attached views, so a row scrolled away returns null and the
     * !! throws; tests read rows only while they are on screen.
     */
    private fun RecyclerView.row(pos: Int): View = layoutManager!!.findViewByPosition(pos)!!
    private fun JSONArray.strings() = (0 until length()).map { getString(it) }
    /**
     * The id is looked up in the backend by phone, so it also works for a user who is no longer
     * logged in.
     */
    private fun uid(phone: String) = backend.user(phone).getString("user_id")
    /**
     * True only while the row's player is in the playing state, which the visible feed item is
     * expected to reach on its own.
     */
    private fun playing(row: View) = row.findViewById<StandardGSYVideoPlayer>(R.id.video_item_player).currentState == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING
    private fun sheet(id: Int) = click(ShadowDialog.getLatestDialog().findViewById(id))

    /** Idles the main thread until the download's toast comes. */
    private fun waitForToast(text: String) {
        // This polls instead of calling settle(): up to 300 rounds of 10 ms, about three seconds,
        // idling the looper each round until the expected toast appears.
        repeat(300) { if (toast() == text) return; Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        fail("no toast $text")
    }

    /** Writes a comment as the user does: opener → Friend_Pj_AddActivity → its 666 {num} back on the comments screen. */
    private fun write(pj: Activity, opener: View, words: String): Intent {
        // The opener must start Friend_Pj_AddActivity for a result; its intent is returned so
        // callers can check the qz_id, fid and fuid it carried.
        click(opener)
        val open = shadowOf(pj).nextStartedActivityForResult
        val add = start(Friend_Pj_AddActivity::class.java, open.intent).get()
        add.type(R.id.info, words)
        add.click(R.id.sure)
        // A finishing add screen means the comment was accepted, so its result code and intent are
        // then replayed to the comments screen.
        assertTrue(add.isFinishing)
        shadowOf(pj).receiveResult(open.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        settle()
        return open.intent
    }

    @Test
    fun clubTabShowsVideoFeedAndLikesSharesCollectsFollows() {
        val phone = login()
        val main = start(MainActivity::class.java).get()
        main.click(R.id.three)
        val recycler = main.findViewById<RecyclerView>(R.id.recycler_three)
        val row = recycler.row(0)
        // Expected values come from the backend's copy of post 11, so no count is written into the
        // test.
        val post = backend.post("11")!!
        assertEquals(post.getString("title"), row.text(R.id.title_tv))
        assertTrue(playing(row))

        click(row.findViewById(R.id.iv_zan))
        // The like raises the count by one on screen and is stored for this user.
        assertEquals((post.getInt("zan") + 1).toString(), row.text(R.id.tv_zan))
        assertTrue(backend.postLikes(uid(phone)).strings().contains("11"))

        click(row.findViewById(R.id.iv_share))
        sheet(R.id.wechat)
        // The share is counted on the backend by one more zf_num.
        assertEquals(post.getInt("zf_num") + 1, backend.post("11")!!.getInt("zf_num"))
        assertEquals("分享成功", toast())

        click(row.findViewById(R.id.iv_share))
        sheet(R.id.collect)
        assertEquals(listOf("11"), backend.postCollections(uid(phone)).strings())

        // The next video download fails, so the sheet must close and the failure toast must show.
        backend.failNext("video/v.mp4")
        click(row.findViewById(R.id.iv_share))
        sheet(R.id.download)
        waitForToast("下载失败")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        click(row.findViewById(R.id.gz))
        assertEquals(listOf(post.getString("js_id")), backend.follows(uid(phone)).strings())
        // After a follow, the button is hidden rather than toggled.
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.gz).visibility)

        // an unlike whose reply comes once the user has paged on to the third video
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // performClick is used directly so that settle() does not run yet, and the unlike's reply
        // arrives only after the scroll below.
        row.findViewById<View>(R.id.iv_zan).performClick()
        recycler.scrollToPosition(2)
        // Measuring and laying out at the current size applies scrollToPosition, so row 0 is
        // detached by the time the reply comes.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(recycler.height, View.MeasureSpec.EXACTLY))
        recycler.layout(recycler.left, recycler.top, recycler.right, recycler.bottom)
        assertNull(recycler.layoutManager!!.findViewByPosition(0))
        settle()
        // The unlike is still stored on the backend although its row is off screen.
        assertFalse(backend.postLikes(uid(phone)).strings().contains("11"))

        main.click(R.id.club_gz)
        // club_gz switches to the followed feed, which lists three posts for the one technician
        // followed.
        assertEquals(3, recycler.adapter!!.itemCount)
    }

    @Test
    fun clubTabAsksForLoginAndFollowedFeedIsEmptyWithoutFollows() {
        val main = start(MainActivity::class.java).get()
        main.click(R.id.three)
        // A guest who opens the club tab is sent to the login screen for a result.
        assertEquals(Login_PassActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        login()
        // After login() the tab is clicked again, as it would be on return from login.
        main.click(R.id.three)
        main.click(R.id.club_gz)
        // With no follows, the followed feed is empty and the empty view shows.
        assertEquals(0, main.findViewById<RecyclerView>(R.id.recycler_three).adapter!!.itemCount)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.empty).visibility)
    }

    @Test
    fun postDetailLikesSharesCollectsAndShowsTheNewCommentCount() {
        val phone = login()
        val post = backend.post("4")!!
        // pos 3 comes back in the result intent, so the opener knows which row to update.
        val xq = start(Friends_XqActivity::class.java, Intent().putExtra("type", "2").putExtra("pos", 3).putExtra("qz_id", "4")).get()
        assertEquals(post.getString("title"), xq.text(R.id.title_tv))
        assertEquals(post.getString("shop_name"), xq.text(R.id.name))
        assertTrue(playing(xq.window.decorView))

        xq.click(R.id.iv_zan)
        assertEquals((post.getInt("zan") + 1).toString(), xq.text(R.id.tv_zan))
        assertTrue(xq.findViewById<View>(R.id.iv_zan).isSelected)
        // A like answers with 666 and pos; the share below answers with 888 and the new share
        // count.
        assertEquals(666, shadowOf(xq).resultCode)
        assertEquals(3, shadowOf(xq).resultIntent.getIntExtra("pos", 0))
        // tv_zan also toggles the like, bringing the count back and removing the like on the
        // backend.
        xq.click(R.id.tv_zan)
        assertEquals(post.getString("zan"), xq.text(R.id.tv_zan))
        assertFalse(backend.postLikes(uid(phone)).strings().contains("4"))

        xq.click(R.id.iv_share)
        sheet(R.id.qq)
        assertEquals(888, shadowOf(xq).resultCode)
        assertEquals(backend.post("4")!!.getString("zf_num"), shadowOf(xq).resultIntent.getStringExtra("share"))
        // tv_share opens the same sheet as iv_share.
        xq.click(R.id.tv_share)
        sheet(R.id.collect)
        assertEquals("收藏成功", toast())
        assertEquals(listOf("4"), backend.postCollections(uid(phone)).strings())
        backend.failNext("video/v.mp4")
        xq.click(R.id.iv_share)
        sheet(R.id.download)
        waitForToast("下载失败")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        xq.click(R.id.tv_pl)
        val toPj = shadowOf(xq).nextStartedActivityForResult
        val pj = start(Friends_PjActivity::class.java, toPj.intent).get()
        write(pj, pj.findViewById(R.id.sure), "看完就去试了")
        // The comments screen's result goes back to the detail, which then shows the backend's new
        // pl_num.
        shadowOf(xq).receiveResult(toPj.intent, shadowOf(pj).resultCode, shadowOf(pj).resultIntent)
        assertEquals(backend.post("4")!!.getString("pl_num"), xq.text(R.id.tv_pl))
    }

    @Test
    fun commentWrittenFromTheClubTabCountsBackToTheFeed() {
        val phone = login()
        val main = start(MainActivity::class.java).get()
        main.click(R.id.three)
        val row = main.findViewById<RecyclerView>(R.id.recycler_three).row(0)
        click(row.findViewById(R.id.iv_pl))
        val toPj = shadowOf(main).nextStartedActivityForResult
        assertEquals("11", toPj.intent.getStringExtra("qz_id"))
        val pj = start(Friends_PjActivity::class.java, toPj.intent).get()

        val toAdd = write(pj, pj.findViewById(R.id.sure), "学到了，谢谢分享")
        // A top-level comment carries qz_id 11 with blank fid and fuid, and the backend stores fid
        // as 0.
        assertEquals(listOf("11", "", ""), listOf("qz_id", "fid", "fuid").map { toAdd.getStringExtra(it) })
        val mine = backend.comments().let { it.getJSONObject(it.length() - 1) }
        assertEquals(listOf(uid(phone), "11", "0", "学到了，谢谢分享"), listOf("user_id", "qz_id", "fid", "details").map { mine.getString(it) })
        // The new comment shows at the top of the list.
        assertEquals("学到了，谢谢分享", pj.findViewById<RecyclerView>(R.id.recycler).row(0).text(R.id.info))

        shadowOf(main).receiveResult(toPj.intent, shadowOf(pj).resultCode, shadowOf(pj).resultIntent)
        settle()
        // The feed row takes its new comment count from the result.
        assertEquals(backend.post("11")!!.getString("pl_num"), row.text(R.id.tv_pl))
    }

    @Test
    fun commentsListLikesRepliesAndDeletesOwnReply() {
        // The first user's comment gives the second user something to like and answer.
        val other = login()
        post("client/Client/add_club_pl", "qz_id" to "5", "fid" to "", "fuid" to "", "details" to "先来一条")
        // theirs is the id of the last stored comment, the one just posted.
        val theirs = backend.comments().let { it.getJSONObject(it.length() - 1) }.getString("id")
        login()
        val pj = start(Friends_PjActivity::class.java, Intent().putExtra("xid", "").putExtra("pos", 0).putExtra("qz_id", "5")).get()
        val recycler = pj.findViewById<RecyclerView>(R.id.recycler)
        assertEquals("先来一条", recycler.row(0).text(R.id.info))

        click(recycler.row(0).findViewById(R.id.ll_zan))
        assertEquals("1", recycler.row(0).text(R.id.tv_zan))

        // Tapping a comment's text replies to it, so fid and fuid carry that comment's id and its
        // author's user id.
        val toAdd = write(pj, recycler.row(0).findViewById(R.id.info), "同感")
        assertEquals(listOf(theirs, uid(other)), listOf("fid", "fuid").map { toAdd.getStringExtra(it) })
        val replies = recycler.row(0).findViewById<RecyclerView>(R.id.item_recycler)
        // The reply shows under the comment and names its author by the last four digits of their
        // phone.
        assertEquals("回复 用户${other.takeLast(4)}：同感", replies.row(0).text(R.id.info))

        // A long press on one's own reply, then the confirm, deletes it from the screen and from
        // the backend.
        replies.row(0).findViewById<View>(R.id.info).performLongClick()
        sheet(R.id.dialog_sure)
        assertEquals("删除成功", toast())
        assertEquals(0, replies.adapter!!.itemCount)
        assertFalse(backend.comments().toString().contains("同感"))
    }

    @Test
    fun blankCommentIsRefusedAndOthersCommentsStay() {
        login()
        post("client/Client/add_club_pl", "qz_id" to "3", "fid" to "", "fuid" to "", "details" to "别人的评论")
        login()
        val pj = start(Friends_PjActivity::class.java, Intent().putExtra("xid", "").putExtra("pos", 0).putExtra("qz_id", "3")).get()
        val recycler = pj.findViewById<RecyclerView>(R.id.recycler)
        // The same long press and confirm on another user's comment is refused, and the comment
        // stays.
        recycler.row(0).findViewById<View>(R.id.info).performLongClick()
        sheet(R.id.dialog_sure)
        assertEquals("只能删除自己的评论", toast())
        assertEquals("别人的评论", recycler.row(0).text(R.id.info))

        val before = backend.comments().length()
        pj.click(R.id.sure)
        val add = start(Friend_Pj_AddActivity::class.java, shadowOf(pj).nextStartedActivityForResult.intent).get()
        // Text that is only spaces counts as blank: a toast shows, the screen stays open and no
        // comment is stored.
        add.type(R.id.info, "   ")
        add.click(R.id.sure)
        assertEquals("请输入评论内容", toast())
        assertFalse(add.isFinishing)
        assertEquals(before, backend.comments().length())
    }

    @Test
    fun clubSearchFindsPostsFollowsOpensDetailAndClearsHistory() {
        val phone = login()
        val search = start(Search_FriendsActivity::class.java).get()
        // Three hot words show, and there is no history for a new user.
        assertEquals(3, search.findViewById<ViewGroup>(R.id.flow_recom).childCount)
        assertEquals(View.GONE, search.findViewById<View>(R.id.ll_history).visibility)

        search.findViewById<SearchView>(R.id.search).setQuery("保洁", true)
        settle()
        val recycler = search.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(1, recycler.adapter!!.itemCount)
        assertEquals("一周保洁计划表", recycler.row(0).text(R.id.title_tv))
        assertTrue(playing(recycler.row(0)))
        assertEquals(listOf("保洁"), backend.searches(uid(phone), "2").strings())

        // Following from a result changes its label and stores a follow of technician 1.
        click(recycler.row(0).findViewById(R.id.gz))
        assertEquals("已关注", recycler.row(0).text(R.id.gz))
        assertEquals(listOf("1"), backend.follows(uid(phone)).strings())

        click(recycler.row(0))
        val toXq = shadowOf(search).nextStartedActivityForResult
        // Row 0 is post 8.
        assertEquals("8", toXq.intent.getStringExtra("qz_id"))
        val xq = start(Friends_XqActivity::class.java, toXq.intent).get()
        xq.click(R.id.iv_zan)
        // The like result goes back to the search list, which then shows the backend's new zan.
        shadowOf(search).receiveResult(toXq.intent, shadowOf(xq).resultCode, shadowOf(xq).resultIntent)
        assertEquals(backend.post("8")!!.getString("zan"), recycler.row(0).text(R.id.tv_zan))

        val again = start(Search_FriendsActivity::class.java).get()
        // The next visit lists the word, and clean empties both the screen and the kind 2 history
        // on the backend.
        assertEquals("保洁", again.findViewById<ViewGroup>(R.id.flow_history).getChildAt(0).text(R.id.text))
        again.click(R.id.clean)
        assertEquals("清空成功", toast())
        assertEquals(View.GONE, again.findViewById<View>(R.id.ll_history).visibility)
        assertEquals(0, backend.searches(uid(phone), "2").length())
    }
}
