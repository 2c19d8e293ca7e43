package com.jalveto.baou.libs.common.ext

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar

/**
 * Makes [toolbar] the host activity's action bar with an up arrow, so the fragment's options menu
 * and android.R.id.home reach it.
 */
fun setupToolbar(fragment: Fragment, activity: FragmentActivity?, toolbar: Toolbar) {
    val host = activity as? AppCompatActivity ?: return
    host.setSupportActionBar(toolbar)
    host.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    fragment.setHasOptionsMenu(true)
}

/** Scrolls smoothly to [position], kept within the [pageCount] pages. */
fun RecyclerView.snapToPage(position: Int, pageCount: Int) {
    smoothScrollToPosition(Math.max(0, Math.min(position, pageCount - 1)))
}
