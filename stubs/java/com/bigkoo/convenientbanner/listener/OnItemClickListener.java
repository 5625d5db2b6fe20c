// Stand-in for com.bigkoo.convenientbanner.listener.OnItemClickListener (the ConvenientBanner
// library, not served by any Maven registry): told which banner page was tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    /** position indexes the list given to ConvenientBanner.setPages. */
    void onItemClick(int position);
}
