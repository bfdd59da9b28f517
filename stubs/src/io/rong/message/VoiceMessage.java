// Stand-in for Rong IM SDK (not served here): voice message content (local file and duration in seconds).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:VcMsg", flag = 3)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // This stub sends the file's URI string, whereas Rong's VoiceMessage sends the Base64
            // audio data.
            json.put("uri", uri == null ? null : uri.toString());
            json.put("duration", duration);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return encodeJson(json);
    }

    @Override
    public String toString() {
        return "VoiceMessage{uri=" + uri + ", duration=" + duration + "}";
    }
}
