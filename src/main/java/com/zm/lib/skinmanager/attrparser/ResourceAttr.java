/*
 * Holds one parsed skin attribute: its type and name, plus the id, type and entry name of the
 * resource it refers to. Instances are made through the nested Builder, whose build() hands the
 * builder to a private constructor that copies every field. After that, the attribute type,
 * reference id and reference type can still be read and replaced through getters and setters.
 */
package com.zm.lib.skinmanager.attrparser;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.zm.lib.skinmanager.attr.ZMSMSkinAttr;

public class ResourceAttr implements ZMSMSkinAttr {

    private String attrType;
    private int referenceId;
    /**
     * 引用资源类型
     */
    private String referenceType;
    private String attrName;
    private String referenceEntryName;


    /**
     * The constructor is private, so instances come from Builder.build(). Fields are copied once
     * here, so later calls on the same builder leave this object unchanged.
     */
    private ResourceAttr(Builder builder) {
        attrType = builder.attrType;
        attrName = builder.attrName;
        referenceId = builder.referenceId;
        referenceType = builder.referenceType;
        referenceEntryName = builder.referenceEntryName;
    }

    @NonNull
    public String getAttrType() {
        return attrType;
    }

    public void setAttrType(String attrType) {
        this.attrType = attrType;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(int attrValueReferenceId) {
        this.referenceId = attrValueReferenceId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String attrValueReferenceType) {
        this.referenceType = attrValueReferenceType;
    }

    public static class Builder {

        private String attrType;
        private int referenceId;
        private String referenceType;
        private String attrName;
        private String referenceEntryName;


        public Builder setAttrType(@NonNull String attrType) {
            this.attrType = attrType;
            return this;
        }

        public Builder setReferenceId(@IntRange(from = 0) int referenceId) {
            this.referenceId = referenceId;
            return this;
        }

        public Builder setReferenceType(String referenceType) {
            this.referenceType = referenceType;
            return this;
        }

        public Builder setAttrName(String attrName) {
            this.attrName = attrName;
            return this;
        }

        public Builder setReferenceEntryName(String attrValueReferenceName) {
            this.referenceEntryName = attrValueReferenceName;
            return this;
        }


        /**
         * Each call returns a new ResourceAttr built from the builder's current values, so one
         * builder can produce several attributes.
         */
        public ResourceAttr build() {
            return new ResourceAttr(this);
        }
    }
}
