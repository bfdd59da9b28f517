// Stand-in for Aliyun short-video SDK (not served here): the common fields of a live-pusher event report (the app sets none).
package com.aliyun.clientinforeport;

public class AlivcEventPublicParam {
}
