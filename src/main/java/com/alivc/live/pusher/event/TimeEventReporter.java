/*
 * Reports a timing event through the event reporter under event id 2002, sending the time stamp
 * and total time as decimal strings under the keys "ts" and "tt".
 */
package com.alivc.live.pusher.event;

import android.content.Context;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class TimeEventReporter {

    public static class TimeParams {

        //ts
        public long timeStamp = 0;
        //tt
        public long totalTime = 0;
    }

    private static Map<String, String>  toParamMap(TimeParams event ) {
        Map<String, String> map = new HashMap<>();

        // Both fields default to 0, so a field the caller never set is sent as "0".
        map.put("ts", String.valueOf(event.timeStamp));
        map.put("tt", String.valueOf(event.totalTime));

        return map;
    }

    public static void reportTime(AlivcEventPublicParam publicParam, TimeParams timeParams, Context context) {


        AlivcEventReporter.report(publicParam, 2002, toParamMap(timeParams));
    }

}
