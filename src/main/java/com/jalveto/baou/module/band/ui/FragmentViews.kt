package com.jalveto.baou.module.band.ui

import android.support.v4.app.Fragment
import android.view.View

/** The fragment's view; throws while it has none. */
fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
