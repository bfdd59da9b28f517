/*
 * A store change event with one mutable slot for a multi-language text response. The slot is null
 * until setLanguageResp fills it.
 */
package cn.calsaza.business.event;

import cn.calsaza.business.event.base.StoreChangeEvent;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;

/**
 * 切换语言后获取到的语言包
 */
public class LanguageAppEvent extends StoreChangeEvent {
    private MultiLanguageTextResp languageResp;

    public MultiLanguageTextResp getLanguageResp() {
        return languageResp;
    }

    public void setLanguageResp(MultiLanguageTextResp languageResp) {
        this.languageResp = languageResp;
    }
}
