package com.ralbetec.babybus.core.mvp;

/**
 * The type of every presenter, as the fragments' initPresenter returns it.
 */
public interface IPresenter {
}
