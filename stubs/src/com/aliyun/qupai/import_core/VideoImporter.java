// Stand-in for Aliyun short-video SDK (not served here): the video importer (its transcoding is native); what its log tasks read the imported files with.
package com.aliyun.qupai.import_core;

import android.media.MediaMetadataRetriever;

class VideoImporter {
    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
}
