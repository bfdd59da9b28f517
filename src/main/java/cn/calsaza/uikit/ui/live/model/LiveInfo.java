/*
 * A plain bean for one live stream's addresses, cover, title, orientation, resolution, id, timing
 * values and stream name, able to pass between Android components as a Parcelable. Values come in
 * through the full constructor or the setters and go out through the getters. They also travel
 * through writeToParcel and the private Parcel constructor, which must handle the fields in
 * exactly the same order.
 */
package cn.calsaza.uikit.ui.live.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveInfo implements Parcelable {

    private String livePushUrl;
    private String livePullUrl;

    private String liveWebUrl;

    private String liveCoverUrl;
    private String liveTitle;

    /**
     * True after the empty constructor. The full constructor and the parcel both overwrite it.
     */
    private boolean isLivePortrait = true;

    /**
     * Zero unless it is set. This class only stores and parcels the value and gives it no meaning.
     */
    private int liveResolution = 0;

    private int liveId;

    /**
     * Stored as given, with no unit or range enforced here.
     */
    private long lastLiveTime;

    /**
     * Stored as given, with no unit or range enforced here.
     */
    private double liveLimitTime;

    private String liveStreamName;

    public LiveInfo() {
        // empty
    }

    public LiveInfo(String livePushUrl, String livePullUrl, String liveWebUrl, String liveCoverUrl, String liveTitle,
                    boolean isLivePortrait, int liveResolution, int liveId, long lastLiveTime, double liveLimitTime, String liveStreamName) {
        this.livePushUrl = livePushUrl;
        this.livePullUrl = livePullUrl;

        this.liveWebUrl = liveWebUrl;

        this.liveCoverUrl = liveCoverUrl;
        this.liveTitle = liveTitle;

        this.isLivePortrait = isLivePortrait;

        this.liveResolution = liveResolution;

        this.liveId = liveId;

        this.lastLiveTime = lastLiveTime;

        this.liveLimitTime = liveLimitTime;

        this.liveStreamName = liveStreamName;
    }

    /**
     * Reads in the order writeToParcel writes: five strings, a byte for the orientation flag, two
     * ints, a long, a double, then the stream name. A new field must sit at the same position in
     * both methods, or every later field will be read from the wrong bytes.
     */
    private LiveInfo(Parcel in) {

        this.livePushUrl = in.readString();
        this.livePullUrl = in.readString();

        this.liveWebUrl = in.readString();

        this.liveCoverUrl = in.readString();
        this.liveTitle = in.readString();

        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        this.isLivePortrait = in.readByte() != 0;

        this.liveResolution = in.readInt();

        this.liveId = in.readInt();

        this.lastLiveTime = in.readLong();

        this.liveLimitTime = in.readDouble();

        this.liveStreamName = in.readString();
    }

    /**
     * The platform uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LiveInfo> CREATOR = new Parcelable.Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel source) {
            return new LiveInfo(source);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public void setLiveCoverUrl(String liveCoverUrl) {
        this.liveCoverUrl = liveCoverUrl;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setLiveLimitTime(double liveLimitTime) {
        this.liveLimitTime = liveLimitTime;
    }

    public void setLivePortrait(boolean livePortrait) {
        isLivePortrait = livePortrait;
    }

    public void setLivePullUrl(String livePullUrl) {
        this.livePullUrl = livePullUrl;
    }

    public void setLivePushUrl(String livePushUrl) {
        this.livePushUrl = livePushUrl;
    }

    public void setLiveResolution(int liveResolution) {
        this.liveResolution = liveResolution;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public void setLiveWebUrl(String liveWebUrl) {
        this.liveWebUrl = liveWebUrl;
    }

    public double getLiveLimitTime() {
        return liveLimitTime;
    }

    public int getLiveId() {
        return liveId;
    }

    public int getLiveResolution() {
        return liveResolution;
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public String getLiveCoverUrl() {
        return liveCoverUrl;
    }

    public String getLivePullUrl() {
        return livePullUrl;
    }

    public String getLivePushUrl() {
        return livePushUrl;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getLiveWebUrl() {
        return liveWebUrl;
    }

    public void setLiveStreamName(String liveStreamName) {
        this.liveStreamName = liveStreamName;
    }

    public String getLiveStreamName() {
        return liveStreamName;
    }

    public boolean isLivePortrait() {
        return isLivePortrait;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.livePushUrl);
        dest.writeString(this.livePullUrl);

        dest.writeString(this.liveWebUrl);

        dest.writeString(this.liveCoverUrl);
        dest.writeString(this.liveTitle);

        // The flag goes out as one byte, 1 for portrait and 0 otherwise.
        dest.writeByte(this.isLivePortrait ? (byte) 1 : 0);

        dest.writeInt(this.liveResolution);

        dest.writeInt(this.liveId);

        dest.writeLong(this.lastLiveTime);

        dest.writeDouble(this.liveLimitTime);

        // Written last, so the Parcel constructor must also read the stream name last.
        dest.writeString(liveStreamName);
    }
}
