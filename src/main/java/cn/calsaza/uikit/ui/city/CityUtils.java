/*
 * Builds an A–Z city index from a city list: groupCityByAlpha makes an optional hot-city group
 * (cities whose hot flag is 1) followed by one group per distinct first pinyin character, and
 * getUpperAlphabet makes the matching uppercase header labels. Both take their letter order from
 * getSortAlphabet, so headers line up with groups when given the same list and hot label.
 * getCitySearchList filters by pinyin or Chinese name.
 */
package cn.calsaza.uikit.ui.city;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CityUtils {
  public static final String TAG = CityUtils.class.getSimpleName();

  /**
   * The hot group comes first and holds the same city objects that reappear in their letter
   * groups. Within a group, cities keep the input list's order.
   */
  public static List<AlphaCity> groupCityByAlpha(List<SiteCityResp> cityList, String hotAlpha) {
    List<AlphaCity> alphaCityList = new ArrayList<>();
    //Add hot city first
    List<SiteCityResp> hotCityList = CityUtils.getHotCityList(cityList);

    if (	hotCityList != null && !hotCityList.isEmpty()) {
      AlphaCity hotAlphabetCity = new AlphaCity();
      hotAlphabetCity.setAlpha(hotAlpha);
      hotAlphabetCity.setType(1);
      hotAlphabetCity.setAlphaCityList(hotCityList);
      alphaCityList.add(hotAlphabetCity);
    }

    //Add by alphabet
    List<String> alphaList = CityUtils.getSortAlphabet(cityList);
    for (String alpha : alphaList) {
      AlphaCity alphaCity = new AlphaCity();
      alphaCity.setAlpha(CityUtils.lowerToUpperAlpha(alpha));

      List<SiteCityResp> cityList_sel = new ArrayList<>();
      for (SiteCityResp city : cityList) {
        // Throws if a city's pinyin is empty, because substring(0, 1) needs at least one
        // character.
        String headAlpha = city.getPinyin().substring(0, 1);
        if (alpha.equals(headAlpha)) {
          cityList_sel.add(city);
        }
      }
      alphaCity.setAlphaCityList(cityList_sel);
      alphaCity.setType(1);
      alphaCityList.add(alphaCity);
    }

    return alphaCityList;
  }

  /**
   * A set removes duplicate first characters before the list is sorted with AlphaComparator.
   */
  private static List<String> getSortAlphabet(List<SiteCityResp> cityList) {
    //首先将A-Z放入set中
    Set<String> headSet = new HashSet<>();
    for (SiteCityResp city : cityList) {
      String alphabet = city.getPinyin().substring(0,1);
      headSet.add(alphabet);
    }
    List<String> headList = new ArrayList<>(headSet);
    //排序
    Collections.sort(headList, new AlphaComparator());
    return headList;
  }

  public static List<String> getUpperAlphabet(List<SiteCityResp> cityList, String hotAlpha) {
    boolean isContainHotCity = isContainHotCity(cityList);
    // Sorts the caller's list in place, so the caller sees the new order after this returns.
    Collections.sort(cityList, new CityIdComparator());
    List<String> headList = CityUtils.getSortAlphabet(cityList);

    //字母转成大写
    List<String> ret = new ArrayList<>();
    if (isContainHotCity) {
      ret.add(hotAlpha);
    }

    for (String alphabet : headList) {
      ret.add(CityUtils.lowerToUpperAlpha(alphabet));
    }
    return ret;
  }

  private static boolean isContainHotCity(List<SiteCityResp> cityList) {
    for (SiteCityResp city : cityList) {
      if (1 == city.getHot()) {
        return true;
      }
    }
    return false;
  }

  private static List<SiteCityResp> getHotCityList(List<SiteCityResp> cityList) {
    List<SiteCityResp> hotCityList = new ArrayList<>();

    for (SiteCityResp city : cityList) {
      int hot = city.getHot();
      if (1 == hot) {
        hotCityList.add(city);
      }
    }
    return hotCityList;
  }

  /**
   * Shifts by the ASCII gap between cases, e.g. 'b' (98) minus 32 gives 'B' (66); characters
   * outside the checked range pass through unchanged.
   */
  private static String lowerToUpperAlpha(String lowerAlpha) {
    char alpha = lowerAlpha.charAt(0);

    if (alpha <= 'z' && alpha >= '`') {
      alpha -= 32;
    }

    return String.valueOf(alpha);
  }

  public static List<SiteCityResp> getCitySearchList(List<SiteCityResp> cityList, String charSequence) {
    List<SiteCityResp> cityResultList = new ArrayList<>();
    for (SiteCityResp city : cityList) {
      if (isContainCityKeyword(city, charSequence)) {
        cityResultList.add(city);
      }
    }
    return cityResultList;
  }

  private static boolean isContainCityKeyword(SiteCityResp city, String keyword) {
    String py = city.getPinyin();
    String chineseName = city.getChineseName();
    // The keyword is lowercased before the contains checks, so "BEI" matches pinyin "beijing".
    boolean isContain = py.contains(keyword.toLowerCase())
        || py.equalsIgnoreCase(keyword)
        || chineseName.contains(keyword.toLowerCase())
        || chineseName.equalsIgnoreCase(keyword);
    return isContain;
  }
}
