/*
 * Album page contract, built like the column one. The presenter loads one page of a column's
 * albums by page index and size, and the view shows them as T.
 */
package com.ralbetec.babybus.android.recommend.album;

import com.ralbetec.babybus.core.mvp.MvpView;
import com.ralbetec.babybus.core.mvp.Presenter;

public interface AlbumContract {

    interface AlbumView<T> extends MvpView {
        void showAlbums(T albums);

        void showLoading();

        void hideLoading();

        void finishLoading();
    }

    interface AlbumPresenterContract<T> extends Presenter<AlbumView<T>> {
        void loadAlbums(int columnId, int pageIndex, int pageSize, boolean showLoading);
    }
}
