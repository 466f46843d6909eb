/*
 * Models the whole app configuration as a LitePal record that owns an alert, ad, soft-comment and
 * push child, plus a resource config and a numeric config id. Each child can be read two ways: the
 * plain getter returns whatever was set on this object, while the matching method ending in DB
 * queries the database by this record's row id from getBaseObjId. The DB methods therefore depend
 * on this record having been saved first.
 */
package com.ralbetec.babybus.core.service.appconfig;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Root of the app configuration. Alert, ad, soft-comment and push children point back to it
 * through an appconfigbean_id column.
 */
public class AppConfigBean extends DataSupport implements Serializable {

    /**
     * 应用配置
     *
     */

    private AlertConfigBean AlertConfig;
    private AdConfigBean AdConfig;
    private SoftCommentConfigBean SoftCommentConfig;
    private PushConfigBean PushConfig;
    private ResourceConfig ResourceConfig;
    //id
    private long ConfigID;

    public long getConfigID() {
        return ConfigID;
    }

    public void setConfigID(long configID) {
        ConfigID = configID;
    }

    /**
     * findLast picks the matching row with the highest id, so if several alert configs point at
     * this root the most recently inserted one wins; it returns null when none match.
     */
    public AlertConfigBean getAlertConfigDB(){
        return DataSupport.where("appconfigbean_id = ?",String.valueOf(getBaseObjId())).findLast(AlertConfigBean.class);
    }

    public AlertConfigBean getAlertConfig() {
        return AlertConfig;
    }

    public void setAlertConfig(AlertConfigBean alertConfig) {
        this.AlertConfig = alertConfig;
    }

    public AdConfigBean getAdConfigDB(){
        return DataSupport.where("appconfigbean_id = ?",String.valueOf(getBaseObjId())).findLast(AdConfigBean.class);
    }


    public AdConfigBean getAdConfig() {
        return AdConfig;
    }

    public void setAdConfig(AdConfigBean adConfig) {
        this.AdConfig = adConfig;
    }

    public SoftCommentConfigBean getSoftCommentConfigDB(){
        return DataSupport.where("appconfigbean_id = ?",String.valueOf(getBaseObjId())).findLast(SoftCommentConfigBean.class);
    }

    public SoftCommentConfigBean getSoftCommentConfig() {
        return SoftCommentConfig;
    }

    public void setSoftCommentConfig(SoftCommentConfigBean softCommentConfig) {
        this.SoftCommentConfig = softCommentConfig;
    }

    /**
     * Follows the same findLast rule as the other DB lookups, so a newer push config row shadows
     * older ones.
     */
    public PushConfigBean getPushConfigDB(){
        return DataSupport.where("appconfigbean_id = ?",String.valueOf(getBaseObjId())).findLast(PushConfigBean.class);
    }


    public PushConfigBean getPushConfig() {
        return PushConfig;
    }

    public void setPushConfig(PushConfigBean pushConfig) {
        this.PushConfig = pushConfig;
    }

    public ResourceConfig getResourceConfig() {
        return ResourceConfig;
    }
}
