/*
 * Raw list prefilled with four codec names: h264, mpeg4, 3gp and h263.
 */
package com.aliyun.crop;

import java.util.ArrayList;

final class SupportedCodecList extends ArrayList {
    SupportedCodecList() {
        this.add("h264");
        this.add("mpeg4");
        this.add("3gp");
        this.add("h263");
    }
}
