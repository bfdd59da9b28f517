/*
 * Base presenter that must expose the View it drives.
 */
package cn.calsaza.uikit.base;

import android.view.View;

public abstract class BasePresenter {
	public abstract View getView();
}
