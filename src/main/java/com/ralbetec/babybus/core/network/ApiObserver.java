package com.ralbetec.babybus.core.network;

/**
 * ApiCallback under the name the recommend presenter subscribes with.
 */
public abstract class ApiObserver<T> extends ApiCallback<T> {
}
