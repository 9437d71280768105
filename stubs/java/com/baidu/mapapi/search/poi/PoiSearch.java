// Stand-in for the Baidu place search (com.baidu.mapapi.search.poi.PoiSearch): an in-city search
// answers, on the main thread, with the made-up places of /baidu/places.json whose name or address
// contains the keyword (and whose city is the option's city when the search is limited to it),
// a page at a time.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option.keyword == null || option.keyword.isEmpty()) return false;
        List<PoiInfo> matches = new ArrayList<>();
        for (PlaceData.Place p : PlaceData.all()) {
            if (option.cityLimit && option.city != null && !option.city.equals(p.city)) continue;
            if (p.name.contains(option.keyword) || p.address.contains(option.keyword)) matches.add(p.toPoiInfo());
        }
        ArrayList<PoiInfo> page = new ArrayList<>();
        int from = option.pageNum * option.pageCapacity;
        for (int i = from; i < matches.size() && i < from + option.pageCapacity; i++) page.add(matches.get(i));
        final PoiResult result = new PoiResult(page);
        if (page.isEmpty()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        final OnGetPoiSearchResultListener target = listener;
        if (target != null) PlaceData.deliver(() -> target.onGetPoiResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
