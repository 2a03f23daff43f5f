/*
 * Callback for a pick from the photofilters library's filter list; its Filter is the library's
 * type, not model.Filter.
 */
package com.prisaren.photoeffect.interfaceAll;

import com.zomato.photofilters.imageprocessors.Filter;

public interface FilterListFragmentListener {
    void onFilterSelected(Filter filter);
}
