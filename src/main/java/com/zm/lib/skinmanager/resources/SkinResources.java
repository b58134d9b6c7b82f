package com.zm.lib.skinmanager.resources;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;

import com.zm.lib.skinmanager.SkinManager;
import com.zm.lib.skinmanager.callback.SkinLoadListener;
import com.zm.lib.skinmanager.utils.SkinLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class is the key to load skin.
 * <p>
 * The skin resources are loaded from a skin apk file.
 */
public class SkinResources {

    /**
     * The loaded skin resource.
     */
    private Resources resources;

    /**
     * The skin resource package name
     */
    private String packageName;

    /**
     * If using default resources
     */
    private boolean useDefault = true;

    /**
     * The resources info of the skin which has applied. May be null.
     */
    @Nullable
    private SkinResourcesInfo resourcesInfo;

    /**
     * The application context
     */
    private Context appContext;

    /**
     * create a new resources by giving application context.
     *
     * @param context the context whose application context is kept.
     */
    public SkinResources(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Apply the skin, called if loading skin successfully.
     *
     * @param resources the skin resources.
     * @param packageName the skin apk package name.
     * @param resourcesInfo the skin resources info.
     */
    private void applySkin(Resources resources, String packageName, SkinResourcesInfo resourcesInfo) {
        this.resources = resources;
        this.packageName = packageName;
        this.resourcesInfo = resourcesInfo;
        this.useDefault = false;
        SkinManager.getInstance().refreshSkins();
    }

    /**
     * Load skin with giving skin resources info.
     *
     * @param resourcesInfo the skin resources info.
     * @param listener callback when loading skin complete.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @WorkerThread
    public void loadSkin(@Nullable SkinResourcesInfo resourcesInfo, @Nullable SkinLoadListener listener) {
        if (resourcesInfo != null) {

            /* The skin file. */
            File skinFile = resourcesInfo.file;

            if (skinFile == null || !skinFile.exists()) {

                /* skin file does not exists! */

                SkinLog.error("skin file dose not exist!");
                if (listener != null) {
                    SkinManager.getInstance().mainHandler.post(() -> listener.onFailure(
                            resourcesInfo.identifier,
                            "skin file dose not exist!",
                            new FileNotFoundException("skin file dose not exist!")
                    ));
                    SkinManager.getInstance().setLoadListener(null);
                }

            } else {
                /*
                 * Generates an AssetManager through reflection,
                 * which references to the added resource package.
                 */

                try {
                    PackageManager packageManager = appContext.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(skinFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    // create skin resources
                    AssetManager assetManager  = AssetManager.class.newInstance();
                    Method addAssetPathMethod = AssetManager.class.getMethod("addAssetPath", String.class);
                    addAssetPathMethod.invoke(assetManager, skinFile.getAbsolutePath());
                    Resources skinResources = new Resources(assetManager, appContext.getResources().getDisplayMetrics(),
                            appContext.getResources().getConfiguration());

                    SkinLog.debug("load skin: " + skinFile.getAbsolutePath() + " success");

                    String skinPackageName = "";
                    if (packageInfo != null)
                        skinPackageName = packageInfo.packageName;

                    applySkin(skinResources, skinPackageName, resourcesInfo);

                    if (listener != null) {
                        SkinManager.getInstance().mainHandler.post(() -> listener.onSuccess(resourcesInfo.identifier));
                        SkinManager.getInstance().setLoadListener(null);
                    }

                } catch (IllegalAccessException e) {
                    String errMsg = "load resources from file " + skinFile.getAbsolutePath() + " failed!";
                    SkinLog.error(errMsg, e);

                    if (listener != null) {
                        SkinManager.getInstance().mainHandler.post(() -> listener.onFailure(resourcesInfo.identifier, errMsg, e));
                        SkinManager.getInstance().setLoadListener(null);
                    }

                } catch (InstantiationException e) {
                    String errMsg = "load resources from file " + skinFile.getAbsolutePath() + " failed!";
                    SkinLog.error(errMsg, e);

                    if (listener != null) {
                        SkinManager.getInstance().mainHandler.post(() -> listener.onFailure(resourcesInfo.identifier, errMsg, e));
                        SkinManager.getInstance().setLoadListener(null);
                    }

                } catch (NoSuchMethodException e) {
                    String errMsg = "load resources from file " + skinFile.getAbsolutePath() + " failed!";
                    SkinLog.error(errMsg, e);

                    if (listener != null) {
                        SkinManager.getInstance().mainHandler.post(() -> listener.onFailure(resourcesInfo.identifier, errMsg, e));
                        SkinManager.getInstance().setLoadListener(null);
                    }

                } catch (InvocationTargetException e) {
                    String errMsg = "load resources from file " + skinFile.getAbsolutePath() + " failed!";
                    SkinLog.error(errMsg, e);
                    if (listener != null) {
                        SkinManager.getInstance().mainHandler.post(() -> listener.onFailure(resourcesInfo.identifier, errMsg, e));
                        SkinManager.getInstance().setLoadListener(null);
                    }
                }
            }

        } else {
            if (listener != null) {
                SkinManager.getInstance().mainHandler.post(() -> listener.onFailure(
                        null,
                        "no skin resources info!",
                        null
                ));
                SkinManager.getInstance().setLoadListener(null);
            }
        }
    }

    /**
     * Reset skin resources.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void reset() {
        this.resources = null;
        this.packageName = null;
        this.useDefault = true;
        this.resourcesInfo = null;
    }

    /**
     * Clear the current skin resources
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void clearSkin() {
        reset();
        SkinManager.getInstance().refreshSkins();
    }

    /**
     * Get the loaded skin resources info.
     *
     * @return the skin resources info. May be null.
     */
    @Nullable
    public SkinResourcesInfo getResourcesInfo() {
        return resourcesInfo;
    }

    /**
     * Get resource id from loaded resources.
     * <p>
     * The resource id in skin resources is generally different with host resources.
     * Therefore, the id in skin resources must be extracted according to resource name.
     *
     * @param context context of app (view's tag )
     * @param resourceId attr id in host app
     * @return resource id in skin apk.
     */
    private int getSkinResourceId(Context context, int resourceId) {
        try {
            String resName = context.getResources().getResourceEntryName(resourceId);
            String resType = context.getResources().getResourceTypeName(resourceId);
            return resources.getIdentifier(resName, resType, packageName);
        } catch (Resources.NotFoundException e) {
            // not a host resource
        }
        return 0;
    }

    /**
     * Get color int by color id.
     *
     * @param context android Context whose tag resource id is located to. Must not be {@code null}.
     * @param resId the id of color resource
     * @return a single color value in the form 0xAARRGGBB.
     */
    @ColorInt
    public int getColor2(@NonNull Context context, @ColorRes int resId) {
        checkContext(context);

        try {
            if (!useDefault && resources != null) {
                int resourceId = getSkinResourceId(context, resId);
                if (resourceId != 0) {
                    return resources.getColor(resourceId);
                }
            }
        } catch (Resources.NotFoundException e) {
            // fall back to the host resources
        }

        return context.getResources().getColor(resId);
    }

    /**
     * Get {@link ColorStateList} by color id. Maybe return null!
     *
     * @param context android Context whose tag resource id is located to. Must not be {@code null}.
     * @param resId the id of color resource
     * @return ColorStateList or null.
     */
    @Nullable
    public ColorStateList getColorStateList2(@NonNull Context context, @ColorRes int resId) {
        checkContext(context);

        try {
            if (!useDefault && resources != null) {
                int resourceId = getSkinResourceId(context, resId);
                if (resourceId != 0) {
                    return resources.getColorStateList(resourceId);
                }
            }
        } catch (Resources.NotFoundException e) {
            // fall back to the host resources
        }

        return context.getResources().getColorStateList(resId);
    }

    /**
     * Get drawable by drawable Id.
     *
     * @param context android Context whose tag resource id is located to. Must not be {@code null}.
     * @param resId the id of drawable resource
     * @return Drawable
     */
    public Drawable getDrawable2(@NonNull Context context, @DrawableRes int resId) {
        checkContext(context);

        try {
            if (!useDefault && resources != null) {
                int resourceId = getSkinResourceId(context, resId);
                if (resourceId != 0) {
                    return resources.getDrawable(resourceId);
                }
            }
        } catch (Resources.NotFoundException e) {
            // fall back to the host resources
        }

        return context.getResources().getDrawable(resId);
    }

    /**
     * Get string by string resource id.
     *
     * @param context android Context whose tag resource id is located to. Must not be {@code null}.
     * @param resId the id of string resource
     * @return String
     */
    public String getString2(@NonNull Context context, @StringRes int resId) {
        checkContext(context);

        try {
            if (!useDefault && resources != null) {
                int resourceId = getSkinResourceId(context, resId);
                if (resourceId != 0) {
                    return resources.getString(resourceId);
                }
            }
        } catch (Resources.NotFoundException e) {
            // fall back to the host resources
        }

        return context.getResources().getString(resId);
    }

    private void checkContext(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context must not be null!");
    }
}
