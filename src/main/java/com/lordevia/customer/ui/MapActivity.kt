/*
 * Lets the user pick a place on a Baidu map and hands its coordinates and region names back to the
 * calling screen. A point comes from one of four sources: a device location fix, a map tap,
 * dragging the marker, or a suggestion from a paged keyword search limited to one fixed city. Each
 * manual choice updates lat and lng at once and stops location updates, so a later fix cannot move
 * the point. It also starts a reverse geocode whose answer refills prov, city and area. The
 * confirm button returns whatever those five fields hold when it is pressed.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.ButterKnife
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.lordevia.customer.R
import com.lordevia.customer.adapter.City_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.BDLocation
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotterknife.bindView

class MapActivity : BaseActivity(), OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {
    private val back: ImageView by bindView(R.id.back)
    private val addr: EditText by bindView(R.id.addr)
    private val map: MapView by bindView(R.id.map)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val sure: TextView by bindView(R.id.sure)
    private lateinit var adapter: City_Adapter
    private lateinit var mBaiduMap: BaiduMap
    private var mSearch: GeoCoder? = null
    private lateinit var mPoiSearch: PoiSearch
    /**
     * The chosen point. Both stay 0.0 until a location fix, an incoming extra or a user choice
     * sets them.
     */
    private var lat = 0.0
    private var lng = 0.0
    private var prov = ""
    private var city = ""
    private var area = ""
    /**
     * Page number of the keyword search. A new keyword resets it to 0, and each load-more call
     * raises it by one.
     */
    private var index = 1
    /**
     * poiList holds only the latest result page. list1 collects every page for the current
     * keyword, is what the adapter shows, and is the list that item-click positions index into.
     */
    private var poiList = ArrayList<PoiInfo>()
    private var list1 = ArrayList<PoiInfo>()
    /**
     * The last non-empty keyword, kept so that load-more requests fetch further pages of the same
     * search.
     */
    private var addrInfo = ""
    private lateinit var activity: AppCompatActivity
    private lateinit var loadMoreView: DefineLoadMoreView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.map )
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        sure.setOnClickListener {
            // Result code 666 carries lat and lng as strings and the region names as they stand,
            // which may still be the old values if a reverse geocode has not answered yet.
            setResult(666, Intent().putExtra("lng", lng.toString())
                .putExtra("lat", lat.toString()).putExtra("prov", prov)
                .putExtra("city", city).putExtra("area", area))
            finish()
        }
        mBaiduMap = map.map
        mBaiduMap.isMyLocationEnabled = true
        mBaiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng) {
                lat = latLng.latitude
                lng = latLng.longitude
                // mSearch is assigned further down in init, and taps can only arrive after init
                // returns, so it is set by then.
                mSearch!!.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(lat, lng)).newVersion(0))
                // As with a picked suggestion, a late fix must not overwrite the tapped point.
                BDLocation.getInstance().stop()
                mBaiduMap.clear()
                mBaiduMap.addOverlay(
                    MarkerOptions().position(LatLng(lat, lng))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.location)).draggable(true)
                )
            }

            override fun onMapPoiClick(mapPoi: MapPoi?) {}
        })
        mBaiduMap.setOnMarkerDragListener(object : BaiduMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {}
            override fun onMarkerDrag(marker: Marker) {}
            // The dragged marker already sits at its new spot, so only the fields and the region
            // lookup are updated, not the overlay.
            override fun onMarkerDragEnd(marker: Marker) {
                lat = marker.position.latitude
                lng = marker.position.longitude
                mSearch!!.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(lat, lng)).newVersion(0))
                BDLocation.getInstance().stop()

            }
        })
        mSearch = GeoCoder.newInstance()
        mSearch!!.setOnGetGeoCodeResultListener(this)
        // When the caller passes a non-blank area, it must also pass lat and lng as decimal
        // strings, because a missing or malformed value makes the conversion throw. The passed
        // point is shown, and no location fix is requested.
        if (!StringUtils.isSpace(intent.getStringExtra("area"))) {
            lat = intent.getStringExtra("lat").toDouble()
            lng = intent.getStringExtra("lng").toDouble()
            prov = intent.getStringExtra("prov")
            city = intent.getStringExtra("city")
            area = intent.getStringExtra("area")
            addmarker()
        } else {
            location()
        }

        mPoiSearch = PoiSearch.newInstance()
        mPoiSearch.setOnGetPoiSearchResultListener(this)
        addr.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Every keystroke drops the suggestions shown so far and restarts at page 0, so pages
            // from different keywords never mix. Clearing the field leaves the list empty and
            // hidden, with no search.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                index = 0
                list1.clear()
                setRecycler()
                if (s.isEmpty()) {
                    return
                }
                addrInfo = s.toString()
                // cityLimit(true) keeps results inside the one named city.
                mPoiSearch.searchInCity(
                    PoiCitySearchOption().city("廊坊市").keyword(addrInfo).pageNum(
                        index
                    ).cityLimit(true).scope(1)
                )
            }
        })
        recycler.layoutManager = LinearLayoutManager(activity)
        adapter = City_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // A suggestion without coordinates cannot be marked. The map drops its marker and
                // zooms out to level 6 around the current point, and a short toast asks for more
                // detail. The list stays open.
                if (list1[position].location == null) {
                    mBaiduMap.clear()
                    val builder = MapStatus.Builder()
                    builder.target(LatLng(lat, lng)).zoom(6.0f)
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
                    ToastUtils.showShortToastSafe(activity, "请输入详细地理位置")
                    return
                }
                lat = list1[position].location.latitude
                lng = list1[position].location.longitude
                mSearch!!.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(lat, lng)).newVersion(0))
                // Unlike a tap, a pick recentres the map at zoom 19 through addmarker. The list is
                // then emptied and hidden, and the keyboard is closed.
                addmarker()
                index = 0
                list1.clear()
                setRecycler()
                KeyboardUtils.hide(activity)
                BDLocation.getInstance().stop()
            }
        })
        recycler.adapter = adapter
        adapter.notifyDataSetChanged(list1)
        loadMoreView = DefineLoadMoreView(this)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        // Fetches the next page for the saved keyword, and onGetPoiResult appends it to list1.
        recycler.setLoadMoreListener { index++
            mPoiSearch.searchInCity(
                PoiCitySearchOption().city("廊坊市").keyword(addrInfo).pageNum(
                    index
                ).cityLimit(true).scope(1)
            )
        }
    }

    /**
     * Each fix from the wrapper overwrites the point and all three region names and recentres the
     * map. The stop() calls made on a manual choice and in onDestroy end these updates.
     */
    fun location() {
        BDLocation.getInstance().init(activity.applicationContext)
        BDLocation.getInstance().setLocation(object : BDLocation.Location {
            override fun result(bdLocation: com.baidu.location.BDLocation) {
                lat = bdLocation.latitude
                lng = bdLocation.longitude
                prov = bdLocation.province
                city = bdLocation.city
                area = bdLocation.district
                addmarker()
            }
        })
    }
    /**
     * Clears every overlay first, so at most one marker is on the map. It then animates to the
     * point at zoom 19 and places a draggable marker there.
     */
    fun addmarker(){
        mBaiduMap.clear()
        val builder = MapStatus.Builder()
        builder.target(LatLng(lat, lng)).zoom(19.0f)
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        mBaiduMap.addOverlay(
            MarkerOptions().position(LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location)).draggable(true)
        )
    }

    /**
     * An empty list is made INVISIBLE, which keeps its layout space, rather than GONE. The adapter
     * is refreshed in both cases.
     */
    fun setRecycler() {
        if (list1.size > 0) {
            recycler.visibility = View.VISIBLE
        } else {
            recycler.visibility = View.INVISIBLE
        }
        adapter.notifyDataSetChanged(list1)
    }

    override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {}
    override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult?) {
        // A failed lookup has no address detail and changes nothing; each answer overwrites all
        // three region fields.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) return
        prov = reverseGeoCodeResult.addressDetail.province
        city = reverseGeoCodeResult.addressDetail.city
        area = reverseGeoCodeResult.addressDetail.district
    }

    override fun onResume() {
        super.onResume()
        // Baidu's MapView needs the activity's resume and pause forwarded to it.
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBaiduMap.isMyLocationEnabled = false
        map.onDestroy()
        // The lookups and the location updates end with the screen.
        mSearch!!.destroy()
        mPoiSearch.destroy()
        BDLocation.getInstance().stop()
    }

    override fun onGetPoiResult(poiResult: PoiResult?) {
        // A null result or any error, RESULT_NOT_FOUND among them, is treated as an empty page.
        if (poiResult == null || poiResult.error !== SearchResult.ERRORNO.NO_ERROR) {
            poiList.clear()
        } else {
            poiList = poiResult.allPoi as ArrayList<PoiInfo>
            if (poiList.isEmpty()) {
                poiList.clear()
            }
        }
        // Pages are appended. For example, page 0 with 10 entries followed by page 1 with 10 gives
        // list1 20 rows, while poiList only holds the newest 10.
        list1.addAll(poiList)
        // An empty page ends loading. The list is told there is no more data, and the footer gets
        // a different first argument depending on whether the empty page was page 0, the first
        // page of a keyword.
        if (poiList.isEmpty()) {
            recycler.loadMoreFinish(true, false)
            if (index == 0) {
                loadMoreView.onLoadFinish(true, false)
            } else {
                loadMoreView.onLoadFinish(false, false)
            }
        } else {
            // A non-empty page lets the list request another page when it is scrolled to the end.
            recycler.loadMoreFinish(false, true)
        }
        setRecycler()
    }

    override fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult?) {}
    override fun onGetPoiDetailResult(poiDetailSearchResult: PoiDetailSearchResult?) {}
    override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult?) {}
}
