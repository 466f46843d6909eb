/*
 * Read-only lists of splash image URLs held as nested ImageBean entries; each list is null when
 * not set, and each entry carries only its URL. Because it is Serializable, the whole config can
 * be put in a Bundle.
 */
package com.ralbetec.babybus.core.service.appconfig;

import java.io.Serializable;
import java.util.List;

/**
 * Images the server hands out for the splash screen: backgrounds and their matching buttons.
 */
public class ResourceConfig implements Serializable {

    private List<ImageBean> LaunchAdvertBgImage_1440;
    private List<ImageBean> LaunchAdvertButtonImage_2x;

    public List<ImageBean> getLaunchAdvertBgImage_1440() {
        return LaunchAdvertBgImage_1440;
    }

    public List<ImageBean> getLaunchAdvertButtonImage_2x() {
        return LaunchAdvertButtonImage_2x;
    }

    public static class ImageBean implements Serializable {
        private String Url;

        public String getUrl() {
            return Url;
        }
    }
}
