/*
 * Calls the app's client factories against the server StandInTest starts, with ok and failure
 * waiting for each callback. Failures must reach onFail with the server's code and message. A
 * thread posted through HNClientFactory must then come back in the newest and image post lists.
 */
package cn.calsaza.nativeui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.DownloadClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.PostHomeClientFactory;
import cn.calsaza.nativeui.server.resp.PagePostInfoResp;
import cn.calsaza.nativeui.server.resp.PostDetailResp;
import cn.calsaza.nativeui.server.resp.PostResultResp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Failures, and writes that later reads return, through the app's factories. */
public class ServerWriteTest extends StandInTest {

    @Test
    public void failuresReachOnFail() {
        HNClientFactory f = new HNClientFactory();
        // User 999 gets code 101 with 暂无数据！. An empty title gets the same code with its own
        // message.
        HNError noMember = failure(cb -> f.getUserInfo("999", cb));
        assertEquals(101, noMember.code());
        assertEquals("暂无数据！", noMember.msg());
        HNError noTitle = failure(cb -> f.post(1, "", "", 0, 0, 1, "9", new JsonArray(), cb));
        assertEquals(101, noTitle.code());
        assertEquals("title is empty", noTitle.msg());
        // A language with no text and an APK path that does not exist both reach onFail with code
        // 404.
        assertEquals(404, failure(cb -> f.getMultiLanguageText("xx-XX", cb)).code());
        assertEquals(404, failure(cb -> new DownloadClientFactory(null).downloadNewerApk("/uploads/none.apk", cb)).code());
    }

    @Test
    public void postedThreadIsListed() {
        // The body is an array of blocks, one text and one image. The listed post's content comes
        // from the text block and its image group from the image block.
        JsonArray body = new JsonArray();
        JsonObject text = new JsonObject();
        text.addProperty("text", "Seen near the park");
        JsonObject image = new JsonObject();
        image.addProperty("image", "/uploads/cat.jpg");
        body.add(text);
        body.add(image);
        PostResultResp result = ok(cb -> new HNClientFactory().post(1, "Lost cat", "Park road", 116.4, 39.9, 1, "9", body, cb));
        assertTrue(result.getPostInfo().getUrl().endsWith(".html"));

        PostHomeClientFactory p = new PostHomeClientFactory();
        // The type argument is given explicitly because ok's T cannot be inferred through the
        // chained getInfoList call.
        PostDetailResp post = this.<PagePostInfoResp>ok(cb -> p.getNewestPostList(9, 1, cb)).getInfoList().get(0);
        assertEquals("Lost cat", post.getTitle());
        assertEquals("Seen near the park", post.getContent());
        assertEquals("Alice", post.getUsername());
        assertEquals(result.getPostInfo().getUrl(), post.getLink());
        assertEquals("/uploads/cat.jpg", this.<PagePostInfoResp>ok(cb -> p.getImagePostList(9, 1, cb)).getInfoList().get(0).getImgGroup()[0]);
        // No video was posted, and the video list for the same user reaches onFail with 101.
        assertEquals(101, failure(cb -> p.getVideoPostList(9, 1, cb)).code());
    }

}
