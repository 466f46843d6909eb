/*
 * Holds one advertising entry as six String properties: title, icon URL, target URL, memo,
 * download URL and description. Each property has a plain getter and setter. The fields start with
 * a capital letter, so any mapping by field name has to use that exact casing.
 */
package com.ralbetec.babybus.android.recommend.recommend;

import com.ralbetec.babybus.core.mvp.BaseBean;

public class AdvertisingServerBean extends BaseBean {
    private String Title;

    /**
     * 标题
     */
    public String getTitle() { return Title; }
    /**
     * 标题
     */
    public void setTitle(String value) { this.Title = value; }

    /**
     * The remaining properties follow the same pattern, and their setters store the value as given
     * without any check.
     */
    private String IcoUrl;

    public String getIcoUrl() { return IcoUrl; }

    public void setIcoUrl(String value) { this.IcoUrl = value; }

    private String TargetUrl;

    public String getTargetUrl() { return TargetUrl; }

    public void setTargetUrl(String value) { this.TargetUrl = value; }

    private String Memo;

    public String getMemo() { return Memo; }

    public void setMemo(String value) { this.Memo = value; }

    private String DownLoadUrl;

    public String getDownLoadUrl() { return DownLoadUrl; }

    public void setDownLoadUrl(String value) { this.DownLoadUrl = value; }

    private String Description;

    /**
     * 描述
     */
    public String getDescription() { return Description; }
    /**
     * 描述
     */
    public void setDescription(String value) { this.Description = value; }
}
