/*
 * Builds the encrypted client header sent with requests. getHeaderInfo creates one Header and
 * passes it through four fill steps, each setting its own group of fields and returning the same
 * object, then serializes it with JsonUtils, logs the JSON and returns "1" followed by
 * EncryptUtils.encrypt of its bytes. Device strings are URL-encoded as UTF-8 before they are
 * stored, while the privacy-related and account fields get empty or zero values. The fill methods
 * are public and can also be used one by one on an existing Header.
 */
package com.ralbetec.babybus.android.main.util;

import android.os.Build;
import android.text.TextUtils;

import com.ralbetec.babybus.android.main.MainApplication;
import com.ralbetec.babybus.core.util.TelephonyUtils;
import com.ralbetec.babybus.core.util.AppUtils;
import com.ralbetec.babybus.core.util.DeviceUtils;
import com.ralbetec.babybus.core.util.JsonUtils;
import com.ralbetec.babybus.core.util.LogUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;
import com.ralbetec.babybus.core.util.ProductUtils;
import com.ralbetec.babybus.core.util.ScreenUtils;
import com.ralbetec.babybus.core.service.util.NetworkChecker;

import java.net.URLEncoder;
import java.util.Locale;

public class HeaderUtils {
    public static String getHeaderInfo() throws Exception {
        Header header = new Header();
        header = fillBasicHeader(header);
        header = clearPrivateFields(header);
        header = fillProjectInfo(header);
        header = fillAccountDefaults(header);

        String json = JsonUtils.toJson(header);
        LogUtils.debug("test", "getHeaderInfo: " + json);
        // getBytes uses the platform default charset to turn the JSON into the bytes that are
        // encrypted.
        return "1" + EncryptUtils.encrypt(json.getBytes());
    }

    /**
     * 填充基础 Client 信息
     */
    public static Header fillBasicHeader(Header header) throws Exception {
        header.setOSType(2);
        header.setDeviceType(Integer.valueOf(DeviceUtils.getDeviceType(MainApplication.getAppContext())));
        header.setPlatForm(11);
        header.setOSVer(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
        header.setDeviceModel(URLEncoder.encode(Build.MODEL, "utf-8"));
        header.setDeviceLang(URLEncoder.encode(Locale.getDefault().getLanguage(), "utf-8"));
        header.setAppLang(URLEncoder.encode(Locale.getDefault().getLanguage(), "utf-8"));
        header.setNet(Integer.valueOf(NetworkUtils.getNetworkType()));
        String macAddress = DeviceUtils.getMacAddress(MainApplication.getAppContext());
        // A null MAC becomes an empty string, since URLEncoder.encode throws on null.
        header.setMac(URLEncoder.encode(macAddress != null ? macAddress : "", "utf-8"));

        // screen
        int screenHeight = ScreenUtils.getScreenHeight(MainApplication.getAppContext());
        int screenWidth = ScreenUtils.getScreenWidth(MainApplication.getAppContext());

        // Width comes first; URLEncoder leaves "*" unchanged, so 1080 by 1920 is stored as
        // "1080*1920".
        header.setScreen(URLEncoder.encode(screenWidth + "*" + screenHeight, "utf-8"));

        header.setBSSID(URLEncoder.encode(DeviceUtils.getBssid(MainApplication.getAppContext()), "utf-8"));

        String serial = DeviceUtils.getSerialNumber(MainApplication.getAppContext());
        header.setSerial(URLEncoder.encode(serial, "utf-8"));

        // Joins serial, IMEI and MAC with underscores and encodes the whole string once, e.g.
        // "S1", "I1", "M1" give "S1_I1_M1".
        String openID = DeviceUtils.getSerialNumber(MainApplication.getAppContext()) + "_" + TelephonyUtils.getImei(MainApplication.getAppContext()) + "_" + DeviceUtils.getMacAddress(MainApplication.getAppContext());
        header.setOpenID(URLEncoder.encode(openID, "utf-8"));

        // IMEI
        String imei = TelephonyUtils.getImei(MainApplication.getAppContext());
        // An empty or null IMEI is stored without encoding, which keeps a null away from
        // URLEncoder.encode.
        if (TextUtils.isEmpty(imei)) {
            header.setIMEI(imei);
        } else {
            header.setIMEI(URLEncoder.encode(imei, "utf-8"));
        }

        header.setDataType(2);
        header.setJbFlag("");
        return header;
    }

    /**
     * 清理隐私相关字段
     */
    private static Header clearPrivateFields(Header header) {
        header.setIDFA("");
        header.setIDFV("");
        header.setRTime("");
        header.setToken("");
        header.setSimIDFA("");
        return header;
    }

    /**
     * 填充项目相关字段
     */
    public static Header fillProjectInfo(Header header) throws Exception {
        // The ids are narrowed to int by the casts, keeping only the low 32 bits of any larger
        // value.
        header.setProjectID((int) ProductUtils.getProjectId());
        header.setProductID((int) ProductUtils.getProductId());
        header.setCHID(0);
        header.setCHCode(URLEncoder.encode(NetworkChecker.getChannelCode(), "utf-8"));
        header.setVerID(AppUtils.getVersionName(MainApplication.getAppContext()));
        header.setVerCode(AppUtils.getVersionCode(MainApplication.getAppContext()));
        return header;
    }

    /**
     * 填充账号默认字段
     */
    public static Header fillAccountDefaults(Header header) {
        // Zero and empty values stand for no signed-in account.
        header.setAccountID(0);
        header.setAccountIDSignature("");
        header.setLoginSignature("");
        header.setLoginStamp(0);
        header.setLoginCode("");
        header.setSessionID("");
        return header;
    }
}
