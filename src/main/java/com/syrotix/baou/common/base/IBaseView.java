package com.syrotix.baou.common.base;

/**
 * The view role that BaseActivity and BaseFragment fill: BaseView2's setPresenter, showMessage and
 * showError.
 */
public interface IBaseView<P extends Presenter> extends BaseView2<P> {
}
