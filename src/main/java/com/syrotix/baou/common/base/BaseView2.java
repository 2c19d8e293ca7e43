package com.syrotix.baou.common.base;

import com.syrotix.baou.widget.MultipleStatusLayout;

/**
 * Interface composition component for the role of View
 *
 * @param <T> the component type of {@link Presenter}
 */
public interface BaseView2<T extends Presenter> {

    /**
     * Set the {@link Presenter} of the view
     *
     * @param presenter the presenter of the view
     */
    void setPresenter(T presenter);

    /**
     * Common Toast
     *
     * @param msg the message of the content
     */
    void showMessage(String msg);

    /**
     * Show the error state with a retry listener
     */
    void showError(MultipleStatusLayout.OnRetryListener retryListener);

}
