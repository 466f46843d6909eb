/*
 * Contract for attaching a view to a presenter and detaching it.
 */
package com.ralbetec.babybus.core.mvp;

public interface Presenter<V extends MvpView> extends IPresenter {

    void attachView(V view);

    void detachView();

}
