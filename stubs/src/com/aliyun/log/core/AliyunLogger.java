// Stand-in for Aliyun short-video SDK (not served here): a named SDK logger; keeps the pushed events in memory and sends nothing (no log service).
package com.aliyun.log.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliyunLogger {
    private final List<Map<String, String>> events = new ArrayList<>();
    private int requestId;

    public synchronized void pushLog(Map<String, String> content, String level, String module, String subModule, int eventId) {
        Map<String, String> event = content == null ? new HashMap<>() : new HashMap<>(content);
        event.put("event", String.valueOf(eventId));
        event.put("level", level);
        event.put("module", module + "/" + subModule);
        event.put("request", String.valueOf(requestId));
        events.add(event);
    }

    public synchronized void updateRequestID() {
        requestId++;
    }

    public synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(events);
    }
}
