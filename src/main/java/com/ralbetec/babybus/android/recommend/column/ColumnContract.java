/*
 * Column list contract: the view receives columns as any type T plus three loading signals, and
 * the presenter loads them, with or without a loading indicator.
 */
package com.ralbetec.babybus.android.recommend.column;

import com.ralbetec.babybus.core.mvp.MvpView;
import com.ralbetec.babybus.core.mvp.Presenter;

public interface ColumnContract {

    interface ColumnView<T> extends MvpView {
        void showColumns(T columns);

        void showLoading();

        void hideLoading();

        void finishLoading();
    }

    interface ColumnPresenterContract<T> extends Presenter<ColumnView<T>> {
        void loadColumns(boolean showLoading);
    }
}
