/*
 * Holds one ad entry as a LitePal-mapped record: an ad code, a numeric type and show type, a
 * duration and a delay duration, a description and two free string arguments, each reached through
 * a plain getter and setter.
 */
package com.ralbetec.babybus.core.service.appconfig;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class AdBean extends DataSupport implements Serializable {

    /**
     * Fields map to table columns through LitePal, and AdConfigBean.getAdListDB reads these
     * records by filtering on an adconfigbean_id column.
     */
    private String AdCode;
    private int AdType;
    private int Duration;
    private int ShowType;
    private int DelayDuration;
    private String AdDes;
    /**
     * Arg1 and Arg2 are carried as opaque strings, and nothing here parses them.
     */
    private String Arg1;
    private String Arg2;

    public String getAdCode() {
        return AdCode;
    }

    public void setAdCode(String adCode) {
        AdCode = adCode;
    }

    public int getAdType() {
        return AdType;
    }

    public void setAdType(int adType) {
        AdType = adType;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public int getDelayDuration() {
        return DelayDuration;
    }

    public void setDelayDuration(int delayDuration) {
        DelayDuration = delayDuration;
    }

    public String getAdDes() {
        return AdDes;
    }

    public void setAdDes(String adDes) {
        AdDes = adDes;
    }


    public String getArg1() {
        return Arg1;
    }

    public void setArg1(String arg1) {
        Arg1 = arg1;
    }

    public String getArg2() {
        return Arg2;
    }

    public void setArg2(String arg2) {
        Arg2 = arg2;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }



}
