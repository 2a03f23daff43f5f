package com.prisaren.photoeffect.adapter;

import android.content.Context;

import com.prisaren.photoeffect.model.Filter;

import java.util.List;

/**
 * Strip of the config-string filters (FilterList.getListFilter): the same strip as AdapterFilterNewKind1,
 * reporting a pick through its own listener.
 */
public class AdapterFilterNew extends AdapterFilterNewKind1 {

    /**
     * Wraps the caller's listener so a pick in the shared strip reaches OnNewFilterSelected; index
     * goes to AdapterFilterNewKind1 unchanged.
     */
    public AdapterFilterNew(List<Filter> filterList, Context context, final OnNewFilterSelected filterSelected, int index) {
        super(filterList, context, new OnNewFilterKind1Selected() {
            @Override
            public void onNewFilterKind1Selected(Filter filter) {
                filterSelected.onNewFilterSelected(filter);
            }
        }, index);
    }

    public interface OnNewFilterSelected {
        void onNewFilterSelected(Filter filter);
    }
}
