// Stand-in for Rong IM SDK (not served here): image message content (thumbnail and local file).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private boolean isFull;

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        message.isFull = isFull;
        return message;
    }

    @Override
    public String toString() {
        return "ImageMessage{localUri=" + localUri + "}";
    }
}
