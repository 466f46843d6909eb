package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for MiPush's log sink interface (MiPush is not served).
 */
public interface LoggerInterface {

    void log(String content, Throwable t);

    void log(String content);
}
