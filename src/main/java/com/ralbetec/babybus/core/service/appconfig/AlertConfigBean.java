/*
 * Stores an update-alert configuration as a LitePal record: a title, body text, an integer start
 * and end bound, and buttons. Buttons are reachable two ways: the ButtonList field that callers
 * set, and getButtonListDB, which reads saved ButtonBean rows pointing back here.
 */
package com.ralbetec.babybus.core.service.appconfig;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AlertConfigBean extends DataSupport implements Serializable {

    /**
     * 提示配置
     */


    private List<ButtonBean> ButtonList;
    private String UpdateTitle;
    private String UpdateContent;
    /**
     * CvRegionStart and CvRegionEnd are stored as given, and no ordering between them is checked
     * here.
     */
    private int CvRegionStart;
    private int CvRegionEnd;

    public String getUpdateTitle() {
        return UpdateTitle;
    }

    public void setUpdateTitle(String updateTitle) {
        UpdateTitle = updateTitle;
    }

    public String getUpdateContent() {
        return UpdateContent;
    }

    public void setUpdateContent(String updateContent) {
        UpdateContent = updateContent;
    }

    public int getCvRegionStart() {
        return CvRegionStart;
    }

    public void setCvRegionStart(int cvRegionStart) {
        CvRegionStart = cvRegionStart;
    }

    public int getCvRegionEnd() {
        return CvRegionEnd;
    }

    public void setCvRegionEnd(int cvRegionEnd) {
        CvRegionEnd = cvRegionEnd;
    }

    /**
     * Runs a fresh query on each call; LitePal's find yields an empty list when no button links to
     * this row id.
     */
    public List<ButtonBean> getButtonListDB() {
        return DataSupport.where("alertconfigbean_id = ?",String.valueOf(getBaseObjId())).find(ButtonBean.class);
    }

    public List<ButtonBean> getButtonList() {
        return ButtonList;
    }

    public void setButtonList(List<ButtonBean> buttonList) {
        this.ButtonList = buttonList;
    }

}
