package com.zm.lib.skinmanager.attr;

/**
 * A skin attribute parsed from a layout: which attribute, and the resource it refers to.
 */
public interface ZMSMSkinAttr {

    String getAttrType();

    int getReferenceId();

    String getReferenceType();
}
