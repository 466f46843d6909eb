/*
 * Handles two broadcast actions from the JPush SDK and ignores all others.
 */
package com.ralbetec.babybus.android.main.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.ralbetec.babybus.android.main.push.bean.PushReceiverMsgBean;
import com.ralbetec.babybus.core.util.JsonUtils;

/**
 * 极光推送接收器：保存注册 ID，把透传消息显示为通知。
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // Passes channel 0 with the new registration id for PushHelper to record.
            PushHelper.updatePushIdentity(0, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // The pass-through text is parsed as PushReceiverMsgBean JSON.
            PushReceiverMsgBean msgBean = JsonUtils.fromJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), PushReceiverMsgBean.class);
            // A null bean, or one PushHelper rejects, produces no notification.
            if (msgBean != null && PushHelper.isValidMsg(msgBean)) {
                PushHelper.showNotification(context, msgBean);
            }
        }
    }
}
