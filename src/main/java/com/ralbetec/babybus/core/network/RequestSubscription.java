/*
 * Lets a caller stop a request without knowing how it runs.
 */
package com.ralbetec.babybus.core.network;

/**
 * A running request that can be dropped, so its answer never reaches a detached view.
 */
public interface RequestSubscription {

    void cancel();
}
