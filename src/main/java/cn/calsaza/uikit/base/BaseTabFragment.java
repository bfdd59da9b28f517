/*
 * Empty abstract tab fragment that only inherits the BaseFragment helpers.
 */
package cn.calsaza.uikit.base;

public abstract class BaseTabFragment extends BaseFragment {
}
