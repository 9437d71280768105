/*
 * Defines a single model, DataBean, that holds scalar values, single entities and lists for users,
 * services, orders, posts, reviews, addresses, categories, banners, bills and payment or update
 * parameters. Every field is a mutable nullable var. All of them start as null except pos1, so any
 * subset can be filled and readers must null-check what they use. Every class here implements
 * Serializable, so a filled bean can be passed as one object graph. Entities nest inside one
 * another: a Friend holds a Pj, a Pj holds Reply items, and a Cate holds Cate_2 items that hold
 * Cate_3 items.
 */
package com.lordevia.customer.bean

import com.baidu.mapapi.search.core.PoiInfo
import com.luck.picture.lib.entity.LocalMedia

import java.io.Serializable

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or retyping a field changes it, and instances serialized before such a change can no
 * longer be deserialized.
 */
class DataBean : Serializable {

    var token: String? = null

    var type: String? = null

    var state: String? = null//状态

    var page: String? = null//显示上拉加载

    var url: String? = null//页面地址

    var mobile: String? = null//电话

    var mb: String? = null//密码

    var msg: String? = null//信息内容

    var codes: String? = null//验证码

    var text: String? = null//标签

    /**
     * Holds Time entries. Their ms_timestamp is an Int, unlike the String ms_timestamp on Serve.
     */
    var timeList: ArrayList<Time>? = null//时间数组


    var user: User? = null//用户实体

    var serve: Serve? = null//服务实体

    var addr: Addr? = null//地址实体

    var order: Order? = null//订单实体

    var friend: Friend? = null//朋友圈实体

    var technician: Technician? = null//技师实体

    var pj: Pj? = null//评价实体

    var wechat: Wechat? = null//微信支付参数实体

    var gywm: Gywm? = null//关于我们实体

    var invoice: Invoice? = null//发票实体

    var serveList: ArrayList<Serve>? = null//服务数组

    var addrList: ArrayList<Addr>? = null//地址数组

    var insureList: ArrayList<Insure>? = null//投保人数组

    var imgList: ArrayList<Img>? = null//图片数组

    /**
     * This and adBannerList1 share the same element type and comment. The code here does not
     * separate their roles, so check their callers before merging or renaming either one.
     */
    var adBannerList: ArrayList<Banner>? = null//首页广告数组
    var adBannerList1: ArrayList<Banner>? = null//首页广告数组
    var bannerList: ArrayList<Banner>? = null//首页轮播数组

    var orderList: ArrayList<Order>? = null//订单数组

    var friendList: ArrayList<Friend>? = null//朋友圈数组

    var technicianList: ArrayList<Technician>? = null//技师数组

    var pjList: ArrayList<Pj>? = null//评价数组

    var messageList: ArrayList<Message>? = null//信息数组

    var recomList: ArrayList<String>? = null//推荐词

    var historyList: ArrayList<String>? = null//推荐词（历史记录）

    var poiList: ArrayList<PoiInfo>? = null//地址List（百度地图）

    var billList: ArrayList<Bill>? = null//账单数组

    var priceList: ArrayList<Price>? = null//充值金额

    /**
     * pos starts as null while pos1 starts as -1. A null check detects an unset pos, but an unset
     * pos1 must be detected by comparing with -1.
     */
    var pos: Int? = null//下标
    var pos1: Int? = -1//下标
    var cateList: ArrayList<Cate>? = null//类别

    var cateList1: ArrayList<Cate>? = null//左侧类别

    var cateList2: ArrayList<Cate>? = null//右侧标签

    /**
     * Holds second-level categories directly. The same objects can also be reached through
     * Cate.cateList.
     */
    var cateList3: ArrayList<Cate.Cate_2>? = null//左侧类别-1

    /**
     * Holds third-level categories directly. This is the deepest level, so its items carry no
     * further list.
     */
    var cateList4: ArrayList<Cate.Cate_2.Cate_3>? = null//左侧类别-2

    var helpList: ArrayList<Help>? = null//帮助

    /**
     * java.util.ArrayList is the same type Kotlin's ArrayList aliases on the JVM, so this list is
     * interchangeable with the other list fields.
     */
    var list_img: java.util.ArrayList<LocalMedia>? = null//服务图片

    var invoiceList: ArrayList<Invoice>? = null//发票list

    var insure: Insure? = null//投保人实体

    var update: Update? = null//更新

//  首页
    var banner_img:String? = null

    /**
     * Returns the string form of text. When text is null, Kotlin's nullable toString yields the
     * four-letter string "null" rather than an empty string. Any place that turns a DataBean into
     * a string therefore shows that word until text is set.
     */
    override fun toString(): String {
        return text.toString()
    }

    //版本更新
    class Update : Serializable {
        /**
         * Both flags are strings, so a check must compare against "0" or "1" as text, not as
         * numbers.
         */
        var update: String? = null//是否更新  0 1
        var constraint: String? = null//0 判断强制更新   1 提示更新
        var target_size: String? = null//  包大小
        var new_md5: String? = null//32位信息安全认证码
        var update_log: String? = null
        var apk_file_url: String? = null//下载地址
    }


    //支付实体
    class Wechat : Serializable {
        var appid: String? = null
        var noncestr: String? = null
        var packageValue: String? = null
        var partnerid: String? = null
        var prepayid: String? = null
        var sign: String? = null
        var timestamp: String? = null
    }

    //    关于我们实体
    class Gywm : Serializable {
        var weixin: String? = null
        var mobile: String? = null
        var email: String? = null
        var details: String? = null
    }

    //    发票实体
    class Invoice : Serializable {
        var fp_id: String? = null
        var invoice_rise: String? = null
        var duty_paragraph: String? = null
        var email: String? = null
        var is_default: String? = null// 1 默认 0 不是
    }

    //   时间实体
    class Time : Serializable {
        var time: String? = null
        /**
         * Declared as Int, so a mapper that fills it needs a numeric value. Values outside the Int
         * range of plus or minus 2147483647 do not fit.
         */
        var ms_timestamp: Int? = null
        var ms_status: String? = null
        var type: String? = null
    }

    //    充值金额实体
    class Price : Serializable {
        var number: String? = null
        var price: String? = null
    }

    //    账单实体
    class Bill : Serializable {
        var content: String? = null
        var create_time: String? = null
        var money: String? = null
        /**
         * Compared as a string, "0" for income and "1" for expense per the note, so numeric
         * parsing is not needed to tell the two apart.
         */
        var type: String? = null//0 收入  1 支出
    }

    //    用户实体
    class User : Serializable {
        var nickname: String? = null//客户昵称
        var mobile: String? = null//客户手机号码
        var bir: String? = null//出生时间
        /**
         * Held as a string, so a switch over the three cases matches "0", "1" and "2".
         */
        var sex: String? = null//性别0:不显示 1：男 2：女
        var face: String? = null//头像url
        var mb: String? = null//密码
        var download_link: String? = null//下载链接
        var fx_link: String? = null//分享链接
    }

    //    服务实体
    class Serve : Serializable {
        var js_id: String? = null
        var card_order_id: String? = null//卡订单
        var title: String? = null//服务标题
        var photo: String? = null//服务页面列表封面
        /**
         * Holds the detail-page images, separate from the single list cover in photo. Either one
         * may be null independently.
         */
        var photos: ArrayList<String>? = null//服务详情 多图
        var pl_num: String? = null//评论数
        var num: String? = null//点赞数或者集合数
        var name: String? = null
        var face: String? = null
        var shop_id: String? = null//门店id
        var shop_name: String? = null//门店名称
        var status: String? = null
        var type: String? = null
        var shop_level: String? = null//门店等级
        var level_img: String? = null//门店等级
        var jd: String? = null//所属经度
        var wd: String? = null//所属纬度
        var price: String? = null//现价格
        var is_open: String? = null//是否营业
        var yuanjia: String? = null//原价格
        var details: String? = null//服务描述
        /**
         * Only "0" and "1" are described. Any other value, including null, falls outside both
         * states, so callers must choose a default for it.
         */
        var is_sc: String? = null//是否收藏  类型 0：未收藏 1：已收藏
        var sy_num: String? = null//剩余集合点数
        var fw_id: String? = null//服务id
        var ms_status: String? = null//秒杀状态
        var ms_timestamp: String? = null//秒杀时间戳
        var count_fw: String? = null
        var count_order: String? = null// 完工订单
        var yuyue_count: String? = null
        var bfb: String? = null// 百分比

    }

    class Help : Serializable {//帮助实体
        var title: String? = null
        var url: String? = null
        var id: String? = null
    }
    //   技师实体
    class Technician : Serializable {
        var js_id: String? = null//技师id
        var name: String? = null//名称
        var face: String? = null//头像
        var desc: String? = null//描述
        var shop_id: String? = null//门店id
        var level_img: String? = null//等级图片
        var count: String? = null
        var fensi: String? = null//粉丝数
        var gongling: String? = null//工龄
        var hpl: String? = null//好评数
        var is_tj: String? = null//是否推荐
        var shop_name: String? = null//店名
        var is_gz: String? = null//是否关注
        var is_shop: String? = null//是否显示店名
        var shop_level: String? = null//店名等级
        var create_time: String? = null//创建时间
        var count_fuwu : String? = null//服务数量
        var count_order : String? = null//完工订单
        var shop_count : String? = null// 合作商家（数量）
        var user_count : String? = null// 客户数量
    }

    class Message : Serializable {//消息实体
        var cid: String? = null
        var title: String? = null
        var desc: String? = null//消息内容
        var status: String? = null//消息状态
        var type: String? = null
        var type1: String? = null
        var xid: String? = null//对应id
        var url: String? = null
    }

    //   投保人实体
    class Insure : Serializable {
        var id_card: String? = null//身份证号
        var is_default: String? = null//是否是默认状态
        var tid: String? = null//投保人id
        var name: String? = null//投保人姓名
    }

    //   订单实体
    class Order : Serializable {
        var order_id: String? = null//订单id
        var code: String? = null//订单编号
        var title: String? = null//标题
        var content: String? = null//描述
        var num: String? = null//数量
        var sum_price: String? = null//总价
        var pay_time: String? = null//支付时间
        var order_status: String? = null//订单状态
        var type: String? = null
        var cancel_content: String? = null
        var refuse_content: String? = null
        var order_sn: String? = null
        var fw_id: String? = null
        var photo: String? = null
        var create_time: String? = null
        var price: String? = null
        var pay_type: String? = null
        var refund_price: String? = null
        /**
         * An Int caps at 2147483647. A count of seconds since the epoch fits within that range,
         * but a millisecond count is about a thousand times larger and does not.
         */
        var timestamp: Int? = null
        var fuwu_time: String? = null


    }
    class Friend : Serializable {//朋友圈实体
        var js_id: String? = null
        var name: String? = null//用户名称
        var face: String? = null//头像
        var level_img: String? = null//等级图片
        var create_time: String? = null//创建时间
        var title: String? = null//标题
        var type: String? = null
        var url: String? = null//动态内容 链接
        var video: String? = null//视频
        var goods_id: String? = null
        var goods_title: String? = null
        var is_gz: String? = null//是否关注
        var shop_name: String? = null//店名
        var zf_num: String? = null//转发数
        var zan: String? = null//点赞数
        var pl_num: String? = null//评论数
        var is_dz: String? = null//是否点赞
        /**
         * Embeds a full review object inside a post, so serializing a Friend also serializes that
         * Pj and its replies.
         */
        var pj: Pj? = null//评价实体
        var qz_id: String? = null
        var photo: String? = null//图片
    }
    class Pj : Serializable {//评价实体
        var user_id: String? = null//用户id
        var face: String? = null//头像
        var create_time: String? = null//评论时间
        var zan: String? = null//点赞数
        var details: String? = null//评价内容
        var type: String? = null
        var xing: String? = null//评价星数
        var is_zan: String? = null//是否点赞
        var huifu: String? = null//回复
        var id: String? = null//评论id
        /**
         * Holds LocalMedia items from the picture library, unlike DataBean.imgList, which holds
         * Img entries with a url and state.
         */
        var imgList: ArrayList<LocalMedia>? = null//图片
        var nickname: String? = null//名称
        /**
         * Each review carries its replies as a nested list. A Reply has no list of its own, so the
         * thread is only two levels deep.
         */
        var replyList: ArrayList<Reply>? = null//回复
        class Reply : Serializable {//回复实体
            var create_time: String? = null//回复时间
            var zan: String? = null//点赞数
            var details: String? = null//回复内容
            var hf_nickname: String? = null//被回复人昵称
            var is_zan: String? = null//是否点赞
            var nickname: String? = null//昵称
            var id: String? = null//评论id
            var face: String? = null//头像
            var user_id: String? = null//用户id
        }
    }

    /**
     * Addresses are stored field by field. is_default is a string where "1" marks the default, so
     * finding the default means comparing against that text.
     */
    class Addr : Serializable {//地址实体
        var city: String? = null
        var addr: String? = null//详细地址
        var addr_id: String? = null//地址id
        var area: String? = null//区
        var is_default: String? = null//是默认地址  1  0不是默认
        /**
         * Longitude and latitude are strings, so using them for map math requires parsing. A null
         * or non-numeric value must be handled before conversion.
         */
        var jd: String? = null//经度
        var mobile: String? = null//电话
        var name: String? = null//姓名
        var prov: String? = null//省
        var wd: String? = null//纬度
    }

    class Img : Serializable {//照片
        var url: String? = null//照片url
        var state: String? = null//照片状态
    }

    /**
     * Forms the top of a three-level category tree: Cate holds Cate_2 items, and Cate_2 holds
     * Cate_3 items. Each level has its own cate_id, cate_name and photo.
     */
    class Cate : Serializable {//类别实体
        var cate_id: String? = null
        var cate_name: String? = null
        var photo: String? = null
        var cateList: ArrayList<Cate_2>? = null

        /**
         * Returns cate_name, or the text "null" when the name is unset. This matches the string
         * behavior of the other two category levels.
         */
        override fun toString(): String {
            return cate_name.toString()
        }
        /**
         * Cate_3 is declared before Cate_2's own fields. In Kotlin, member order does not affect
         * which fields a Cate_2 has or how it is serialized.
         */
        class Cate_2 : Serializable {//类别实体
            class Cate_3 : Serializable {//类别实体
                var cate_id: String? = null
                var cate_name: String? = null
                var photo: String? = null
                override fun toString(): String {
                    return cate_name.toString()
                }
            }
            var cate_id: String? = null
            var cate_name: String? = null
            var photo: String? = null
            var cateList: ArrayList<Cate_3>? = null

            override fun toString(): String {
                return cate_name.toString()
            }
        }


    }

    /**
     * banner_img here is per banner and is separate from DataBean.banner_img on the outer bean.
     */
    class Banner : Serializable {//轮播
        var banner_img: String? = null
        var fw_id: String? = null
        var background_img: String? = null
        var banner_url: String? = null

    }
}
