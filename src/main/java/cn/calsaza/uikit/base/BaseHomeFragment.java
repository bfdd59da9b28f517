/*
 * Home fragment contract: subclasses verify the city domain and pause or resume roll.
 */
package cn.calsaza.uikit.base;

public abstract class BaseHomeFragment extends BaseFragment {

    public abstract void verifyCityDomain();

    public abstract void resumeRoll();

    public abstract void pauseRoll();
}
