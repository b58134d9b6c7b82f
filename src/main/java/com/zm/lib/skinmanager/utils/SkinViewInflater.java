package com.zm.lib.skinmanager.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;

/**
 * This class for construct view from layout.
 * <p>
 * It skip the factory mechanism of LayoutInflater.
 */
public final class SkinViewInflater {

    private static final String prefixes[] = new String[]{
            "android.widget.",
            "android.webkit.",
            "android.app.",
            "android.view.",
    };

    private LayoutInflater inflater;
    private boolean argsAvailable;
    private Object[] constructorArgs;

    public SkinViewInflater(Context context) {
        inflater = LayoutInflater.from(context);

        if (Build.VERSION.SDK_INT < 26) {
            // keep the inflater's constructor arguments to supply a context when it is missing
            try {
                Field constructorArgs = LayoutInflater.class.getDeclaredField("mConstructorArgs");
                constructorArgs.setAccessible(true);
                this.constructorArgs = (Object[]) constructorArgs.get(inflater);
                argsAvailable = this.constructorArgs != null;
            } catch (Exception e) {
                argsAvailable = false;
            }
        }
    }

    /**
     * Construct a view by give name and attribute set
     *
     * @param name the node name in xml
     * @param attrs attribute set
     * @return constructed new view.
     */
    @Nullable
    public View createView(String name, AttributeSet attrs){

        View view = null;

        if (argsAvailable && constructorArgs != null) {
            if (constructorArgs[0] == null) {
                if (inflater.getContext() == null)
                    return null;
                constructorArgs[0] = inflater.getContext();
            }
        }

        if (name.contains(".")) {
            try {
                view = inflater.createView(name, null, attrs);
            } catch (ClassNotFoundException | InflateException e) {}
        } else {
            /*
            * If there is no dot in name, it is a built-in view.
            * Construct with prefix.
            */
            for (String prefix : prefixes) {
                try {
                    view = inflater.createView(name, prefix, attrs);
                    if (view != null)
                        break;
                } catch (ClassNotFoundException | InflateException e) {}
            }
        }
        return view;
    }
}
