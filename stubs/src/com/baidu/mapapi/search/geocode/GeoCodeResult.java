// Stand-in for Baidu search SDK (not served here): the result type of a forward geocode (not asked for by the app).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
