// Stand-in for com.google.android.flexbox.AlignItems: cross-axis alignment of the items on a line.
package com.google.android.flexbox;

public interface AlignItems {
    /** each item keeps its height, at the top of the line */
    int FLEX_START = 0;
    /** every item takes the line's height */
    int STRETCH = 4;
}
