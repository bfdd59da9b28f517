/*
 * Stand-in for the portal's web backend (cn.calsaza.nativeui.server): the routing table.
 * Each path, or service.action of /include/ajax.php, has a handler that answers in the shape the client
 * factory reads: the envelope {"state":100,"info":...} with info a record, an array, or {"list":[...],"pageInfo":{...}};
 * another state with an info string on failure; or a bare body (appConfig, adjs, lang, system time, upload).
 * Collections are named after the action that reads them; writes store into those collections.
 */
package portal.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import portal.device.LocationSetting;
import portal.server.PortalServer.Reply;
import portal.server.PortalServer.Request;

class Routes {
    interface Route {
        Reply answer(Request q);
    }

    private static final String NO_DATA = "暂无数据！";
    private final Store store;
    private final ImSocket im;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> chunks = new HashMap<>();

    Routes(Store store, ImSocket im) {
        this.store = store;
        this.im = im;
        // site, city, navigation, ads, language, config (HNService, HNHomeBService)
        routes.put("/api/appConfig.json", q -> bare("appConfig", q));
        routes.put("json.lang", q -> bare("lang", q, "region"));
        routes.put("json.adjs", q -> {
            List<JsonObject> ads = store.select("adv", q.params, "model", "title", "cityid");
            return Reply.json(ads.isEmpty() || !ads.get(0).has("list") ? new JsonArray() : ads.get(0).get("list"));
        });
        routes.put("siteConfig.adv", object("adv", "model", "title", "cityid"));
        routes.put("siteConfig.siteCity", array("siteConfig.siteCity"));
        routes.put("siteConfig.verifyCityDomain", object("siteConfig.siteCity", "domain"));
        routes.put("siteConfig.verifyCity", this::verifyCity);
        routes.put("siteConfig.touchHomePageFooter", array("siteConfig.touchHomePageFooter", "cityid"));
        routes.put("siteConfig.siteModule", array("siteConfig.siteModule", "cityid"));
        routes.put("siteConfig.touchAllBlock", array("siteConfig.touchAllBlock"));
        routes.put("siteConfig.hotkeywords", array("siteConfig.hotkeywords", "module"));
        routes.put("system.getSysTime", q -> {
            long now = System.currentTimeMillis() / 1000;
            JsonObject time = new JsonObject();
            time.addProperty("now", now);
            time.addProperty("nextHour", (now / 3600 + 1) * 3600);
            return Reply.json(time);
        });
        // news (HNHomeAService, NewsHomeService)
        routes.put("article.alist", list("article.alist", "cityid", "typeid", "flag", "mold"));
        routes.put("article.type", array("article.type", "cityid"));
        routes.put("article.selfmedia_field", array("article.selfmedia_field", "cityid"));
        routes.put("article.selfmedia", q -> {
            q.params.remove("ac_field", "0"); // category 0: every media
            return list("article.selfmedia", "cityid", "ac_field").answer(q);
        });
        routes.put("article.zhuantiList", list("article.zhuantiList", "cityid", "h"));
        routes.put("member.getZan", toggle("article.alist", "id", "uid", null, "id", "upNum", "isZan"));
        routes.put("member.followMember", toggle("article.selfmedia", "id", "from", null, "id", null, "followType"));
        // jobs, classifieds, houses, business, dating, activities (HNHomeA/B, Recruit, Resold, HouseHome services)
        for (String action : new String[]{"job.company", "job.resume", "job.news", "info.ilist", "house.zuList",
                "house.saleList", "house.tuantotal", "house.zjUserList", "house.news", "house.zjComList",
                "dating.memberList", "huodong.hlist", "info.ilist_v2", "info.shopList", "waimai.shopList"}) {
            routes.put(action, list(action, "cityid", "rec", "typeid"));
        }
        routes.put("job.post", list("job.post", "cityid", "typeid"));
        routes.put("job.sentence", list("job.sentence", "cityid", "type"));
        routes.put("job.config", object("job.config"));
        routes.put("house.loupanList", list("house.loupanList", "cityid", "filter"));
        routes.put("business.blist", list("business.blist", "cityid", "store"));
        for (String action : new String[]{"house.touchHomePageNav", "house.touchHomePageMenu", "house.touchLoupanPrice",
                "house.touchHouseRoom", "house.touchArea", "info.type", "waimai.shopType", "shop.type"}) {
            routes.put(action, array(action, "cityid", "type"));
        }
        // mall (MallHomeService)
        routes.put("shop.slist", list("shop.slist", "typeid", "flag", "limited", "store"));
        routes.put("shop.store", list("shop.store", "rec"));
        routes.put("shop.news", list("shop.news"));
        routes.put("member.collect", toggle("shop.store", "id", null, "type", "id", null, "collect"));
        // forum posts (PostHomeService, HNService)
        routes.put("tieba.tlist", list("tieba.tlist", "cityid", "ispic", "typeid"));
        routes.put("tieba.type", q -> {
            q.params.putIfAbsent("type", "0");
            return array("tieba.type", "type>parentid").answer(q);
        });
        routes.put("tieba.getFormat", object("tieba.getFormat", "cityid"));
        routes.put("tieba.sendPublish", this::post);
        routes.put("member.qiandaoUrl", object("member.qiandaoUrl"));
        routes.put("/include/videoUrl.php", q -> {
            JsonObject video = store.first("videoUrl", "link", q.param("url"));
            JsonObject body = new JsonObject();
            body.addProperty("state", video == null ? "error" : "success");
            body.addProperty("url", video == null ? "" : Store.text(video, "url"));
            return Reply.json(body);
        });
        // short videos, comments, likes and follows (CommunityService)
        routes.put("circle.tlist", list("circle.tlist", "cityid", "userId"));
        routes.put("circle.dynamicbrowse", q -> store.update("circle.tlist", "id", q.param("id"), "click", 1, null, null) > 0
                ? Reply.ok("ok") : Reply.fail(101, NO_DATA));
        routes.put("circle.Fabulous", toggle("circle.tlist", "did", "dzuid", null, "id", "upCount", "up"));
        routes.put("circle.followMember", toggle("circle.tlist", "id", null, null, "userId", null, "followType"));
        routes.put("member.getComment", q -> {
            q.params.putIfAbsent("pid", "0");
            return list("member.getComment", "aid", "type", "pid").answer(q);
        });
        routes.put("member.getChildComment", list("member.getComment", "pid"));
        routes.put("member.sendComment", this::comment);
        routes.put("member.replyComment", this::comment);
        routes.put("member.dingComment", toggle("member.getComment", "id", null, "type", "id", "zan", "zan_has"));
        routes.put("member.complain", add("member.complain", "aid"));
        // members, dating, live (HNService)
        routes.put("member.detail", object("member.detail", "id"));
        routes.put("member.message", this::unread);
        routes.put("dating.getChatUserInfo", object("dating.getChatUserInfo", "from", "to"));
        routes.put("dating.visitOper", add("dating.visitOper", "id"));
        routes.put("dating.putCircle", this::postDynamic);
        routes.put("siteConfig.getRongCloudToken", q -> Reply.ok(Store.text(token("siteConfig.getRongCloudToken", q.param("id")), "token")));
        routes.put("siteConfig.getChatTalk", pairs("siteConfig.getChatTalk", "userid1", "userid2"));
        routes.put("siteConfig.sendChatTalk", add("siteConfig.getChatTalk", "from", "to", "msg"));
        routes.put("live.getLiveNum", object("live.getLiveNum", "Streamname"));
        routes.put("live.describeLiveStreamOnlineUserNum", object("live.describeLiveStreamOnlineUserNum", "StreamName"));
        routes.put("live.updateTime", add("live.updateTime", "id"));
        routes.put("live.createRoom", this::createRoom);
        routes.put("live.getChatDetail", object("live.getChatDetail", "h_id"));
        routes.put("live.chatTalk", add("live.chatTalk", "chatid", "content"));
        // IM (ChatService)
        routes.put("siteConfig.getImToken", this::imToken);
        routes.put("siteConfig.applyFriend", this::applyFriend);
        routes.put("siteConfig.getImFriendList", this::friends);
        routes.put("siteConfig.searchMember", this::searchMember);
        routes.put("siteConfig.joinChatRoom", this::joinRoom);
        routes.put("siteConfig.sendImChatRoom", this::sendRoomMsg);
        routes.put("siteConfig.getImChatRoomLog", list("siteConfig.getImChatRoomLog", "mark"));
        routes.put("siteConfig.sendImChat", this::sendChatMsg);
        routes.put("siteConfig.getImChatLog", pairs("siteConfig.getImChatLog", "from", "to"));
        // uploads (UploadFileService, HNService's deletes)
        routes.put("/include/upload.inc.php", this::upload);
        googleMaps();
        // the data's files ({name, base64}) are served at /uploads/<name> as uploaded ones are
        for (JsonObject file : store.select("files", new HashMap<>())) {
            files.put(Store.text(file, "name"), Base64.getDecoder().decode(Store.text(file, "base64")));
        }
    }

    Reply answer(Request q) {
        String key = q.path;
        if ("/include/ajax.php".equals(q.path)) {
            String action = q.param("action") != null ? q.param("action") : q.param("template");
            key = q.param("service") + "." + action;
        } else if ("/include/json.php".equals(q.path)) {
            key = "json." + q.param("action");
        } else if (q.path.startsWith("/uploads/")) {
            byte[] file;
            synchronized (files) {
                file = files.get(q.path.substring("/uploads/".length()));
            }
            String type = URLConnection.guessContentTypeFromName(q.path);
            return file == null ? Reply.notFound() : new Reply(200, type == null ? "application/octet-stream" : type, file);
        }
        Route route = routes.get(key);
        if (route != null) {
            return route.answer(q);
        }
        return key.equals(q.path) ? Reply.notFound() : Reply.fail(200, "unknown action: " + key);
    }

    // ---- handler kinds ----

    /** info {list, pageInfo}: the matching records, paged by page and pageSize (or pagesize). */
    private Route list(String collection, String... filters) {
        return q -> page(q, store.select(collection, q.params, filters));
    }

    private Route array(String collection, String... filters) {
        return q -> {
            List<JsonObject> records = store.select(collection, q.params, filters);
            return records.isEmpty() ? Reply.fail(101, NO_DATA) : Reply.ok(Store.array(records));
        };
    }

    private Route object(String collection, String... filters) {
        return q -> {
            List<JsonObject> records = store.select(collection, q.params, filters);
            return records.isEmpty() ? Reply.fail(101, NO_DATA) : Reply.ok(records.get(0));
        };
    }

    /** Stores the request's params as a record; each required param must be given. */
    private Route add(String collection, String... required) {
        return q -> {
            for (String name : required) {
                if (empty(q.param(name))) {
                    return Reply.fail(101, name + " is empty");
                }
            }
            JsonObject record = new JsonObject();
            q.params.forEach((k, v) -> {
                if (!k.equals("service") && !k.equals("action")) {
                    record.addProperty(k, v);
                }
            });
            record.addProperty("pubdate", now());
            store.add(collection, record);
            return Reply.ok("ok");
        };
    }

    /** Messages between two parties (either way round), paged. */
    private Route pairs(String collection, String aParam, String bParam) {
        return q -> {
            String a = q.param(aParam);
            String b = q.param(bParam);
            List<JsonObject> result = new ArrayList<>();
            for (JsonObject m : store.select(collection, q.params)) {
                String from = Store.text(m, "from");
                String to = Store.text(m, "to");
                if (a != null && b != null && (a.equals(from) && b.equals(to) || a.equals(to) && b.equals(from))) {
                    result.add(m);
                }
            }
            return page(q, result);
        };
    }

    /**
     * A like, follow or favourite of the record(s) whose idField equals the idParam, by the userParam (if any):
     * toggled, or set by modeParam "add"/"del". The target's count field and flag field follow it.
     */
    private Route toggle(String target, String idParam, String userParam, String modeParam,
                         String idField, String countField, String flagField) {
        return q -> {
            String id = q.param(idParam);
            if (empty(id)) {
                return Reply.fail(101, idParam + " is empty");
            }
            String user = userParam == null || q.param(userParam) == null ? "" : q.param(userParam);
            String key = target + "|" + flagField + "|" + id + "|" + user;
            boolean on;
            synchronized (store) {
                boolean was = store.first("likes", "key", key) != null;
                String mode = modeParam == null ? null : q.param(modeParam);
                on = mode == null ? !was : !"del".equals(mode);
                if (on && !was) {
                    JsonObject like = new JsonObject();
                    like.addProperty("key", key);
                    store.add("likes", like);
                } else if (!on && was) {
                    store.remove("likes", "key", key);
                }
                if (on != was) {
                    store.update(target, idField, id, countField, on ? 1 : -1, flagField, on ? "1" : "0");
                }
            }
            return Reply.ok(on ? "add" : "del");
        };
    }

    private Reply page(Request q, List<JsonObject> records) {
        int size = q.intParam("pageSize", q.intParam("pagesize", 10));
        size = size > 0 ? size : 10;
        int page = Math.max(1, q.intParam("page", 1));
        int from = (page - 1) * size;
        if (from >= records.size()) {
            return Reply.fail(101, NO_DATA);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("page", page);
        pageInfo.addProperty("pageSize", size);
        pageInfo.addProperty("totalPage", (records.size() + size - 1) / size);
        pageInfo.addProperty("totalCount", records.size());
        int all = records.size();
        for (JsonObject record : records) {
            all += record.has("lower") && record.get("lower").isJsonObject() ? record.getAsJsonObject("lower").getAsJsonArray("list").size() : 0;
        }
        pageInfo.addProperty("totalCountAll", all);
        JsonObject info = new JsonObject();
        info.add("list", Store.array(records.subList(from, Math.min(records.size(), from + size))));
        info.add("pageInfo", pageInfo);
        return Reply.ok(info);
    }

    private Reply bare(String collection, Request q, String... filters) {
        List<JsonObject> records = store.select(collection, q.params, filters);
        return records.isEmpty() ? Reply.notFound() : Reply.json(records.get(0));
    }

    // ---- handlers with their own rules ----

    private Reply verifyCity(Request q) {
        for (String name : new String[]{"district", "city", "region"}) {
            String place = q.param(name);
            for (JsonObject city : store.select("siteConfig.siteCity", q.params)) {
                String cityName = Store.text(city, "name");
                if (!empty(place) && !empty(cityName) && place.startsWith(cityName)) {
                    return Reply.ok(city);
                }
            }
        }
        return Reply.fail(101, "city not found");
    }

    private Reply unread(Request q) {
        String user = q.param("userid");
        int im = 0;
        for (JsonObject m : store.select("siteConfig.getImChatLog", q.params)) {
            im += user != null && user.equals(Store.text(m, "tid")) ? 1 : 0;
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("unread", store.select("member.message", q.params, "userid").size());
        pageInfo.addProperty("im", im);
        JsonObject info = new JsonObject();
        info.add("pageInfo", pageInfo);
        return Reply.ok(info);
    }

    /** Forum post: the JSON body {userid, title, address, lng, lat, typeid, cityid, body: [{text|image|video|audio|iframe}]}. */
    private Reply post(Request q) {
        if (q.json == null || empty(q.param("title"))) {
            return Reply.fail(101, "title is empty");
        }
        JsonObject post = new JsonObject();
        for (String name : new String[]{"userid", "title", "address", "lng", "lat", "typeid", "cityid"}) {
            post.addProperty(name, q.param(name));
        }
        StringBuilder content = new StringBuilder();
        JsonArray images = new JsonArray();
        String video = "";
        JsonArray body = q.json.has("body") && q.json.get("body").isJsonArray() ? q.json.getAsJsonArray("body") : new JsonArray();
        for (JsonElement part : body) {
            JsonObject p = part.getAsJsonObject();
            if (p.has("text")) {
                content.append(content.length() > 0 ? "\n" : "").append(p.get("text").getAsString());
            } else if (p.has("image")) {
                images.add(p.get("image"));
            } else if (p.has("video") && video.isEmpty()) {
                video = p.get("video").getAsString();
            }
        }
        JsonObject member = store.first("member.detail", "id", q.param("userid"));
        post.addProperty("username", member == null ? "" : Store.text(member, "nickname"));
        post.addProperty("avatarUrl", member == null ? "" : Store.text(member, "photo"));
        post.addProperty("ipAddress", q.param("address"));
        post.addProperty("content", content.toString());
        post.add("imgGroup", images);
        post.addProperty("isVideo", video.isEmpty() ? 0 : 1);
        post.addProperty("videoUrl", video);
        post.addProperty("ispic", video.isEmpty() ? images.size() > 0 ? 1 : 0 : 2);
        post.addProperty("publishDate", now());
        post.addProperty("publishDate1", nowText());
        post.addProperty("click", "0");
        post.addProperty("reply", "0");
        post.addProperty("share", "0");
        post.addProperty("isTop", 0);
        post.add("body", body);
        post = store.add("tieba.tlist", post);
        String link = q.baseUrl() + "/tieba/detail-" + Store.text(post, "id") + ".html";
        store.edit("tieba.tlist", "id", Store.text(post, "id"), p -> p.addProperty("link", link));
        JsonObject info = new JsonObject();
        info.addProperty("status", "success");
        info.addProperty("url", link);
        return Reply.ok(info);
    }

    /** Dating dynamic: the JSON body {userid, title, type, data: [{image|video}]}, kept in the shape of a circle record. */
    private Reply postDynamic(Request q) {
        JsonArray data = q.json != null && q.json.has("data") && q.json.get("data").isJsonArray()
                ? q.json.getAsJsonArray("data") : new JsonArray();
        if (empty(q.param("userid")) || empty(q.param("title")) && data.size() == 0) {
            return Reply.fail(101, "content is empty");
        }
        JsonObject member = store.first("member.detail", "id", q.param("userid"));
        JsonObject dynamic = new JsonObject();
        dynamic.addProperty("userId", q.param("userid"));
        dynamic.addProperty("username", member == null ? "" : Store.text(member, "nickname"));
        dynamic.addProperty("avatar", member == null ? "" : Store.text(member, "photo"));
        dynamic.addProperty("content", q.param("title"));
        dynamic.addProperty("type", q.param("type"));
        for (JsonElement e : data) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("video") && !dynamic.has("videoUrl")) {
                dynamic.add("videoUrl", item.get("video"));
            } else if (item.has("image") && !dynamic.has("cover")) {
                dynamic.add("cover", item.get("image"));
            }
        }
        dynamic.add("data", data);
        dynamic.addProperty("commentCount", "0");
        dynamic.addProperty("upCount", "0");
        dynamic.addProperty("up", 0);
        dynamic.addProperty("followType", "2");
        store.add("dating.putCircle", dynamic);
        return Reply.ok("ok");
    }

    /** sendComment (aid, content, type) or replyComment (id of the comment answered, content), by the member of the HN_userid cookie. */
    private Reply comment(Request q) {
        String content = q.param("content");
        String parentId = "replyComment".equals(q.param("action")) ? q.param("id") : null;
        JsonObject parent = parentId == null ? null : store.first("member.getComment", "id", parentId);
        if (empty(content)) {
            return Reply.fail(101, "content is empty");
        }
        if (parentId == null && empty(q.param("aid"))) {
            return Reply.fail(101, "aid is empty");
        }
        if (parentId != null && parent == null) {
            return Reply.fail(101, "comment not found");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("aid", parent == null ? q.param("aid") : Store.text(parent, "aid"));
        comment.addProperty("type", parent == null ? q.param("type") : Store.text(parent, "type"));
        comment.addProperty("pid", parent == null ? "0" : parentId);
        comment.addProperty("content", content);
        comment.addProperty("ftime", nowText());
        comment.addProperty("zan", "0");
        comment.addProperty("zan_has", 0);
        JsonObject member = store.first("member.detail", "id", q.cookies.get("HN_userid"));
        JsonObject author = new JsonObject();
        if (member != null) {
            author.addProperty("nickname", Store.text(member, "nickname"));
            author.addProperty("photo", Store.text(member, "photo"));
        }
        comment.add("userinfo", author);
        if (parent != null && parent.has("userinfo")) {
            comment.add("replyUser", parent.get("userinfo"));
        }
        JsonObject lower = new JsonObject();
        lower.addProperty("count", "0");
        lower.add("list", new JsonArray());
        comment.add("lower", lower);
        JsonObject saved = store.add("member.getComment", comment);
        if (parent != null) {
            store.edit("member.getComment", "id", parentId, p -> {
                JsonObject pl = p.has("lower") && p.get("lower").isJsonObject() ? p.getAsJsonObject("lower") : lower.deepCopy();
                JsonArray replies = pl.has("list") && pl.get("list").isJsonArray() ? pl.getAsJsonArray("list") : new JsonArray();
                JsonArray list = new JsonArray();
                list.add(saved);
                list.addAll(replies);
                pl.add("list", list);
                pl.addProperty("count", String.valueOf(list.size()));
                p.add("lower", pl);
            });
        } else {
            store.update("circle.tlist", "id", q.param("aid"), "commentCount", 1, null, null);
        }
        return Reply.ok(saved);
    }

    private Reply createRoom(Request q) {
        synchronized (store) {
            List<JsonObject> rooms = store.select("live.createRoom", q.params, "userid", "id>liveid");
            if (rooms.isEmpty()) {
                JsonObject room = new JsonObject();
                room.addProperty("userid", q.param("userid"));
                room.addProperty("liveid", q.param("id"));
                room.addProperty("chatid", "room-" + UUID.randomUUID().toString().substring(0, 8));
                rooms.add(store.add("live.createRoom", room));
            }
            return Reply.ok(Store.text(rooms.get(0), "chatid"));
        }
    }

    // ---- IM ----

    /** The token record of a user (made at its first request). */
    private JsonObject token(String collection, String user) {
        synchronized (store) {
            JsonObject record = store.first(collection, "userid", user);
            if (record == null) {
                record = new JsonObject();
                record.addProperty("userid", user);
                record.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                record = store.add(collection, record);
            }
            return record;
        }
    }

    /** requestKumanToken (userid) and verifyFriendship (from, userid): {server, token, AccessKeyID, isfriend}. */
    private Reply imToken(Request q) {
        String user = q.param("userid");
        if (empty(user) || !user.matches("[1-9][0-9]*")) {
            return Reply.fail(101, "userid is not a member's"); // e.g. -1, the id of a visitor not signed in
        }
        JsonObject info = new JsonObject();
        info.addProperty("server", "ws://" + q.hostName() + ":" + im.port() + "/");
        info.addProperty("token", Store.text(token("siteConfig.getImToken", user), "token"));
        info.addProperty("AccessKeyID", "portal");
        info.addProperty("isfriend", friendIds(q.param("from")).contains(user) ? 1 : 0);
        return Reply.ok(info);
    }

    private List<String> friendIds(String user) {
        List<String> ids = new ArrayList<>();
        for (JsonObject link : store.select("siteConfig.getImFriendList", new HashMap<>())) {
            String a = Store.text(link, "userid");
            String b = Store.text(link, "tid");
            if (user != null && user.equals(a)) {
                ids.add(b);
            } else if (user != null && user.equals(b)) {
                ids.add(a);
            }
        }
        return ids;
    }

    private Reply applyFriend(Request q) {
        String user = q.param("userid");
        String friend = q.param("tid");
        if (empty(user) || empty(friend) || user.equals(friend)) {
            return Reply.fail(101, "userid and tid must be two members");
        }
        if (!friendIds(user).contains(friend)) {
            JsonObject link = new JsonObject();
            link.addProperty("userid", user);
            link.addProperty("tid", friend);
            store.add("siteConfig.getImFriendList", link);
        }
        return Reply.ok("ok");
    }

    private JsonObject memberCard(String id) {
        JsonObject member = store.first("member.detail", "id", id);
        JsonObject card = new JsonObject();
        card.addProperty("userid", id);
        card.addProperty("nickname", member == null ? "" : Store.text(member, "nickname"));
        card.addProperty("photo", member == null ? "" : Store.text(member, "photo"));
        return card;
    }

    private Reply friends(Request q) {
        JsonArray list = new JsonArray();
        for (String id : friendIds(q.param("userid"))) {
            JsonObject friend = new JsonObject();
            friend.add("userinfo", memberCard(id));
            list.add(friend);
        }
        return list.size() == 0 ? Reply.fail(101, NO_DATA) : Reply.ok(list);
    }

    private Reply searchMember(Request q) {
        String keywords = q.param("keywords");
        JsonArray list = new JsonArray();
        for (JsonObject member : store.select("member.detail", q.params)) {
            String names = Store.text(member, "nickname") + " " + Store.text(member, "username");
            if (!empty(keywords) && names.contains(keywords)) {
                list.add(memberCard(Store.text(member, "id")));
            }
        }
        return list.size() == 0 ? Reply.fail(101, NO_DATA) : Reply.ok(list);
    }

    /** joinChatRoom: from (the member's IM token), userid, mark (the room). */
    private Reply joinRoom(Request q) {
        if (empty(q.param("from")) || empty(q.param("mark"))) {
            return Reply.fail(101, "from and mark are needed");
        }
        synchronized (store) {
            if (store.select("siteConfig.joinChatRoom", q.params, "from", "mark").isEmpty()) {
                JsonObject join = new JsonObject();
                join.addProperty("from", q.param("from"));
                join.addProperty("userid", q.param("userid"));
                join.addProperty("mark", q.param("mark"));
                store.add("siteConfig.joinChatRoom", join);
            }
        }
        return Reply.ok("ok");
    }

    /** sendImChatRoom: from, userid, mark, contentType, content; reaches the other members' websockets. */
    private Reply sendRoomMsg(Request q) {
        String from = q.param("from");
        List<JsonObject> members = store.select("siteConfig.joinChatRoom", q.params, "mark");
        if (members.stream().noneMatch(m -> from != null && from.equals(Store.text(m, "from")))) {
            return Reply.fail(101, "not in the room");
        }
        JsonObject content = new JsonObject();
        content.addProperty("type", "chat");
        content.addProperty("chatRoomId", q.param("mark"));
        content.addProperty("userId", q.param("userid"));
        content.addProperty("content", q.param("content"));
        JsonObject message = message(q, content.toString());
        message.addProperty("mark", q.param("mark"));
        store.add("siteConfig.getImChatRoomLog", message);
        for (JsonObject member : members) {
            if (!from.equals(Store.text(member, "from"))) {
                im.send(Store.text(member, "from"), frame(message));
            }
        }
        return Reply.ok("ok");
    }

    /** sendImChat: from/to (IM tokens), fid/tid (member ids), type, time, contentType and content or content[...]. */
    private Reply sendChatMsg(Request q) {
        if (empty(q.param("from")) || empty(q.param("to")) || empty(q.param("contentType"))) {
            return Reply.fail(101, "from, to and contentType are needed");
        }
        JsonObject content = new JsonObject();
        content.addProperty("type", q.param("type") == null ? "member" : q.param("type"));
        content.addProperty("fid", q.param("fid"));
        content.addProperty("tid", q.param("tid"));
        content.addProperty("time", now()); // the server's time in seconds, as ParseChatMsgHelper reads it
        JsonObject parts = new JsonObject();
        q.params.forEach((k, v) -> {
            if (k.startsWith("content[") && k.endsWith("]")) {
                parts.addProperty(k.substring(8, k.length() - 1), v);
            }
        });
        content.add("content", q.param("content") != null ? new JsonPrimitive(q.param("content")) : parts);
        JsonObject message = message(q, content.toString());
        message.addProperty("to", q.param("to"));
        message.addProperty("fid", q.param("fid"));
        message.addProperty("tid", q.param("tid"));
        store.add("siteConfig.getImChatLog", message);
        im.send(q.param("to"), frame(message));
        return Reply.ok("ok");
    }

    /** A stored message: {from, userid, msgType, content (JSON text), time}; KumanMessage reads msgType and content. */
    private static JsonObject message(Request q, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("from", q.param("from"));
        message.addProperty("userid", q.param("userid"));
        message.addProperty("msgType", q.param("contentType"));
        message.addProperty("content", content);
        message.addProperty("time", System.currentTimeMillis());
        return message;
    }

    private static String frame(JsonObject message) {
        JsonObject frame = new JsonObject();
        frame.add("msgType", message.get("msgType"));
        frame.add("content", message.get("content"));
        return frame.toString();
    }

    // ---- Google's web map service (GoogleMapService, at the portal.google.api setting) ----

    /**
     * Place nearby and text search and reverse geocoding in Google's JSON shape (only what the app reads): the POIs of
     * portal.poi.file, and the fix's place (portal.location.*) for a point near the fix, as the phone's Geocoder gives it.
     */
    private void googleMaps() {
        // Nearby search reads only location and radius and ignores any key or pagetoken. Google's
        // Places API answers REQUEST_DENIED without a valid key, and past 20 results it gives a
        // next_page_token, which is never sent here. If location or radius is missing, this route
        // throws from the parse, whereas Google answers with status INVALID_REQUEST.
        routes.put("/maps/api/place/nearbysearch/json", q -> places("vicinity", LocationSetting.nearby(
                coordinate(q, "location", 0), coordinate(q, "location", 1), Double.parseDouble(q.param("radius")), 20)));
        // Text search here always parses location, so a request with only a query throws. In
        // Google's text search, location is optional and a query alone is enough.
        routes.put("/maps/api/place/textsearch/json", q -> places("formatted_address", LocationSetting.search(
                q.param("query"), null, coordinate(q, "location", 0), coordinate(q, "location", 1), 20)));
        routes.put("/maps/api/geocode/json", q -> {
            LocationSetting.Fix fix = LocationSetting.currentFix();
            JsonArray results = new JsonArray();
            // Reverse geocoding answers only for a point within 0.01 degree of the current fix and
            // gives ZERO_RESULTS anywhere else. Google's geocoder returns addresses for any point
            // it can place. Each result here holds only address_components, with no
            // formatted_address, geometry or place_id as Google's results carry.
            if (fix != null && Math.abs(fix.latitude - coordinate(q, "latlng", 0)) <= 0.01 && Math.abs(fix.longitude - coordinate(q, "latlng", 1)) <= 0.01) {
                JsonArray components = new JsonArray();
                String[][] parts = {{fix.district, "political", "sublocality", "sublocality_level_1"},
                        {fix.city, "locality", "political"}, {fix.province, "administrative_area_level_1", "political"}};
                for (String[] part : parts) {
                    if (part[0] != null) {
                        JsonObject component = new JsonObject();
                        component.addProperty("long_name", part[0]);
                        component.add("types", new Gson().toJsonTree(Arrays.copyOfRange(part, 1, part.length)));
                        components.add(component);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("address_components", components);
                results.add(result);
            }
            return google(results);
        });
    }

    private static double coordinate(Request q, String param, int index) {
        return Double.parseDouble(q.param(param).split(",")[index].trim());
    }

    /**
     * Each place holds only name, the address under the given key, and geometry.location. Google's
     * place results also carry place_id, types and other fields, which a client reading them gets
     * null for here.
     */
    private static Reply places(String addressKey, List<LocationSetting.Poi> pois) {
        JsonArray results = new JsonArray();
        for (LocationSetting.Poi poi : pois) {
            JsonObject place = new JsonObject();
            place.addProperty("name", poi.name);
            place.addProperty(addressKey, poi.address);
            JsonObject location = new JsonObject();
            location.addProperty("lat", poi.lat);
            location.addProperty("lng", poi.lng);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            place.add("geometry", geometry);
            results.add(place);
        }
        return google(results);
    }

    /**
     * The status is only ever OK or ZERO_RESULTS. Google's services can also answer
     * INVALID_REQUEST, REQUEST_DENIED or OVER_QUERY_LIMIT, and those never come from this stub.
     */
    private static Reply google(JsonArray results) {
        JsonObject body = new JsonObject();
        body.add("results", results);
        body.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return Reply.json(body);
    }

    // ---- uploads ----

    /**
     * filetype image/video/audio with the file part "Filedata" (video may come in chunk/chunks parts), answered with
     * the bare UploadResp {state: "SUCCESS", url, turl, ...}; the file is then served at its url.
     * type delatlas/delVideo with picpath deletes a stored file.
     */
    private Reply upload(Request q) {
        String type = q.param("type");
        if ("delatlas".equals(type) || "delVideo".equals(type)) {
            String path = q.param("picpath");
            for (String field : new String[]{"url", "turl"}) {
                JsonObject file = store.first("upload", field, path);
                if (file != null) {
                    store.remove("upload", "id", Store.text(file, "id"));
                    synchronized (files) {
                        files.remove(Store.text(file, "name"));
                    }
                    return Reply.ok("ok");
                }
            }
            return Reply.fail(101, "file not found");
        }
        JsonObject resp = new JsonObject();
        if (q.file == null) {
            resp.addProperty("state", "no file");
            return Reply.json(resp);
        }
        String original = q.fileName.replaceAll("[^\\w.-]", "_");
        int chunkCount = q.intParam("chunks", 1);
        String name;
        byte[] data;
        synchronized (files) {
            if (chunkCount > 1) {
                name = q.param("mod") + "-" + original;
                TreeMap<Integer, byte[]> parts = chunks.computeIfAbsent(name, k -> new TreeMap<>());
                parts.put(q.intParam("chunk", 0), q.file);
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                parts.values().forEach(part -> whole.write(part, 0, part.length));
                data = whole.toByteArray();
            } else {
                name = UUID.randomUUID().toString().substring(0, 8) + "-" + original;
                data = q.file;
            }
            files.put(name, data);
        }
        resp.addProperty("state", "SUCCESS");
        resp.addProperty("url", "/uploads/" + name);
        resp.addProperty("turl", q.baseUrl() + "/uploads/" + name);
        resp.addProperty("fileType", q.param("filetype"));
        resp.addProperty("fileSize", String.valueOf(data.length));
        resp.addProperty("original", q.fileName);
        resp.addProperty("name", name);
        resp.addProperty("type", type == null ? q.param("mod") : type);
        resp.addProperty("poster", "");
        resp.addProperty("width", "");
        resp.addProperty("height", "");
        synchronized (store) {
            store.remove("upload", "name", name);
            store.add("upload", resp.deepCopy());
        }
        return Reply.json(resp);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The time as the portal gives it formatted (publishDate1, ftime): the lists show it as given. */
    private static String nowText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
