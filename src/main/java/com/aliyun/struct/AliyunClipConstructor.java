/*
 * Keeps an ordered, editable list of video and image clips, first filled from stored clip records
 * and then changed by index. Most mutators report a null clip or a bad index as a negative code,
 * and a successful add returns the new clip's position. The file-based addVideo and addImage read
 * the source with platform decoders before they build a clip and append it through addMediaClip.
 */
package com.aliyun.struct;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.struct.common.AliyunClip;
import com.aliyun.struct.common.AliyunDisplayMode;
import com.aliyun.struct.common.AliyunImageClip;
import com.aliyun.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.internal.common.project.Clip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AliyunClipConstructor implements AliyunIClipConstructor {

    /**
     * List order is clip order, and the indexes that the add methods return point into this list.
     */
    private List<AliyunClip> mMediaClips;

    /**
     * Builds a video or image clip from each stored record according to its kind; a null initData
     * leaves the list empty.
     */
    public AliyunClipConstructor(List<Clip> initData) {
        mMediaClips = new ArrayList<>();
        if (initData != null) {
            AliyunClip aliyunClip = null;
            for (Clip clip : initData) {
                if (clip.isVideo()) {
                    aliyunClip = new AliyunVideoClip.Builder()
                            .overlapDuration(clip.getOverlapDuration())
                            .source(clip.getSrc())
                            .startTime(clip.getStartTime())
                            .endTime(clip.getEndTime())
                            .displayMode(AliyunDisplayMode.getInstanceByValue(clip.getDisplayMode()))
                            .startTime(clip.getStartTime())
                            .endTime(clip.getEndTime())
                            .rotation(clip.getRotation())
                            .inAnimation(clip.getInAnimation())
                            .outAnimation(clip.getOutAnimation())
                            .inDuration(clip.getInDuration())
                            .outDuration(clip.getOutDuration())
                            .id(clip.getId())
                            .build();
                } else if (clip.isImage()) {
                    aliyunClip = new AliyunImageClip.Builder()
                            .displayMode(AliyunDisplayMode.getInstanceByValue(clip.getDisplayMode()))
                            .duration(clip.getDuration())
                            .id(clip.getId())
                            .inAnimation(clip.getInAnimation())
                            .inDuration(clip.getInDuration())
                            .outAnimation(clip.getOutAnimation())
                            .outDuration(clip.getOutDuration())
                            .source(clip.getSrc())
                            .build();
                }
                mMediaClips.add(aliyunClip);
            }
        }
    }

    @Override
    public int addMediaClip(AliyunClip clip) {
        // A null clip gives -700026 and leaves the list unchanged.
        if (clip == null) {
            return -700026;
        }
        mMediaClips.add(clip);
        // Returns the new last index, e.g. 3 after adding to a list of three.
        return getMediaPartCount() - 1;
    }

    @Override
    public int addMediaClip(int index, AliyunClip aliyunClip) {
        if(aliyunClip == null){
            return -700026;
        }
        // The index must name an existing slot, so inserting at size, the append position, is
        // rejected with -700025; on an empty list every index fails.
        if(index < 0 || index >= getMediaPartCount()) {
            return -700025;
        }else {
            // The clip now at index and every later one move one place to the right.
            mMediaClips.add(index,aliyunClip);
        }
        return index;
    }


    @Override
    public int updateMediaClip(int index, AliyunClip aliyunClip) {
        if(aliyunClip == null){
            return -700026;
        }
        if(index < 0 || index >= getMediaPartCount()) {
            return -700025;
        }else {
            // Replaces the clip in place, so the count does not change.
            mMediaClips.set(index,aliyunClip);
        }
        return index;
    }

    @Override
    public int deleteMediaClip() {
        // Deleting from an empty list returns -700027.
        if(getMediaPartCount() == 0){
            return -700027;
        }
        // Removes only the last clip.
        mMediaClips.remove(getMediaPartCount() - 1);
        return 0;
    }

    @Override
    public int deleteMediaClip(int index) {
        // Uses the same range rule as the other index methods; on success the later clips shift
        // left by one.
        if(index < 0 || index >= getMediaPartCount()){
            return -700025;
        }
        mMediaClips.remove(index);
        return 0;
    }

    @Override
    public AliyunClip getMediaPart(int index) {
        // An out-of-range index returns null here, not an error code.
        if(index < 0 || index >= getMediaPartCount()){
            return null;
        }
        return mMediaClips.get(index);
    }

    @Override
    public int getMediaPartCount() {
        return mMediaClips.size();
    }

    @Override
    public List<AliyunClip> getAllClips() {
        // Fills the list with size nulls first because Collections.copy needs a destination at
        // least as long as the source; the copy shares the clip objects themselves.
        List<AliyunClip> copy = new ArrayList<>(Arrays.asList(new AliyunClip[getMediaPartCount()]));
        Collections.copy(copy, mMediaClips);
        return copy;
    }

    /**
     * clips must not be null, because its size is read at once.
     */
    @Override
    public void updateAllClips(List<AliyunClip> clips) {
        mMediaClips.clear();
        // Padding the cleared list with nulls up to the new size lets Collections.copy fill every
        // slot; the caller's list is copied, not kept, so later changes to it do not reach this
        // one.
        AliyunClip[] c = new AliyunClip[clips.size()];
        Collections.addAll(mMediaClips, c);
        Collections.copy(mMediaClips, clips);
    }

    @Override
    public void swap(int i, int j) {
        // Swapping a position with itself is a no-op.
        if (i == j) {
            return;
        }
        // Any out-of-range index, too high or negative, makes the swap quietly do nothing.
        if (i >= getMediaPartCount() || j >= getMediaPartCount()) {
            return;
        }
        if (i < 0 || i >= getMediaPartCount() || j < 0 || j >= getMediaPartCount()) {
            return;
        }
        Collections.swap(mMediaClips, i, j);
    }

    @Override
    public int addVideo(String path, long inDuration, long outDuration, long overlapDuration,
                        AliyunDisplayMode displayMode) throws IOException {
        // Reads the file's duration so the whole video can be added as one clip running from 0 to
        // its length.
        MediaMetadataRetriever mediaMetadata = new MediaMetadataRetriever();

        try {
            mediaMetadata.setDataSource(path);
            // The duration metadata is a millisecond string; a missing value makes parseLong
            // throw, which the catch below handles.
            long duration = Long.parseLong(mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return addVideo(path, 0, duration, inDuration, outDuration, overlapDuration, displayMode);
        } catch (Exception e) {
            Log.e("AliYunLog", "Imported video file is invalid!");
            return -100002;
        } finally {
            // The retriever is released on every path, including both returns.
            mediaMetadata.release();
        }

    }

    @Override
    public int addVideo(String path, long st, long ed, long inDuration, long outDuration, long overlapDuration, AliyunDisplayMode displayMode) {
        // Unlike the index methods, a reversed range throws instead of returning a code; ed equal
        // to st is accepted.
        if(ed < st) {
            throw new RuntimeException("video duration invalid");
        }
        // Both animations are fixed at 0, while the in and out durations come from the caller.
        AliyunVideoClip videoClip = new AliyunVideoClip.Builder()
                .source(path).overlapDuration(overlapDuration).startTime(st).endTime(ed).displayMode(displayMode)
                .inDuration(inDuration)
                .inAnimation(0)
                .outDuration(outDuration)
                .outAnimation(0)
                .build();


        // The clip is never null here, so this returns the new last index.
        return addMediaClip(videoClip);
    }

    @Override
    public int addImage(String imagePath, long inDuration, long outDuration, long overlapDuration, long duration, AliyunDisplayMode displayMode) {


        // inJustDecodeBounds reads only the header, filling outWidth, outHeight and outMimeType
        // without decoding pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Rejects an image smaller than 2 by 2 pixels or one whose MIME type is missing or not
        // image, e.g. a 1 by 500 image returns -100004; a file that cannot be read leaves the
        // width at -1 and fails as well.
        if (options.outWidth < 2 || options.outHeight < 2 || TextUtils.isEmpty(options.outMimeType) || !options.outMimeType.startsWith("image")) {
            Log.e("AliYunLog", "Not supported image for path '" + imagePath + "'");
            return -100004;
        }

        AliyunImageClip imageClip = new AliyunImageClip.Builder().source(imagePath)
                .overlapDuration(overlapDuration)
                .duration(duration)
                .displayMode(displayMode)
                .inAnimation(0)
                .outAnimation(0)
                .inDuration(inDuration)
                .outDuration(outDuration)
                .build();
        return addMediaClip(imageClip);
    }

    @Override
    public void removeMedia(int index) {
        // The return code of deleteMediaClip is dropped, so a bad index does nothing and reports
        // nothing.
        deleteMediaClip(index);
    }

    @Override
    public void removeVideo(String path) throws IllegalAccessException {
        // Always throws IllegalAccessException, whatever the path.
        throw new IllegalAccessException("This function is deprecated");
    }
}
