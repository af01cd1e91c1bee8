/*
 * Holds one snapshot of device and app details together with the access token, in thirteen final
 * fields that are set in constructor order and read back through matching getters. The request URL
 * is kept apart from that snapshot. It is the only field that can change, and it is set by
 * setRequestUrl after construction.
 */
package com.att.halox.common.beans;

/**
 * The device data sent by updateDeviceInfo.
 */
public class UpdateInfoBean {
    private final String accessToken;
    private final String deviceIMSI;
    private final String deviceOS;
    private final String deviceMake;
    private final String deviceModel;
    private final String deviceType;
    private final String deviceIdentifier;
    private final String deviceOSVersion;
    private final String pushToken;
    private final String mkUUID;
    private final String mkVersion;
    private final String mkSDKVersion;
    private final String mkLanguage;
    /**
     * Not among the constructor arguments, so it is null until setRequestUrl is called.
     */
    private String requestUrl;

    /**
     * Takes thirteen Strings by position, so swapping two neighbours still compiles. Callers must
     * keep this order: accessToken, deviceIMSI, deviceOS, deviceMake, deviceModel, deviceType,
     * deviceIdentifier, deviceOSVersion, pushToken, mkUUID, mkVersion, mkSDKVersion, mkLanguage.
     */
    public UpdateInfoBean(String accessToken, String deviceIMSI, String deviceOS, String deviceMake,
                          String deviceModel, String deviceType, String deviceIdentifier, String deviceOSVersion,
                          String pushToken, String mkUUID, String mkVersion, String mkSDKVersion, String mkLanguage) {
        this.accessToken = accessToken;
        this.deviceIMSI = deviceIMSI;
        this.deviceOS = deviceOS;
        this.deviceMake = deviceMake;
        this.deviceModel = deviceModel;
        this.deviceType = deviceType;
        this.deviceIdentifier = deviceIdentifier;
        this.deviceOSVersion = deviceOSVersion;
        this.pushToken = pushToken;
        this.mkUUID = mkUUID;
        this.mkVersion = mkVersion;
        this.mkSDKVersion = mkSDKVersion;
        this.mkLanguage = mkLanguage;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDeviceIMSI() {
        return deviceIMSI;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getDeviceMake() {
        return deviceMake;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getDeviceOSVersion() {
        return deviceOSVersion;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getMkUUID() {
        return mkUUID;
    }

    public String getMkVersion() {
        return mkVersion;
    }

    public String getMkSDKVersion() {
        return mkSDKVersion;
    }

    public String getMkLanguage() {
        return mkLanguage;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
