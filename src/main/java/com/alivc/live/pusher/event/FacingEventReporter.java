/*
 * Sends a camera-facing event through the event reporter under event id 2012, with the facing
 * string reduced to a single "ct" flag.
 */
package com.alivc.live.pusher.event;

import android.content.Context;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class FacingEventReporter {

    public static class FacingParams {
        //ct
        public String facing = "front";
    }

    public static void reportFacing(AlivcEventPublicParam publicParam, FacingParams timeParams, Context context) {


        AlivcEventReporter.report(publicParam, 2012, toParamMap(timeParams));
    }


    private static Map<String, String>  toParamMap(FacingParams event ) {
        Map<String, String> map = new HashMap<>();

        // Only the exact string "front" gives "1". "back", "Front" or any other value gives "0",
        // and a null facing throws.
        map.put("ct", String.valueOf(event.facing.equals("front")?1:0));

        return map;
    }
}
