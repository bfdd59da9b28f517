/*
 * Holds a location message for the chat list: sender avatar, coordinates, place name, address and
 * map snapshot image. Its content type is always LOCATION, and the fields are set once in the
 * constructor.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 位置消息
 */
public class LocationChatContent implements ChatContent {
    private String avatar;
    /**
     * Coordinates are kept as strings, so callers must parse them before using them as numbers.
     */
    private String latitude;
    private String longitude;
    private String locationName;
    private String locationAddress;
    private String mapImage;//地图截图

    public LocationChatContent(String avatar, String latitude, String longitude, String locationName,
                               String locationAddress, String mapImage) {
        this.avatar = avatar;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        this.mapImage = mapImage;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getMapImage() {
        return mapImage;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.LOCATION;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
