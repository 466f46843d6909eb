/*
 * Groups ad settings under one LitePal record, with an in-memory list of ad placements and a query
 * for linked AdBean rows.
 */
package com.ralbetec.babybus.core.service.appconfig;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AdConfigBean extends DataSupport implements Serializable {

    /**
     * 广告配置
     *
     */

    private List<AdPlaceBean> AdList;

    /**
     * Matches adconfigbean_id against this record's row id and returns AdBean rows, independent of
     * AdList.
     */
    public List<AdBean> getAdListDB(){
        return  DataSupport.where("adconfigbean_id = ?",String.valueOf(getBaseObjId())).find(AdBean.class);
    }

    public List<AdPlaceBean> getAdList() {
        return AdList;
    }

    public void setAdList(List<AdPlaceBean> adList) {
        this.AdList = adList;
    }

}
