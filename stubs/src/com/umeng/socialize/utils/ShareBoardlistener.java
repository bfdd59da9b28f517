// Stand-in for UMeng share SDK (not served here): click callback of the share board.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    /** share_media is null when an added button was clicked */
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
