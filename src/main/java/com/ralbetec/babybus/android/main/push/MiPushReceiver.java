/*
 * Handles the Xiaomi push SDK's registration result and pass-through messages, routing both to
 * PushHelper as channel 1.
 */
package com.ralbetec.babybus.android.main.push;

import android.content.Context;

import com.ralbetec.babybus.android.main.push.bean.PushReceiverMsgBean;
import com.ralbetec.babybus.core.util.JsonUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送接收器：保存注册 ID，把透传消息显示为通知。
 */
public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Only a register command with at least one argument is used; the first argument is taken
        // as the id, and any others are ignored.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                && message.getCommandArguments() != null && !message.getCommandArguments().isEmpty()) {
            PushHelper.updatePushIdentity(1, message.getCommandArguments().get(0));
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // The content is parsed into the same bean as the JPush path, so both channels go through
        // the same validity check and notification.
        PushReceiverMsgBean msgBean = JsonUtils.fromJson(message.getContent(), PushReceiverMsgBean.class);
        if (msgBean != null && PushHelper.isValidMsg(msgBean)) {
            PushHelper.showNotification(context, msgBean);
        }
    }
}
