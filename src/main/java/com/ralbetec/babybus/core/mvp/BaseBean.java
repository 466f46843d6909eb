package com.ralbetec.babybus.core.mvp;

/**
 * Base of the beans parsed from server answers.
 */
public class BaseBean {
}
