/*
 * Combines a helper that lets a PopupWindow cover the status bar with builders of fixed option
 * lists. Each set* call builds and returns a new list, so a caller can change its copy without
 * touching another caller's. Ids are strings that count up from "1" in display order.
 */
package com.lordevia.customer.tools

import android.os.Build
import android.widget.PopupWindow

import com.lordevia.customer.bean.DataBean

object DataUtils {


    /**
     * On API 21 and higher this sets the popup's private field by reflection to needFullScreen.
     * Below that level, or when the field is missing or cannot be accessed, nothing changes apart
     * from a printed stack trace.
     */
    fun fitPopupWindowOverStatusBar(mPopupWindow: PopupWindow?, needFullScreen: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Lets the popup window draw over the status bar via the hidden mLayoutInScreen flag
                val mLayoutInScreen = PopupWindow::class.java.getDeclaredField("mLayoutInScreen")
                // The field is private, so set() would throw IllegalAccessException unless access
                // is opened first.
                mLayoutInScreen.isAccessible = true
                mLayoutInScreen.set(mPopupWindow, needFullScreen)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Builds four sort options of type Cate_2 with ids "1" to "4".
     */
    fun setSort(): ArrayList<DataBean.Cate.Cate_2> {
        val datas = ArrayList<DataBean.Cate.Cate_2>()
        // data points to a new object before each add. Reusing one instance would leave every
        // entry in the list showing the last values assigned.
        var data = DataBean.Cate.Cate_2()
        data.cate_id="1"
        data.cate_name="智能排序"
        datas.add(data)
        data = DataBean.Cate.Cate_2()
        data.cate_id="2"
        data.cate_name="销量最高"
        datas.add(data)
        data = DataBean.Cate.Cate_2()
        data.cate_id="3"
        data.cate_name="价格最高"
        datas.add(data)
        data = DataBean.Cate.Cate_2()
        data.cate_id="4"
        data.cate_name="价格最低"
        datas.add(data)
        return datas
    }
    /**
     * Builds five grade options with ids "1" to "5". Unlike setSort, it returns the outer Cate
     * type.
     */
    fun setGrade(): ArrayList<DataBean.Cate> {
        val datas = ArrayList<DataBean.Cate>()
        var data = DataBean.Cate()
        data.cate_id="1"
        data.cate_name="铜牌"
        datas.add(data)
        data = DataBean.Cate()
        data.cate_id="2"
        data.cate_name="银牌"
        datas.add(data)
        data = DataBean.Cate()
        data.cate_id="3"
        data.cate_name="金牌"
        datas.add(data)
        data = DataBean.Cate()
        data.cate_id="4"
        data.cate_name="钻石"
        datas.add(data)
        data = DataBean.Cate()
        data.cate_id="5"
        data.cate_name="特级"
        datas.add(data)
        return datas
    }
    /**
     * Builds three level options with ids "1" to "3".
     */
    fun setTechnician():  ArrayList<DataBean.Cate>{
        val datas = ArrayList<DataBean.Cate>()
        var data = DataBean.Cate()
        data.cate_id="1"
        data.cate_name="初级"
        datas.add(data)
        data = DataBean.Cate()
        data.cate_id="2"
        data.cate_name="中级"
        datas.add(data)
        data = DataBean.Cate()
        data.cate_id="3"
        data.cate_name="高级"
        datas.add(data)
        return datas
    }

    /**
     * Builds six order filters. Id "1" comes first and covers all orders, and the others follow in
     * list order up to "6".
     */
    fun setOrder(): ArrayList<DataBean.Cate>{
        val datas = ArrayList<DataBean.Cate>()
        var data = DataBean.Cate()
        data.cate_id="1"
        data.cate_name="全部"
        datas.add(data)
        data = DataBean.Cate()
        data.cate_id="2"
        data.cate_name="待付款"
        datas.add(data)
        data = DataBean.Cate()
        data.cate_id="3"
        data.cate_name="待服务"
        datas.add(data)
        data = DataBean.Cate()
        data.cate_id="4"
        data.cate_name="进行中"
        datas.add(data)
        data = DataBean.Cate()
        data.cate_id="5"
        data.cate_name="待评价"
        datas.add(data)
        data = DataBean.Cate()
        data.cate_id="6"
        data.cate_name="已完成"
        datas.add(data)
        return datas
    }


    /**
     * Returns plain strings with no ids, so callers identify a reason by its text or by its
     * position in the list.
     */
    fun setReason(): ArrayList<String> {
        val datas = ArrayList<String>()
         datas.add("地址填写错误")
         datas.add("电话填写错误")
         datas.add("时间预约有误")
        return datas
    }

}
