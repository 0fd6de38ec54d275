// Stand-in for com.google.android.flexbox.FlexDirection: the main axis (rows, left to right).
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}
