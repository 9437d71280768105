/*
 * Robolectric tests for browsing: the home, category and service tabs of MainActivity, the service
 * list screens, the category browser, search and the technician screens, each checked against the
 * fixed catalogue that Backend serves. The private helpers reach into the UI. tab() finds a
 * MainActivity fragment by type, row() lays a list out tall and returns a laid-out row, texts()
 * reads one TextView from every data row, popup() reads the latest PopupWindow, and next() takes
 * the next started Intent and checks its target class. Most tests click, settle and then assert on
 * row texts or on backend records. filtersSendWhatThePanelShows() runs one shared filter-panel
 * script on three screens.
 */
package com.lordevia.customer

import android.app.Activity
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lordevia.customer.adapter.One_Technician_Adapter
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.ui.*
import com.lordevia.customer.view.FlowLayout
import com.lordevia.customer.view.StatusView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J7-J10, J13, J14: home, categories, service lists, search and technicians. */
class BrowseTest : AppTestBase() {

    private fun main() = start(MainActivity::class.java).get()

    /**
     * Fragments are found by type, so a tab must already have been added (the tests click its
     * bottom button first); first() throws if there is none.
     */
    private inline fun <reified T : Fragment> MainActivity.tab(): T = supportFragmentManager.fragments.filterIsInstance<T>().first()

    private fun Fragment.find(id: Int): View = requireView().findViewById(id)

    /** Lays the view out tall enough for all its rows, as a long screen would. */
    private fun lay(v: View, height: Int = 60000) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, height)
    }

    private fun row(rv: RecyclerView, i: Int): View {
        lay(rv)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; lay()
        // first gives up to 60000 px of room, so the !! holds for the rows the tests read.
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The text of view id in each data row (headers and footers left out). */
    private fun texts(rv: RecyclerView, id: Int = R.id.title_tv): List<String> {
        // A SwipeRecyclerView counts its headers in adapter positions, so data rows run from
        // headerCount to headerCount plus the original adapter's count. For example, one header
        // and 7 items read positions 1 to 7 and skip the header at 0. Any other RecyclerView has
        // no headers and reads its own adapter.
        val head = (rv as? SwipeRecyclerView)?.headerCount ?: 0
        val n = (rv as? SwipeRecyclerView)?.originAdapter?.itemCount ?: rv.adapter!!.itemCount
        return (head until head + n).map { row(rv, it).findViewById<TextView>(id).text.toString() }
    }

    /** The first item of a banner, laid out. */
    private fun bannerItem(banner: View): View {
        // Child 0 of the banner is its ViewPager, which has no page views until it is measured, so
        // it is laid out 400 px tall before its first child is read.
        val pager = (banner as ViewGroup).getChildAt(0) as ViewPager
        lay(pager, 400)
        return pager.getChildAt(0)
    }

    /**
     * Robolectric records the latest PopupWindow shown anywhere in the app, so this reads
     * whichever panel the last click opened.
     */
    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    private fun next(a: Activity, cls: Class<*>): Intent =
        shadowOf(a).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    private fun uid() = SpUtils.getInstance().getString("user_id", "")

    /**
     * The filter panel that open() shows sends what it shows: a price range stays through a later
     * submit, a level taken back or left unsubmitted is not sent, and reset clears the range.
     */
    private fun filtersSendWhatThePanelShows(open: () -> Unit, list: RecyclerView, min: String, max: String, cheap: Set<String>) {
        // shown() compares sets, because the filters decide which services appear, not their
        // order.
        fun shown() = texts(list).toSet()
        fun prices(a: String, b: String) { popup().findViewById<EditText>(R.id.price1).setText(a); popup().findViewById<EditText>(R.id.price2).setText(b) }
        // The unfiltered rows are read before any filter, so the final reset can be checked
        // against them.
        val all = shown()
        open()
        prices(min, max)
        // Each submit reloads the list; cheap is the subset expected inside the min and max range.
        click(popup().findViewById(R.id.submit))
        assertEquals(cheap, shown())
        // No shop here is 铜牌.
        open()
        // Tapping the first level row selects it, and submitting applies it together with the
        // price range that is still in force.
        click(row(popup().findViewById(R.id.recycler_screen1), 0))
        click(popup().findViewById(R.id.submit))
        assertEquals(setOf<String>(), shown())
        open()
        // Taking the level back through its cancel view and submitting must bring back the
        // price-only result.
        click(row(popup().findViewById(R.id.recycler_screen1), 0).findViewById(R.id.cancel))
        click(popup().findViewById(R.id.submit))
        assertEquals(cheap, shown())
        // 铜牌 tapped, then the panel closed by a tap outside it.
        open()
        click(row(popup().findViewById(R.id.recycler_screen1), 0))
        // view_type closes the panel without submitting; the next submit must not send the level
        // that was tapped but never applied.
        click(popup().findViewById(R.id.view_type))
        open()
        click(popup().findViewById(R.id.submit))
        assertEquals(cheap, shown())
        // Reset clears the applied range, even with the boxes blanked.
        open()
        prices("", "")
        // Getting back the full starting set shows that reset drops the range kept since the first
        // submit, not just the text in the boxes.
        click(popup().findViewById(R.id.reset))
        assertEquals(all, shown())
    }

    @Test
    fun homeShowsItsSectionsAndCategoryPagesAndOpensItsEntries() {
        val main = main()
        val one = main.tab<Main_One>()
        assertEquals("搜索你想要的服务", (one.find(R.id.search) as TextView).text.toString())
        // Home rows are compared as lists, so the order the backend returns matters.
        assertEquals(listOf("日常保洁", "深度清洁", "推拿按摩", "足部护理"), texts(one.find(R.id.recycler_type) as RecyclerView))
        assertEquals(listOf("安心保洁工作室", "洁净家政", "舒心理疗馆", "足道养生坊"), texts(one.find(R.id.recycler_technician) as RecyclerView, R.id.name))
        // A holder that showed the first rank badge, reused for the fourth technician, shows none.
        val techList = one.find(R.id.recycler_technician) as RecyclerView
        // onBindViewHolder is called directly to force reuse, because a list laid out 60000 px
        // tall never recycles a holder.
        val holder = techList.findViewHolderForAdapterPosition(0) as One_Technician_Adapter.ViewHolder
        (techList.adapter as One_Technician_Adapter).onBindViewHolder(holder, 3)
        assertNull(holder.rank.drawable)
        // The status bar view also builds in a themed context wrapper, as in a dialog.
        StatusView(ContextThemeWrapper(main, R.style.BaseDialog))
        val tabs = one.find(R.id.one_tablayout) as TabLayout
        assertEquals(listOf("推荐", "居家保洁", "健康理疗", "日常保洁", "深度清洁", "推拿按摩", "足部护理"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The "推荐" page shows every service, ten to a page.
        fun page(cate: String) = one.childFragmentManager.fragments.filterIsInstance<Main_One_Item>()
                .first { it.requireArguments().getString("cate_id") == cate }.find(R.id.recycler) as SwipeRecyclerView
        val recomList = page("")
        assertEquals(10, texts(recomList).size)
        // A failed next page is asked for again on the next scroll, and no page is skipped.
        backend.failNext("client/index/fuwu_tj")
        scrollToEnd(recomList)
        assertEquals("网络连接错误，请检查网络！", toast())
        assertEquals(10, texts(recomList).size)
        scrollToEnd(recomList)
        // Fifteen rows after the retry mean the failed second page was loaded once, not skipped
        // and not loaded twice.
        assertEquals(15, texts(recomList).size)
        // A category page loads its services the first time its tab is shown.
        tabs.getTabAt(2)!!.select()
        // select() only switches the page; settle() lets the load it starts on first show finish.
        settle()
        assertEquals(setOf("肩颈推拿60分钟", "全身推拿90分钟", "足浴养生套餐", "修脚护理", "推拿十次卡", "足浴体验秒杀"), texts(page("2")).toSet())

        click(row(one.find(R.id.recycler_type) as RecyclerView, 2))
        // The category strip passes the row's id and state 2; the serve list test later opens the
        // screen with this same intent.
        next(main, Serve_LbActivity::class.java).let { assertEquals("21", it.getStringExtra("cate_id")); assertEquals("2", it.getStringExtra("state")) }
        click(one.find(R.id.type_more))
        assertEquals("搜索你想要的服务", next(main, TypeActivity::class.java).getStringExtra("title"))
        click(one.find(R.id.technician_more))
        next(main, Technician_LbActivity::class.java)
        click(row(one.find(R.id.recycler_technician) as RecyclerView, 2))
        assertEquals("3", next(main, Technician_XqActivity::class.java).getStringExtra("js_id"))
        click(bannerItem(one.find(R.id.seckill)))
        assertEquals("1", next(main, SeckillActivity::class.java).getStringExtra("type"))
        click(one.find(R.id.ll_search))
        next(main, Search_ServeActivity::class.java)
    }

    @Test
    fun homeAddressLabelTakesOneOfMyAddresses() {
        login()
        // Adding the address through the API first gives LocationActivity exactly one address to
        // pick.
        post("client/index/add_addr", "name" to "张三", "mobile" to "13900000000", "prov" to "浙江省", "city" to "杭州市",
                "area" to "西湖区", "addr" to "文三路100号", "jd" to "", "wd" to "", "is_default" to "1")
        val main = main()
        val one = main.tab<Main_One>()
        click(one.find(R.id.ll_location))
        // The address screen is started for a result, so the test starts it from the recorded
        // intent and later feeds its result back to main.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(LocationActivity::class.java.name, request.intent.component!!.className)
        val location = start(LocationActivity::class.java, request.intent).get()
        assertEquals("选择我的地址", location.text(R.id.title))
        val mine = location.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("浙江省杭州市西湖区文三路100号"), texts(mine, R.id.addr))
        click(row(mine, 0))
        assertEquals(111, shadowOf(location).resultCode)
        // receiveResult delivers the picked address to MainActivity, and the home label shows only
        // its street part.
        shadowOf(main).receiveResult(request.intent, 111, shadowOf(location).resultIntent)
        settle()
        assertEquals("文三路100号", (one.find(R.id.location_tv) as TextView).text.toString())
    }

    @Test
    fun serveListFromHomeCategoryFiltersBySubcategoryAndSortsByPrice() {
        val main = main()
        click(row(main.tab<Main_One>().find(R.id.recycler_type) as RecyclerView, 2))
        // Reusing the intent from the home click opens this screen under cate_id 21 and state 2.
        val lb = start(Serve_LbActivity::class.java, next(main, Serve_LbActivity::class.java)).get()
        assertEquals("健康理疗", lb.text(R.id.title))
        assertEquals("推拿按摩", lb.text(R.id.type))
        val list = lb.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("肩颈推拿60分钟", "全身推拿90分钟", "推拿十次卡"), texts(list))
        // The dropdown lists the second-level categories of the opened one's group, then their children.
        lb.click(R.id.ll_type)
        assertEquals(listOf("全部", "推拿按摩", "足部护理"), texts(popup().findViewById(R.id.recycler1)))
        val children = popup().findViewById<RecyclerView>(R.id.recycler2)
        assertEquals(listOf("全部", "肩颈推拿", "全身推拿"), texts(children))
        // Row 0 of the children list is 全部, so row 2 is 全身推拿; picking it narrows the list at once.
        click(row(children, 2))
        assertEquals("全身推拿", lb.text(R.id.type))
        assertEquals(listOf("全身推拿90分钟", "推拿十次卡"), texts(list))
        lb.click(R.id.ll_price)
        // down is the descending choice, so the dearer card comes first.
        click(popup().findViewById(R.id.down))
        assertEquals("价格降序", lb.text(R.id.price))
        assertEquals(listOf("推拿十次卡", "全身推拿90分钟"), texts(list))
        // A third-level category opens under its own group too.
        val third = start(Serve_LbActivity::class.java, Intent(lb, Serve_LbActivity::class.java).putExtra("cate_id", "222").putExtra("state", "3")).get()
        assertEquals("健康理疗", third.text(R.id.title))
        assertEquals("修脚护理", third.text(R.id.type))
        assertEquals(listOf("修脚护理"), texts(third.findViewById(R.id.recycler)))
    }

    @Test
    fun categoryTabAndCategoryBrowserListEachCategorysServices() {
        val main = main()
        // Clicking the bottom button adds Main_Two, which tab() then finds.
        main.click(R.id.two)
        val two = main.tab<Main_Two>()
        assertEquals("日常保洁", (two.find(R.id.type) as TextView).text.toString())
        val list = two.find(R.id.recycler_two) as SwipeRecyclerView
        assertEquals(setOf("全屋深度保洁", "厨房油烟机清洗", "卫生间除垢保洁", "日常保洁3小时", "保洁五次卡", "空调清洗秒杀", "擦窗服务秒杀"), texts(list).toSet())
        // The icon grid of third-level categories heads the list.
        val head = row(list, 0).findViewById<ViewPager>(R.id.two_viewpager)
        val icons = head.getChildAt(0) as RecyclerView
        assertEquals(listOf("全屋保洁", "厨卫清洁"), texts(icons))
        // Icon row 1 narrows the list to that third-level category's services.
        click(row(icons, 1))
        assertEquals(listOf("厨房油烟机清洗", "卫生间除垢保洁", "空调清洗秒杀"), texts(list))
        // Another second-level category from the dropdown.
        click(two.find(R.id.ll_type))
        click(row(popup().findViewById(R.id.recycler), 1).findViewById(R.id.title_tv))
        assertEquals("深度清洁", (two.find(R.id.type) as TextView).text.toString())
        assertEquals(listOf("新房开荒保洁", "床垫除螨杀菌"), texts(list))

        // The category browser: groups, their second level, and the third-level grid.
        val type = start(TypeActivity::class.java, Intent(main, TypeActivity::class.java).putExtra("title", "找服务")).get()
        assertEquals("找服务", type.text(R.id.search))
        assertEquals("日常保洁", type.text(R.id.three_name))
        val grid = type.findViewById<RecyclerView>(R.id.recycler_type)
        assertEquals(listOf("全屋保洁", "厨卫清洁"), texts(grid))
        val tree = type.findViewById<ExpandableListView>(R.id.listv)
        // ExpandableListView has no child views before layout, so it is laid out before getChildAt
        // is used.
        lay(tree, 3000)
        tree.performItemClick(tree.getChildAt(3), 3, 0) // the second group, under the first one's two children
        settle()
        assertEquals("推拿按摩", type.text(R.id.three_name))
        assertEquals(listOf("肩颈推拿", "全身推拿"), texts(grid))
        click(row(grid, 1))
        // The grid passes the shown second-level id as cate_id and the tapped item's id as
        // s_cate_id.
        val open = next(type, Serve_LbActivity1::class.java)
        assertEquals("21", open.getStringExtra("cate_id"))
        assertEquals("212", open.getStringExtra("s_cate_id"))
        val lb1 = start(Serve_LbActivity1::class.java, open).get()
        assertEquals("推拿按摩", lb1.text(R.id.type1))
        assertEquals(listOf("全身推拿90分钟", "推拿十次卡"), texts(lb1.findViewById(R.id.recycler_four)))
    }

    @Test
    fun categoryTabFiltersSendWhatThePanelShows() {
        val main = main()
        main.click(R.id.two)
        val two = main.tab<Main_Two>()
        // A range of 0 to 100 keeps four of the seven 日常保洁 services.
        filtersSendWhatThePanelShows({ click(two.find(R.id.ll_screen)) }, two.find(R.id.recycler_two) as RecyclerView, "0", "100",
                setOf("厨房油烟机清洗", "卫生间除垢保洁", "空调清洗秒杀", "擦窗服务秒杀"))
    }

    @Test
    fun serviceTabSortsFiltersByLevelAndPriceAndPages() {
        val main = main()
        main.click(R.id.four)
        val four = main.tab<Main_Four>()
        assertEquals("推拿按摩", (four.find(R.id.type1) as TextView).text.toString())
        val list = four.find(R.id.recycler_four) as SwipeRecyclerView
        assertEquals(listOf("肩颈推拿60分钟", "全身推拿90分钟", "推拿十次卡"), texts(list))
        click(four.find(R.id.ll_sort1))
        // Row 2 of the sort popup is the highest-price sort, which the label and the order below
        // confirm.
        click(row(popup().findViewById(R.id.recycler), 2).findViewById(R.id.title_tv))
        assertEquals("价格最高", (four.find(R.id.sort1) as TextView).text.toString())
        assertEquals(listOf("推拿十次卡", "全身推拿90分钟", "肩颈推拿60分钟"), texts(list))
        click(four.find(R.id.ll_screen1))
        // A range of 100 to 300 drops 推拿十次卡 while keeping the highest-price order chosen before.
        popup().findViewById<EditText>(R.id.price1).setText("100")
        popup().findViewById<EditText>(R.id.price2).setText("300")
        click(popup().findViewById(R.id.submit))
        // screen1 is marked selected while a filter is applied.
        assertTrue(four.find(R.id.screen1).isSelected)
        assertEquals(listOf("全身推拿90分钟", "肩颈推拿60分钟"), texts(list))
        // The next page is empty: nothing is added twice.
        scrollToEnd(list)
        assertEquals(listOf("全身推拿90分钟", "肩颈推拿60分钟"), texts(list))
        // No shop of this category is 铜牌; the technician level 高级 fits.
        click(four.find(R.id.ll_screen1))
        click(row(popup().findViewById(R.id.recycler_screen1), 0))
        click(popup().findViewById(R.id.submit))
        assertEquals(listOf<String>(), texts(list))
        click(four.find(R.id.ll_screen1))
        // Reset alone drops the price range: the next submit, with only level row 2 of
        // recycler_screen2 picked, lists all three services again in the kept sort order.
        click(popup().findViewById(R.id.reset))
        click(four.find(R.id.ll_screen1))
        click(row(popup().findViewById(R.id.recycler_screen2), 2))
        click(popup().findViewById(R.id.submit))
        assertEquals(listOf("推拿十次卡", "全身推拿90分钟", "肩颈推拿60分钟"), texts(list))
    }

    @Test
    fun serviceListFiltersSendWhatThePanelShows() {
        val main = main()
        main.click(R.id.four)
        val four = main.tab<Main_Four>()
        // The same script runs on the service tab with 100 to 200, then on Serve_LbActivity1
        // opened at cate_id 21 and s_cate_id 212 with 100 to 300.
        filtersSendWhatThePanelShows({ click(four.find(R.id.ll_screen1)) }, four.find(R.id.recycler_four) as RecyclerView, "100", "200",
                setOf("肩颈推拿60分钟", "全身推拿90分钟"))
        val lb1 = start(Serve_LbActivity1::class.java, Intent(main, Serve_LbActivity1::class.java)
                .putExtra("title", "找服务").putExtra("cate_id", "21").putExtra("s_cate_id", "212")).get()
        filtersSendWhatThePanelShows({ lb1.click(R.id.ll_screen1) }, lb1.findViewById(R.id.recycler_four), "100", "300", setOf("全身推拿90分钟"))
    }

    @Test
    fun searchShowsHotWordsAndHistoryAndPagedResultsAndClearsHistory() {
        login()
        val search = start(Search_ServeActivity::class.java).get()
        val hot = search.findViewById<FlowLayout>(R.id.flow_recom)
        // The backend supplies six hot words, and history stays hidden because the user is new.
        assertEquals(6, hot.childCount)
        assertEquals(View.GONE, search.findViewById<View>(R.id.ll_history).visibility)
        // Passing true submits the query, as the keyboard's search key would.
        search.findViewById<androidx.appcompat.widget.SearchView>(R.id.search).setQuery("保洁", true)
        settle()
        val results = search.findViewById<SwipeRecyclerView>(R.id.recycler)
        assertEquals(listOf("全屋深度保洁", "卫生间除垢保洁", "日常保洁3小时", "新房开荒保洁", "保洁五次卡"), texts(results))
        // The next page is empty, so scrolling leaves the five results as they are.
        scrollToEnd(results)
        assertEquals(5, texts(results).size)
        // The backend keeps searches per user and kind; this screen records under kind 1, while
        // club search in ClubTest uses kind 2.
        assertEquals("[\"保洁\"]", backend.searches(uid(), "1").toString())
        // A hot word searches at once.
        click(hot.getChildAt(1))
        assertEquals(listOf("肩颈推拿60分钟", "全身推拿90分钟", "推拿十次卡"), texts(results))
        // The next visit shows both words as history; clearing empties it.
        val again = start(Search_ServeActivity::class.java).get()
        val history = again.findViewById<FlowLayout>(R.id.flow_history)
        // History lists the newest word first: 推拿 was searched after 保洁.
        assertEquals(listOf("推拿", "保洁"), (0 until history.childCount).map { history.getChildAt(it).findViewById<TextView>(R.id.text).text.toString() })
        again.click(R.id.clean)
        assertEquals("清空成功", toast())
        assertEquals(View.GONE, again.findViewById<View>(R.id.ll_history).visibility)
        // Clearing removes the backend record as well as the screen's list.
        assertEquals(0, backend.searches(uid(), "1").length())
    }

    @Test
    fun technicianListFiltersByShopCategoryAndOpensATechnician() {
        val lb = start(Technician_LbActivity::class.java).get()
        val tabs = lb.findViewById<TabLayout>(R.id.tablayout)
        // The tab titles sit in custom views, so they are read through each tab's customView.
        assertEquals(listOf("全部", "保洁", "理疗"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.title_tv).text.toString() })
        val list = lb.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("安心保洁工作室", "洁净家政", "舒心理疗馆", "足道养生坊"), texts(list, R.id.name))
        // Tab 2 narrows the list to the shops of the second category.
        tabs.getTabAt(2)!!.select()
        settle()
        assertEquals(listOf("舒心理疗馆", "足道养生坊"), texts(list, R.id.name))
        click(row(list, 1))
        // Row 1 of the filtered list opens technician 4, so js_id follows the filtered rows, not
        // the home order.
        assertEquals("4", next(lb, Technician_XqActivity::class.java).getStringExtra("js_id"))
    }

    @Test
    fun technicianPageShowsHeaderAndTabsAndFollowsAndUnfollows() {
        login()
        val xq = start(Technician_XqActivity::class.java, Intent(RuntimeEnvironment.getApplication(), Technician_XqActivity::class.java).putExtra("js_id", "3")).get()
        assertEquals("舒心理疗馆", xq.text(R.id.name))
        assertEquals("钻石｜中医推拿出身，手法扎实。", xq.text(R.id.introduce))
        assertEquals("3", xq.text(R.id.serve_number))
        assertEquals("关注", xq.text(R.id.gz))
        // All five pages are in the fragment manager at once, so each is read without switching
        // tabs.
        val pages = xq.supportFragmentManager.fragments
        fun find(cls: Class<*>, id: Int) = pages.first { cls.isInstance(it) }.find(id)
        assertEquals(listOf("肩颈推拿60分钟", "全身推拿90分钟", "推拿十次卡"), texts(find(Technician_Serve::class.java, R.id.recycler) as RecyclerView))
        assertEquals("中医推拿出身，手法扎实。", (find(Technician_Profile::class.java, R.id.info) as TextView).text.toString())
        assertEquals(2, (find(Technician_Photo::class.java, R.id.recycler01) as RecyclerView).adapter!!.itemCount)
        assertEquals(1, (find(Technician_Pl::class.java, R.id.recycler02) as SwipeRecyclerView).originAdapter.itemCount)
        assertEquals(3, (find(Technician_Friends::class.java, R.id.recycler03) as SwipeRecyclerView).originAdapter.itemCount)

        // The same button follows and unfollows, and the backend list shows the follow stored and
        // then removed.
        xq.click(R.id.gz)
        assertEquals("已关注", xq.text(R.id.gz))
        assertEquals("[\"3\"]", backend.follows(uid()).toString())
        xq.click(R.id.gz)
        assertEquals("关注", xq.text(R.id.gz))
        assertEquals(0, backend.follows(uid()).length())
    }

    @Test
    fun guestCannotFollowAndUnknownTechnicianOrNoMatchShowNothing() {
        val xq = start(Technician_XqActivity::class.java, Intent(RuntimeEnvironment.getApplication(), Technician_XqActivity::class.java).putExtra("js_id", "1")).get()
        xq.click(R.id.gz)
        assertEquals("请先登录", toast())
        assertEquals("关注", xq.text(R.id.gz))
        // The button stays enabled and unchanged, so the guest can try again after logging in.
        assertTrue(xq.findViewById<View>(R.id.gz).isEnabled)
        // A flash-sale service opens its detail for a result that this page itself answers.
        val serve = xq.supportFragmentManager.fragments.first { it is Technician_Serve }.find(R.id.recycler) as RecyclerView
        // The row index is looked up by title because this test does not rely on the list's order.
        click(row(serve, texts(serve).indexOf("擦窗服务秒杀")))
        shadowOf(xq).nextStartedActivityForResult.let { assertEquals(Seckill_XqActivity::class.java.name, it.intent.component!!.className); assertEquals(666, it.requestCode) }

        val unknown = start(Technician_XqActivity::class.java, Intent(xq, Technician_XqActivity::class.java).putExtra("js_id", "999")).get()
        assertEquals("技师不存在", toast())
        // isShown is false when the layout or any parent is hidden, so none of the page shows for
        // an unknown id.
        assertFalse(unknown.findViewById<View>(R.id.ll_layout).isShown)

        val search = start(Search_ServeActivity::class.java).get()
        search.findViewById<androidx.appcompat.widget.SearchView>(R.id.search).setQuery("不存在的服务", true)
        settle()
        assertEquals(listOf<String>(), texts(search.findViewById(R.id.recycler)))
    }
}
