package com.syrotix.baou.common.base;

/**
 * Interface composition component for the role of Presenter
 */
public interface Presenter {

    /**
     * Detach the View and Model from the {@link Presenter}
     */
    void detach();

}
