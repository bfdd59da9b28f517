// Stand-in for Aliyun short-video SDK (not served here): the live pusher's event reporter; keeps the events in memory and sends nothing (no report service).
package com.aliyun.clientinforeport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlivcEventReporter {
    private static final List<Map<String, String>> events = new ArrayList<>();

    public static synchronized void report(AlivcEventPublicParam publicParam, int eventId, Map<String, String> params) {
        Map<String, String> event = new HashMap<>(params);
        event.put("e", String.valueOf(eventId));
        events.add(event);
    }

    public static synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(events);
    }
}
