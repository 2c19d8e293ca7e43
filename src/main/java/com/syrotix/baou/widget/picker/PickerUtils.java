package com.syrotix.baou.widget.picker;

import android.support.v7.widget.RecyclerView;


import java.util.ArrayList;

public class PickerUtils {

    // Pads the list with nulls at both ends so the first and last real items can reach the centre.
    public static <T> void stuffNull(ArrayList<T> lists, int itemCount) {
        int smooth_position = itemCount - 1;
        for (int i = 0; i < smooth_position; i++) {
            if (i < smooth_position / 2) {
                lists.add(0, null);
            } else {
                lists.add(null);
            }
        }
    }

    public static void smooth(RecyclerView recyclerView, int position) {
        recyclerView.postDelayed(
                () -> {
                    try {
                        recyclerView.smoothScrollToPosition(position + 2);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                },
                800);
    }
}
