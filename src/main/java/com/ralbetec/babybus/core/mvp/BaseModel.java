package com.ralbetec.babybus.core.mvp;

/**
 * Base of the data models the presenters build.
 */
public class BaseModel {
}
