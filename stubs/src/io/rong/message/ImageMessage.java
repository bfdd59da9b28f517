// Stand-in for Rong IM SDK (not served here): image message content (thumbnail and local file).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private boolean isFull;

    /**
     * This stub keeps thumUri but encode never writes it, whereas Rong's ImageMessage puts the
     * thumbnail into its JSON.
     */
    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        message.isFull = isFull;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("localPath", localUri == null ? null : localUri.toString());
            json.put("isFull", isFull);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return encodeJson(json);
    }

    @Override
    public String toString() {
        return "ImageMessage{localUri=" + localUri + "}";
    }
}
