/*
 * Read-only bean holding the server's rule on asking for an app comment once the eye-protect mode
 * is turned on. The value is a string flag, and only "1" means ask.
 */
package com.ralbetec.babybus.core.service.video;

/**
 * Answer of the video policy request (VideoPolicyRepository.fetchPolicy): whether to ask for an
 * app comment after the eye-protect mode is turned on ("1" = ask), with its title and text.
 */
public class VideoDownloadPolicyBean {

    /**
     * The fields have only getters, so their values come from parsing the response.
     */
    private String IsAppCommentAfterEyeProtectModel;
    private String Title4AppComment;
    private String Content4AppComment;

    public String getIsAppCommentAfterEyeProtectModel() {
        return IsAppCommentAfterEyeProtectModel;
    }

    public String getTitle4AppComment() {
        return Title4AppComment;
    }

    public String getContent4AppComment() {
        return Content4AppComment;
    }
}
