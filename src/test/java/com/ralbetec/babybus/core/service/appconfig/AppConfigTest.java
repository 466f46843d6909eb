package com.ralbetec.babybus.core.service.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void savedConfigIsReadBackAfterARestart() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        restart();
        assertFalse(AppConfig.getInstance().hasSoftCommentButtons());

        AppConfig.getInstance().saveConfig(JsonUtils.fromJson("{\"ConfigID\":7,\"PushConfig\":{\"PushType\":1},"
                + "\"SoftCommentConfig\":{\"CommentTitle\":\"Rate\",\"ButtonList\":[{\"ButtonContent\":\"OK\"}]},"
                + "\"ResourceConfig\":{\"LaunchAdvertBgImage_1440\":[{\"Url\":\"http://cdn.example/bg.png\"}]}}",
                AppConfigBean.class));
        restart();

        AppConfigBean config = AppConfig.getInstance().getConfig();
        assertEquals(7, config.getConfigID());
        assertEquals(1, config.getPushConfig().getPushType());
        assertTrue(AppConfig.getInstance().hasSoftCommentButtons());
        assertTrue(AppConfig.getInstance().hasResourceConfig());
        assertFalse(AppConfig.getInstance().hasAdList());
        assertEquals("http://cdn.example/bg.png", config.getResourceConfig().getLaunchAdvertBgImage_1440().get(0).getUrl());
    }

    /** Drops the process-wide holder, as a new process would start without it. */
    private static void restart() throws Exception {
        for (String name : new String[]{"instance", "cache"}) {
            Field field = AppConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
