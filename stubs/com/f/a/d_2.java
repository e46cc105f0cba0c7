// Stand-in for sticky-headers-recyclerview's StickyRecyclerHeadersDecoration: takes the header adapter; it draws
// no headers here (pure decoration), so a() (invalidateHeaders) has nothing to drop.
package com.f.a;

import androidx.recyclerview.widget.RecyclerView;

public class d_2 extends RecyclerView.ItemDecoration {
    public d_2(c_2 adapter) {
    }

    public void a() {
    }
}
