// Stand-in for com.bigkoo.convenientbanner.holder.CBViewHolderCreator (the ConvenientBanner
// library, not served by any Maven registry): makes a new Holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
