/*
 * Holds four registration strings that callers can set but not read back, since the class has no
 * getters.
 */
package com.ralbetec.babybus.android.main.push.bean;

/**
 * 推送注册信息
 */
public class PushInfo {
    private String VersionCode;
    private String DeviceName;
    private String ProductId;
    private String Signature;

    public void setVersionCode(String versionCode) {
        VersionCode = versionCode;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }
}
