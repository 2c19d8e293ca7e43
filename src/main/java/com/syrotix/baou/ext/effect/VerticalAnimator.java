/*
 * Supplies a fragment transition set whose default constructor points the four inherited animation
 * fields at this app's enter, exit, pop-enter and pop-exit animation resources. The Parcel
 * constructor, writeToParcel and CREATOR let the animator be saved and restored entirely through
 * the superclass's parcel logic.
 */
package com.syrotix.baou.ext.effect;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrotix.baou.R;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class VerticalAnimator extends FragmentAnimator implements android.os.Parcelable {

    public VerticalAnimator() {
        enter = R.anim.fragment_enter;
        exit = R.anim.fragment_exit;
        popEnter = R.anim.fragment_pop_enter;
        popExit = R.anim.fragment_pop_exit;
    }

    /**
     * Restores the animation ids only through the superclass, because this class adds no fields of
     * its own.
     */
    protected VerticalAnimator(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor, so a restored animator keeps its concrete
     * type.
     */
    public static final Creator<VerticalAnimator> CREATOR = new Creator<VerticalAnimator>() {
        @Override
        public VerticalAnimator createFromParcel(Parcel in) {
            return new VerticalAnimator(in);
        }

        @Override
        public VerticalAnimator[] newArray(int size) {
            return new VerticalAnimator[size];
        }
    };
}
