/*
 * Holds comment-prompt settings as a LitePal record: a title, content text, an integer times
 * count, a list of integer scenes, and the buttons to show. Like AlertConfigBean, it keeps buttons
 * both as a settable list and as a query on saved ButtonBean rows linked by
 * softcommentconfigbean_id.
 */
package com.ralbetec.babybus.core.service.appconfig;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SoftCommentConfigBean extends DataSupport implements Serializable {

    /**
     * 软件评论配置
     *
     */

    private List<ButtonBean> ButtonList;
    private String CommentTitle;
    /**
     * CommentTimes is stored as given, with no range check here.
     */
    private int CommentTimes;
    private String CommentContent;
    private List<Integer> SceneList;

    public String getCommentTitle() {
        return CommentTitle;
    }

    public void setCommentTitle(String commentTitle) {
        CommentTitle = commentTitle;
    }

    public int getCommentTimes() {
        return CommentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        CommentTimes = commentTimes;
    }

    public String getCommentContent() {
        return CommentContent;
    }

    public void setCommentContent(String commentContent) {
        CommentContent = commentContent;
    }

    public List<Integer> getSceneList() {
        return SceneList;
    }

    public void setSceneList(List<Integer> sceneList) {
        SceneList = sceneList;
    }

    /**
     * Runs a new query on every call and neither reads nor updates ButtonList.
     */
    public List<ButtonBean> getButtonListDB() {
        return DataSupport.where("softcommentconfigbean_id = ?",String.valueOf(getBaseObjId())).find(ButtonBean.class);
    }

    public List<ButtonBean> getButtonList() {
        return ButtonList;
    }

    public void setButtonList(List<ButtonBean> buttonList) {
        this.ButtonList = buttonList;
    }

}
