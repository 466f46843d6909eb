/*
 * Collects device, app, channel and login values through setters only, with no getters, so the
 * object exists to be serialised by HeaderUtils. Renaming or re-casing a field changes the key the
 * server receives. Unset int fields go out as 0 and unset String fields as null, and whether null
 * keys appear at all depends on the serializer's settings.
 */
package com.ralbetec.babybus.android.main.util;

/**
 * The client description HeaderUtils sends with every API request; the field names are the JSON keys.
 */
public class Header {

    /**
     * Like every int field here, this defaults to 0, so a value never set looks the same as an
     * explicit 0.
     */
    private int OSType;
    private int DeviceType;
    private int PlatForm;
    /**
     * Like every String field here, this defaults to null when its setter is never called.
     */
    private String OSVer;
    private String DeviceModel;
    private String DeviceLang;
    private String AppLang;
    /**
     * Stored as an int; callers pass the number they have already worked out.
     */
    private int Net;
    private String Mac;
    private String Screen;
    private String BSSID;
    private String Serial;
    private String OpenID;
    private String IMEI;
    private int DataType;
    private String JbFlag;
    private String IDFA;
    private String IDFV;
    private String RTime;
    private String Token;
    private String SimIDFA;
    private int ProjectID;
    private int ProductID;
    private int CHID;
    private String CHCode;
    private String VerID;
    /**
     * VerCode is an int while VerID is a String, so the two version values take different types.
     */
    private int VerCode;
    private int AccountID;
    private String AccountIDSignature;
    private String LoginSignature;
    /**
     * An int, so a larger stamp must be narrowed by the caller before it is stored.
     */
    private int LoginStamp;
    private String LoginCode;
    private String SessionID;

    /**
     * Each setter's parameter shares its field's name, which is why this. is needed; without it
     * the parameter would be assigned to itself and the field would stay unset.
     */
    public void setOSType(int OSType) {
        this.OSType = OSType;
    }

    public void setDeviceType(int DeviceType) {
        this.DeviceType = DeviceType;
    }

    public void setPlatForm(int PlatForm) {
        this.PlatForm = PlatForm;
    }

    public void setOSVer(String OSVer) {
        this.OSVer = OSVer;
    }

    public void setDeviceModel(String DeviceModel) {
        this.DeviceModel = DeviceModel;
    }

    public void setDeviceLang(String DeviceLang) {
        this.DeviceLang = DeviceLang;
    }

    public void setAppLang(String AppLang) {
        this.AppLang = AppLang;
    }

    public void setNet(int Net) {
        this.Net = Net;
    }

    public void setMac(String Mac) {
        this.Mac = Mac;
    }

    public void setScreen(String Screen) {
        this.Screen = Screen;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public void setSerial(String Serial) {
        this.Serial = Serial;
    }

    public void setOpenID(String OpenID) {
        this.OpenID = OpenID;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setDataType(int DataType) {
        this.DataType = DataType;
    }

    public void setJbFlag(String JbFlag) {
        this.JbFlag = JbFlag;
    }

    public void setIDFA(String IDFA) {
        this.IDFA = IDFA;
    }

    public void setIDFV(String IDFV) {
        this.IDFV = IDFV;
    }

    public void setRTime(String RTime) {
        this.RTime = RTime;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public void setSimIDFA(String SimIDFA) {
        this.SimIDFA = SimIDFA;
    }

    public void setProjectID(int ProjectID) {
        this.ProjectID = ProjectID;
    }

    public void setProductID(int ProductID) {
        this.ProductID = ProductID;
    }

    public void setCHID(int CHID) {
        this.CHID = CHID;
    }

    public void setCHCode(String CHCode) {
        this.CHCode = CHCode;
    }

    public void setVerID(String VerID) {
        this.VerID = VerID;
    }

    public void setVerCode(int VerCode) {
        this.VerCode = VerCode;
    }

    public void setAccountID(int AccountID) {
        this.AccountID = AccountID;
    }

    public void setAccountIDSignature(String AccountIDSignature) {
        this.AccountIDSignature = AccountIDSignature;
    }

    public void setLoginSignature(String LoginSignature) {
        this.LoginSignature = LoginSignature;
    }

    public void setLoginStamp(int LoginStamp) {
        this.LoginStamp = LoginStamp;
    }

    public void setLoginCode(String LoginCode) {
        this.LoginCode = LoginCode;
    }

    public void setSessionID(String SessionID) {
        this.SessionID = SessionID;
    }
}
