/*
 * Callback through which a dialog fragment reports a click as a name string.
 */
package com.prisaren.photoeffect.interfaceAll;

public interface OnClickedDialogFragment {
    void onClickedFragmentListener(String name);
}
