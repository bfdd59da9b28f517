/*
 * Carries one live-room chat comment (user name, comment text and avatar address) as Rong IM
 * message content. encode turns the three fields, plus any user info the base class supplies, into
 * a UTF-8 JSON object, and the byte[] constructor reads that object back into the fields.
 * Parcelling is a separate path that carries only the three strings.
 */
package cn.calsaza.uikit.ui.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HNLiveComment",
        flag = 16)
public class LiveComment extends MessageContent implements Parcelable {

    private String username;
    private String comment;
    private String avatarUrl;

    public LiveComment() {
    }

    /**
     * Null fields are left out of the JSON, because JSONObject.put with a null value removes the
     * key. User info is added only when the base class returns some.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("comment", comment);
            jsonObject.put("avatarUrl", avatarUrl);
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The method returns null only if this UTF-8 encoding throws.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // should never reach here
            e.printStackTrace();
        }
        return null;
    }

    public LiveComment(String username, String comment, String avatarUrl) {
        this.username = username;
        this.comment = comment;
        this.avatarUrl = avatarUrl;
    }

    /**
     * Reverses encode. A key absent from the JSON leaves its field null rather than empty. A JSON
     * error is printed, and fields read before it keep their values.
     */
    public LiveComment(byte[] data) {
        String json = null;
        try {
            json = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("username"))
                username = jsonObject.optString("username");

            if (jsonObject.has("comment"))
                comment = jsonObject.optString("comment");

            if (jsonObject.has("avatarUrl"))
                avatarUrl = jsonObject.optString("avatarUrl");

            // getJSONObject throws if "user" is present but is not an object, and the catch then
            // keeps the three strings already read.
            if (jsonObject.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the strings in the same order writeToParcel writes them, so changing one order without
     * the other swaps fields.
     */
    private LiveComment(Parcel in) {
        username = ParcelUtils.readFromParcel(in);
        comment = ParcelUtils.readFromParcel(in);
        avatarUrl = ParcelUtils.readFromParcel(in);
    }

    public static final Parcelable.Creator<LiveComment> CREATOR = new Parcelable.Creator<LiveComment>() {
        @Override
        public LiveComment createFromParcel(Parcel source) {
            return new LiveComment(source);
        }

        @Override
        public LiveComment[] newArray(int size) {
            return new LiveComment[size];
        }
    };

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getComment() {
        return comment;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the three strings are written, so user info set from JSON is not carried through a
     * parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, username);
        ParcelUtils.writeToParcel(dest, comment);
        ParcelUtils.writeToParcel(dest, avatarUrl);
    }
}
