// Stand-in for Rong IM SDK (not served here): an offline chat message as the push channel hands it to PushMessageReceiver.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only these four fields exist and go through the Parcel in this stub, whereas Rong's class also
 * carries sender, conversation and push id fields.
 */
public class PushNotificationMessage implements Parcelable {
    private String targetUserName;
    private String pushContent;
    private String pushData;
    private long receivedTime;

    public PushNotificationMessage() {
    }

    /** 通知标题：会话对方的名字 */
    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    /** 通知正文 */
    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    /** 发送方附带的数据（本应用为 JSON：sendUser、replyUser） */
    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetUserName);
        dest.writeString(pushContent);
        dest.writeString(pushData);
        dest.writeLong(receivedTime);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            PushNotificationMessage message = new PushNotificationMessage();
            message.targetUserName = source.readString();
            message.pushContent = source.readString();
            message.pushData = source.readString();
            message.receivedTime = source.readLong();
            return message;
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
