// Stand-in for Aliyun short-video SDK (not served here): keeps the duration limits and the clip list (file, duration); deleting a part removes its file.
package com.aliyun.recorder;

import com.aliyun.recorder.supply.AliyunIClipManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class AliyunClipManager implements AliyunIClipManager {
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();
    private int minDuration;
    private int maxDuration;

    @Override
    public synchronized void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    @Override
    public synchronized void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    synchronized int getMaxDuration() {
        return maxDuration;
    }

    synchronized void addPart(String path, int duration) {
        paths.add(path);
        durations.add(duration);
    }

    @Override
    public synchronized int getDuration() {
        int total = 0;
        for (int duration : durations) {
            total += duration;
        }
        return total;
    }

    @Override
    public synchronized int getPartCount() {
        return paths.size();
    }

    @Override
    public synchronized void deletePart() {
        if (paths.isEmpty()) {
            return;
        }
        int last = paths.size() - 1;
        new File(paths.remove(last)).delete();
        durations.remove(last);
    }

    @Override
    public synchronized void deleteAllPart() {
        while (!paths.isEmpty()) {
            deletePart();
        }
    }
}
