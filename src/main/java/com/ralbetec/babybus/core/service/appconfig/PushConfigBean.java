/*
 * LitePal row for the push channel; an unset PushType reads 0, the JPush value.
 */
package com.ralbetec.babybus.core.service.appconfig;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Push channel chosen by the server: 0 JPush, 1 MiPush.
 */
public class PushConfigBean extends DataSupport implements Serializable {

    private int PushType;

    public int getPushType() {
        return PushType;
    }
}
