// Stand-in for MaterialViewPager's MaterialViewPagerHeaderDecorator (not served at the version this
// app calls): the header sits above the pager here, so the lists need no offset.
package com.github.florent37.materialviewpager.header;

import android.support.v7.widget.RecyclerView;

public class MaterialViewPagerHeaderDecorator extends RecyclerView.ItemDecoration {
}
