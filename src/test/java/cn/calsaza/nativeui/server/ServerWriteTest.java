package cn.calsaza.nativeui.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.CommunityClientFactory;
import cn.calsaza.nativeui.server.client.DownloadClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.PostHomeClientFactory;
import cn.calsaza.nativeui.server.client.UploadFileClientFactory;
import cn.calsaza.nativeui.server.resp.CommunityVideoCommentResp;
import cn.calsaza.nativeui.server.resp.PageCommunityVideoCommentResp;
import cn.calsaza.nativeui.server.resp.PagePostInfoResp;
import cn.calsaza.nativeui.server.resp.PostDetailResp;
import cn.calsaza.nativeui.server.resp.PostResultResp;
import cn.calsaza.nativeui.server.resp.UploadResp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import org.junit.Test;

/** Failures, paging, and writes that later reads return, through the app's factories. */
public class ServerWriteTest extends StandInTest {

    @Test
    public void failuresReachOnFail() {
        HNClientFactory f = new HNClientFactory();
        HNError noMember = failure(cb -> f.getUserInfo("999", cb));
        assertEquals(101, noMember.code());
        assertEquals("暂无数据！", noMember.msg());
        HNError noTitle = failure(cb -> f.post(1, "", "", 0, 0, 1, "9", new JsonArray(), cb));
        assertEquals(101, noTitle.code());
        assertEquals("title is empty", noTitle.msg());
        assertEquals(404, failure(cb -> f.getMultiLanguageText("xx-XX", cb)).code());
        assertEquals(404, failure(cb -> new DownloadClientFactory(null).downloadNewerApk("/uploads/none.apk", cb)).code());
    }

    @Test
    public void commentsArePagedAndRepliesAndLikesAreKept() {
        CommunityClientFactory c = new CommunityClientFactory();
        for (int i = 1; i <= 11; i++) {
            int n = i;
            assertEquals("comment " + n, this.<CommunityVideoCommentResp>ok(cb -> c.sendVideoComment("9001", "comment " + n, cb)).getContent());
        }
        PageCommunityVideoCommentResp first = ok(cb -> c.getAllCommentList("9001", 1, cb));
        assertEquals(10, first.getInfoList().size());
        assertEquals("comment 11", first.getInfoList().get(0).getContent());
        assertEquals(1, first.getPageInfo().getCurrentPage());
        assertEquals(2, first.getPageInfo().getTotalPage());
        assertEquals(11, first.getPageInfo().getTotalCount());
        assertEquals("comment 1", this.<PageCommunityVideoCommentResp>ok(cb -> c.getAllCommentList("9001", 2, cb)).getInfoList().get(0).getContent());
        assertEquals(101, failure(cb -> c.getAllCommentList("9001", 3, cb)).code());

        String id = first.getInfoList().get(0).getId();
        assertEquals("Thanks", this.<CommunityVideoCommentResp>ok(cb -> c.sendCommentReply(id, "Thanks", cb)).getContent());
        assertEquals("add", this.<String>ok(cb -> c.upOrNotComment(id, true, cb)));
        CommunityVideoCommentResp again = this.<PageCommunityVideoCommentResp>ok(cb -> c.getAllCommentList("9001", 1, cb)).getInfoList().get(0);
        assertEquals("1", again.getUpCount());
        assertTrue(again.isUp());
        assertEquals("Thanks", again.getLowerComment().getCommentReplyList().get(0).getContent());
        assertEquals("Thanks", this.<PageCommunityVideoCommentResp>ok(cb -> c.getAllReplyList(id, 1, cb)).getInfoList().get(0).getContent());
        assertEquals("del", this.<String>ok(cb -> c.upOrNotComment(id, false, cb)));
    }

    @Test
    public void postedThreadIsListed() {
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
        PostDetailResp post = this.<PagePostInfoResp>ok(cb -> p.getNewestPostList(9, 1, cb)).getInfoList().get(0);
        assertEquals("Lost cat", post.getTitle());
        assertEquals("Seen near the park", post.getContent());
        assertEquals("Alice", post.getUsername());
        assertEquals(result.getPostInfo().getUrl(), post.getLink());
        assertEquals("/uploads/cat.jpg", this.<PagePostInfoResp>ok(cb -> p.getImagePostList(9, 1, cb)).getInfoList().get(0).getImgGroup()[0]);
        assertEquals(101, failure(cb -> p.getVideoPostList(9, 1, cb)).code());
    }

    @Test
    public void uploadedFileIsServedUntilDeleted() throws Exception {
        byte[] image = "not really a jpeg".getBytes(StandardCharsets.UTF_8);
        UploadResp upload = ok(cb -> new UploadFileClientFactory().uploadPostImage(image, cb));
        assertEquals("SUCCESS", upload.getState());
        assertEquals(String.valueOf(image.length), upload.getFileSize());
        ResponseBody file = ok(cb -> new DownloadClientFactory(null).downloadNewerApk(upload.getTurl(), cb));
        assertArrayEquals(image, file.bytes());

        this.<Void>ok(cb -> new HNClientFactory().deleteDynamicSingleImage(upload.getUrl(), cb));
        assertEquals(404, failure(cb -> new DownloadClientFactory(null).downloadNewerApk(upload.getTurl(), cb)).code());
    }
}
