/*
 * Serializable holder that pairs a stored value with the time it was saved. Both fields may be
 * null and are set through the constructor or the setters.
 */
package com.zm.sport_zy.util;

import java.io.Serializable;

/**
 * Serializing also needs the runtime value of T to be serializable, or writing the model fails.
 */
public class SpSaveModel<T> implements Serializable {

    private Long saveTime;
    private T  value;

    public SpSaveModel() {

    }

    public SpSaveModel(Long saveTime, T value) {
        this.saveTime = saveTime;
        this.value = value;
    }

    public Long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(Long  saveTime) {
        this.saveTime = saveTime;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
