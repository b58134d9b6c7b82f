package com.zm.common;

/** A fragment shown as a tab of the main page; its page name is reported when it shows and hides. */
public abstract class TabFragment extends BaseFragment {
    public abstract String getPageName();
}
