package com.melvodor.lobi.ui.fragment;

import com.melvodor.lobi.libnakamap.components.LobiFragment;

/**
 * A page whose content its screen can have reloaded.
 */
public abstract class RefreshableFragment extends LobiFragment {
    public abstract void refresh();
}
