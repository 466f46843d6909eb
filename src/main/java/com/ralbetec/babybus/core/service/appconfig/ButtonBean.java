/*
 * Describes one dialog button as a LitePal record: a label, an integer sort index, an action code
 * with its description, and two string arguments. AlertConfigBean and SoftCommentConfigBean each
 * query ButtonBean rows through their own id column, alertconfigbean_id or
 * softcommentconfigbean_id, so one table serves both parents.
 */
package com.ralbetec.babybus.core.service.appconfig;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class ButtonBean extends DataSupport implements Serializable {


    private String ButtonContent;
    /**
     * SortIndex is only stored; the shown queries return buttons without ordering by it.
     */
    private int SortIndex;
    private String ActionDes;
    private String ActionCode;
    private String Arg1;
    private String Arg2;

    public String getButtonContent() {
        return ButtonContent;
    }

    public void setButtonContent(String buttonContent) {
        ButtonContent = buttonContent;
    }

    public int getSortIndex() {
        return SortIndex;
    }

    public void setSortIndex(int sortIndex) {
        SortIndex = sortIndex;
    }

    public String getActionDes() {
        return ActionDes;
    }

    public void setActionDes(String actionDes) {
        ActionDes = actionDes;
    }

    public String getActionCode() {
        return ActionCode;
    }

    public void setActionCode(String actionCode) {
        ActionCode = actionCode;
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
}
