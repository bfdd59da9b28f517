/*
 * Turns one raw chat record, given as a type string plus JSON, into an HNChatMsg for display.
 * getChatMsg picks the fastjson target class from the type, multiplies the record's time string by
 * 1000 in place, and hands the parsed object to the matching builder. Each builder parses that
 * time back to a long, using 0 if it is empty, and picks the sender's display name by comparing
 * the sender id with meId. It then wraps the type-specific fields in a ChatContent subclass. An
 * unknown type, or JSON that parses to null, yields null.
 */
package cn.calsaza.uikit.ui.chat.helper;

import android.text.TextUtils;

import cn.calsaza.nativeui.common.kumanIM.FileContent;
import cn.calsaza.nativeui.common.kumanIM.LinkContent;
import cn.calsaza.nativeui.common.kumanIM.LocationContent;
import cn.calsaza.nativeui.common.kumanIM.PrivateApplyMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateAudioMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateImageMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLinkMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLocationMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateRecFriendMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateTextMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateVideoMsg;
import cn.calsaza.nativeui.common.kumanIM.RecFriendContent;
import cn.calsaza.uikit.ui.chat.model.ApplyChatContent;
import cn.calsaza.uikit.ui.chat.model.AudioChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatContent;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.LinkChatContent;
import cn.calsaza.uikit.ui.chat.model.LocationChatContent;
import cn.calsaza.uikit.ui.chat.model.RecFriendChatContent;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;
import cn.calsaza.uikit.ui.chat.model.VideoChatContent;

import com.alibaba.fastjson.JSON;

public class ParseChatMsgHelper {
    /**
     * Returns null for any chatType outside the eight handled strings. Example: type "text" with
     * time "1600" gives a message whose time is 1600000. A time string that is not a decimal
     * number makes Long.parseLong throw NumberFormatException, which is not caught here.
     */
    public static HNChatMsg getChatMsg(String chatType, String jsonContent, String meId, String meName, String otherName) {
        HNChatMsg message = null;

        if ("text".equals(chatType)) {
            PrivateTextMsg msg = JSON.parseObject(jsonContent, PrivateTextMsg.class);
            if (msg != null) {

                // The scaling happens once here, before the builder runs, so the builder parses
                // the already multiplied value and must not multiply again.
                if (!TextUtils.isEmpty(msg.getTime())) msg.setTime(String.valueOf(Long.parseLong(msg.getTime()) * 1000));
                message = getParsedTextMessage(msg, meId, meName, otherName);
            }
        } else if ("image".equals(chatType)) {
            PrivateImageMsg msg = JSON.parseObject(jsonContent, PrivateImageMsg.class);
            if (msg != null) {

                if (!TextUtils.isEmpty(msg.getTime())) msg.setTime(String.valueOf(Long.parseLong(msg.getTime()) * 1000));
                message = getParsedImageMessage(msg, meId, meName, otherName);
            }
        } else if ("audio".equals(chatType)) {
            PrivateAudioMsg msg = JSON.parseObject(jsonContent, PrivateAudioMsg.class);
            if (msg != null) {

                if (!TextUtils.isEmpty(msg.getTime())) msg.setTime(String.valueOf(Long.parseLong(msg.getTime()) * 1000));
                message = getParsedAudioMessage(msg, meId, meName, otherName);
            }
        } else if ("video".equals(chatType)) {
            PrivateVideoMsg msg = JSON.parseObject(jsonContent, PrivateVideoMsg.class);
            if (msg != null) {

                if (!TextUtils.isEmpty(msg.getTime())) msg.setTime(String.valueOf(Long.parseLong(msg.getTime()) * 1000));
                message = getParsedVideoMessage(msg, meId, meName, otherName);
            }
        } else if ("apply".equals(chatType)) {
            PrivateApplyMsg msg = JSON.parseObject(jsonContent, PrivateApplyMsg.class);
            if (msg != null) {

                if (!TextUtils.isEmpty(msg.getTime())) msg.setTime(String.valueOf(Long.parseLong(msg.getTime()) * 1000));
                message = getParsedApplyMessage(msg, meId, meName, otherName);
            }
        } else if ("mapshare".equals(chatType)) {
            // Location messages arrive under the type string "mapshare".
            PrivateLocationMsg msg = JSON.parseObject(jsonContent, PrivateLocationMsg.class);
            if (msg != null) {

                if (!TextUtils.isEmpty(msg.getTime())) msg.setTime(String.valueOf(Long.parseLong(msg.getTime()) * 1000));
                message = getParsedLocationMessage(msg, meId, meName, otherName);
            }
        } else if ("recfriend".equals(chatType)) {
            PrivateRecFriendMsg msg = JSON.parseObject(jsonContent, PrivateRecFriendMsg.class);
            if (msg != null) {

                if (!TextUtils.isEmpty(msg.getTime())) msg.setTime(String.valueOf(Long.parseLong(msg.getTime()) * 1000));
                message = getParsedRecFriendMessage(msg, meId, meName, otherName);
            }
        } else if ("link".equals(chatType)) {
            PrivateLinkMsg msg = JSON.parseObject(jsonContent, PrivateLinkMsg.class);
            if (msg != null) {

                if (!TextUtils.isEmpty(msg.getTime())) msg.setTime(String.valueOf(Long.parseLong(msg.getTime()) * 1000));
                message = getParsedLinkMessage(msg, meId, meName, otherName);
            }
        }
        return message;
    }

    /**
     * Unlike the other builders, this one returns null when the content object is missing instead
     * of filling in blanks. It also uses message type 30 whoever the sender is.
     */
    private static HNChatMsg getParsedLinkMessage(PrivateLinkMsg msg, String meId, String meName, String otherName) {
        if (msg == null || msg.getContent() == null) {
            return null;
        }
        String senderId = msg.getSendId();
        long time = 0;
        if (!TextUtils.isEmpty(msg.getTime())) {
            time = Long.parseLong(msg.getTime());
        }

        LinkContent content = msg.getContent();
        LinkChatContent chatContent = new LinkChatContent(content.getLinkImage(), content.getTitle(),
                content.getPrice(), content.getLink(), senderId.equals(meId) ? meName : otherName);

        return new HNChatMsg(30, time, chatContent);
    }

    /**
     * The content is passed through as parsed, with no null substitution.
     */
    private static HNChatMsg getParsedApplyMessage(PrivateApplyMsg msg, String meId, String meName, String otherName) {
        if (msg == null) {
            return null;
        }
        String senderId = msg.getSendId();
        long time = 0;
        if (!TextUtils.isEmpty(msg.getTime())) {
            time = Long.parseLong(msg.getTime());
        }

        ApplyChatContent chatContent = new ApplyChatContent(
                msg.getContent(),
                senderId.equals(meId) ? meName : otherName
        );

        // Type is 32 when the sender id equals meId and 31 otherwise; every builder except the
        // link one uses this rule.
        return new HNChatMsg(senderId.equals(meId) ? 32 : 31, time, chatContent);
    }

    private static HNChatMsg getParsedTextMessage(PrivateTextMsg msg, String meId, String meName, String otherName) {
        if (msg == null) {
            return null;
        }
        String senderId = msg.getSendId();
        long time = 0;
        if (!TextUtils.isEmpty(msg.getTime())) {
            time = Long.parseLong(msg.getTime());
        }

        TextChatContent chatContent = new TextChatContent(
                ChatContent.ContentType.TEXT,
                msg.getContent(),
                senderId.equals(meId) ? meName : otherName
        );

        return new HNChatMsg(senderId.equals(meId) ? 32 : 31, time, chatContent);
    }

    private static HNChatMsg getParsedImageMessage(PrivateImageMsg msg, String meId, String meName, String otherName) {
        if (msg == null) {
            return null;
        }
        String senderId = msg.getSendId();
        long time = 0;
        if (!TextUtils.isEmpty(msg.getTime())) {
            time = Long.parseLong(msg.getTime());
        }
        FileContent content = msg.getContent();
        // A missing content object gives an empty image URL rather than null, so the content still
        // builds.
        ImageChatContent imageContent = new ImageChatContent(content == null ? "" : content.getTurl(),
                senderId.equals(meId) ? meName : otherName
        );
        return new HNChatMsg(senderId.equals(meId) ? 32 : 31, time, imageContent);
    }

    private static HNChatMsg getParsedAudioMessage(PrivateAudioMsg msg, String meId, String meName, String otherName) {
        if (msg == null) {
            return null;
        }
        String senderId = msg.getSendId();
        long time = 0;
        if (!TextUtils.isEmpty(msg.getTime())) {
            time = Long.parseLong(msg.getTime());
        }

        FileContent content = msg.getContent();
        // A missing content gives an empty URL and a duration of 0. The trailing false is passed
        // unchanged for every audio message.
        AudioChatContent audioChatContent = new AudioChatContent(content == null ? "" : content.getAudioUrl(),
                content == null ? 0 : content.getAudioTime(),
                senderId.equals(meId) ? meName : otherName,
                false
        );
        return new HNChatMsg(senderId.equals(meId) ? 32 : 31, time, audioChatContent);
    }

    private static HNChatMsg getParsedVideoMessage(PrivateVideoMsg msg, String meId, String meName, String otherName) {
        if (msg == null) {
            return null;
        }
        String senderId = msg.getSendId();
        long time = 0;
        if (!TextUtils.isEmpty(msg.getTime())) {
            time = Long.parseLong(msg.getTime());
        }

        FileContent content = msg.getContent();
        // Video reads its media URL and duration through the same FileContent getters that audio
        // uses, plus the poster; each falls back to "" or 0 when content is missing.
        VideoChatContent videoChatContent = new VideoChatContent(content == null ? "" : content.getAudioUrl(),
                content == null ? "" : content.getPoster(),
                content == null ? 0 : content.getAudioTime(),
                senderId.equals(meId) ? meName : otherName,
                false
        );
        return new HNChatMsg(senderId.equals(meId) ? 32 : 31, time, videoChatContent);
    }

    private static HNChatMsg getParsedRecFriendMessage(PrivateRecFriendMsg msg, String meId, String meName, String otherName) {
        if (msg == null) {
            return null;
        }
        String senderId = msg.getSendId();
        long time = 0;
        if (!TextUtils.isEmpty(msg.getTime())) {
            time = Long.parseLong(msg.getTime());
        }
        RecFriendContent content = msg.getContent();
        // The sender's display name comes first, before the recommended friend's id, name and
        // avatar, and each of those is "" when content is missing.
        RecFriendChatContent recFriendContent = new RecFriendChatContent(
                senderId.equals(meId) ? meName : otherName,
                content == null ? "" : content.getFriendId(),
                content == null ? "" : content.getFriendName(),
                content == null ? "" : content.getFriendAvatar()
        );
        return new HNChatMsg(senderId.equals(meId) ? 32 : 31, time, recFriendContent);
    }

    private static HNChatMsg getParsedLocationMessage(PrivateLocationMsg msg, String meId, String meName, String otherName) {
        if (msg == null) {
            return null;
        }
        String senderId = msg.getSendId();
        long time = 0;
        if (!TextUtils.isEmpty(msg.getTime())) {
            time = Long.parseLong(msg.getTime());
        }
        LocationContent content = msg.getContent();
        // Missing content gives "" for each of the five location fields, so the content still
        // builds with blanks.
        LocationChatContent locationChatContent = new LocationChatContent(
                senderId.equals(meId) ? meName : otherName,
                content == null ? "" : content.getLatitude(),
                content == null ? "" : content.getLongitude(),
                content == null ? "" : content.getLocationName(),
                content == null ? "" : content.getLocationAddress(),
                content == null ? "" : content.getMapImage()
        );
        return new HNChatMsg(senderId.equals(meId) ? 32 : 31, time, locationChatContent);
    }
}
