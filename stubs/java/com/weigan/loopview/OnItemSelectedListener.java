/*
 * Stand-in for LoopView (com.weigan:loopView, not served by Maven Central): told the index of the
 * item that comes to rest in the middle of the wheel.
 */
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
