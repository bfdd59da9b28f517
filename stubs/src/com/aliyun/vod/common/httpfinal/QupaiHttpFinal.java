// Stand-in for Aliyun short-video SDK (not served here): initOkHttpFinal builds the shared OkHttp client of the SDK.
package com.aliyun.vod.common.httpfinal;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class QupaiHttpFinal {
    private static final QupaiHttpFinal instance = new QupaiHttpFinal();

    private OkHttpClient okHttpClient;

    public static QupaiHttpFinal getInstance() {
        return instance;
    }

    public synchronized void initOkHttpFinal() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }
}
