/*
 * Pairs a Fragment with a mutable first-load flag, with plain getters and setters and no logic of
 * its own.
 */
package cn.calsaza.uikit.ui.home;

import androidx.fragment.app.Fragment;

public class LoadStatusFragment {

    private Fragment fragment;
    /**
     * Set in the constructor and changed only through setFirstLoad; nothing in this class clears
     * or resets it.
     */
    private boolean isFirstLoad;

    public LoadStatusFragment(Fragment fragment, boolean isFirstLoad) {
        this.fragment = fragment;
        this.isFirstLoad = isFirstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        isFirstLoad = firstLoad;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

}
