/*
 * Store change event that carries an app configuration model, null until set, plus a boolean flag.
 */
package cn.calsaza.business.event;

import cn.calsaza.business.event.base.StoreChangeEvent;
import cn.calsaza.business.model.AppConfigModel;

public class AppEvent extends StoreChangeEvent {
    public AppConfigModel appConfig = null;
    public boolean isFreshData;
}
