/*
 * Keeps the view passed to the constructor and a model that subclasses assign; detach releases the
 * model if one is set, then clears both references.
 */
package com.syrotix.baou.common.base;

/**
 * {@link Presenter} base implementation
 */

public class BasePresenter<M extends BaseModel, V extends BaseView2> implements Presenter {

    protected M model;
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    @Override
    public void detach() {
        if (model != null) {
            model.release();
            model = null;
        }
        view = null;
    }

}
