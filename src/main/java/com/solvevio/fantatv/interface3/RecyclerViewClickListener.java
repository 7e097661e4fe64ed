/*
 * Callback reporting the clicked row view and its position.
 */
package com.solvevio.fantatv.interface3;

import android.view.View;

public interface RecyclerViewClickListener {
    void recyclerViewListClicked(View v, int position);
}
