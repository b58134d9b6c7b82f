/*
 * Process-wide coordinator that loads a skin and applies it to every registered skinnable. init
 * stores the resource info provider, creates the SkinResources and reads the enabled flag.
 * isSkinEnabled requires all three, so before init every load, refresh and immediate apply is
 * skipped. loadSkin runs on a pool thread when called from the main thread, otherwise on the
 * caller's thread; either way it holds lock, posts onStart to the main thread, then loads the
 * provider's info into SkinResources or clears it. Skinnables live in two lists, per-view items
 * and globals, and receive the current resources on registration and again on each refreshSkins,
 * which applies them on the UI thread.
 */
package com.zm.lib.skinmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.zm.lib.skinmanager.attrparser.AttrParserRegistry;
import com.zm.lib.skinmanager.callback.ResourcesInfoProvider;
import com.zm.lib.skinmanager.callback.SkinLoadListener;
import com.zm.lib.skinmanager.resources.SkinResources;
import com.zm.lib.skinmanager.resources.SkinResourcesInfo;
import com.zm.lib.skinmanager.skinitem.BaseSkinItem;
import com.zm.lib.skinmanager.skinitem.Skinnable;
import com.zm.lib.skinmanager.skinitem.ZMSMSkinItemFactory;
import com.zm.lib.skinmanager.utils.SkinPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤管理
 */

public class SkinManager {

    /**
     * Volatile so the double-checked lock in getInstance never publishes a partly built instance.
     */
    private volatile static SkinManager INSTANCE;

    private ResourcesInfoProvider skinLoader;
    private ZMSMSkinItemFactory skinItemFactory = new ZMSMSkinItemFactory();
    private AttrParserRegistry attrFactory = new AttrParserRegistry();

    @Nullable
    private SkinLoadListener loadListener;

    private final List<Skinnable> skinnables = new ArrayList<>();

    /**
     * Guarded by its own monitor wherever it is touched, independently of lock.
     */
    private final List<Skinnable> globalSkinnables = new ArrayList<>();

    /**
     * Volatile because it is written during init and read from pool threads and the UI thread.
     */
    private volatile SkinResources resources;

    private boolean enabled;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Serializes skin loads with each other and with clearResources.
     */
    private final Object lock = new Object();

    private SkinManager () {

    }

    public static SkinManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SkinManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SkinManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化skin manager
     *
     * @param context 上下文
     * @param loader  资源包加载器
     */
    public void init(Context context, @NonNull ResourcesInfoProvider loader) {
        skinLoader = loader;
        resources = new SkinResources(context);

        // Read only here: enableSkinCache and disableSkinCache change the stored preference, which
        // takes effect at the next init.
        enabled = SkinPreferences.isEnabled(context);
    }

    public void setSkinLoader(@NonNull ResourcesInfoProvider loader) {
        skinLoader = loader;
    }

    public void setLoadListener(@Nullable SkinLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 加载皮肤
     *
     * @param skinIdentifier 皮肤资源包标识(可以是资源包名称，或者皮肤ID，也可以是其他)
     */
    public void loadSkin(@NonNull String skinIdentifier, Object... params) {
        if (!isSkinEnabled()) {
            return;
        }

        if(isMainThread()) {

            // Provider lookup and resource loading can be slow, so they are moved off the main
            // thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadSkinInBackground(skinIdentifier, params));
        } else {
            synchronized (lock) {
                // onStart is posted before loading starts, so listeners receive it on the main
                // thread.
                mainHandler.post(() -> notifyLoadStart(skinIdentifier));
                loadResources(skinIdentifier, params);
            }
        }
    }

    private void loadSkinInBackground(String skinIdentifier, Object[] params) {
        synchronized (lock) {
            mainHandler.post(() -> notifyLoadStart(skinIdentifier));
            loadResources(skinIdentifier, params);
        }
    }

    private void notifyLoadStart(String skinIdentifier) {
        if (loadListener != null) {
            loadListener.onStart(skinIdentifier);
        }
    }

    @WorkerThread
    private void loadResources(@NonNull String skinIdentifier, Object... params) {
        SkinResourcesInfo info = skinLoader.createInfo(skinIdentifier, params);
        // A null info from the provider clears the current skin instead of loading one.
        if (info != null) {
            resources.loadSkin(info, loadListener);
        } else {
            resources.clearSkin();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void refreshSkins() {
        if (!isSkinEnabled()) {
            return;
        }

        // Callable from any thread; the apply pass runs on the UI thread, inline if already there.
        runOnUiThread(() -> applyAllSkinnables());

    }

    private void applyAllSkinnables() {
        for (Skinnable skinnable : skinnables) {
            skinnable.apply(resources);
        }

        synchronized (globalSkinnables) {
            for (Skinnable skinnable : globalSkinnables) {
                skinnable.apply(resources);
            }
        }
    }

    public SkinResources getResources() {
        return resources;
    }

    /**
     * Package-private, so view items are registered and removed only from inside this package.
     * removeAll drops every occurrence of each given item.
     */
    void addSkinnables(List<Skinnable> skinnableList) {
        skinnables.addAll(skinnableList);
    }

    void removeSkinnables(List<Skinnable> skinnables) {
        this.skinnables.removeAll(skinnables);
    }

    void addSkinnable(Skinnable skinnable) {
        skinnables.add(skinnable);
        // Applied right away on the calling thread, so a newly registered view shows the current
        // skin without waiting for a refresh.
        if(isSkinEnabled()) {
            skinnable.apply(resources);
        }
    }

    public void addGlobalSkinnable(final Skinnable skinnable) {
        synchronized (globalSkinnables) {
            // Global skinnables are not tied to an inflater and stay until removeGlobalSkinnable.
            // Their first apply is handed to the UI thread.
            globalSkinnables.add(skinnable);
            if (isSkinEnabled()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        skinnable.apply(resources);
                    }
                });

            }
        }
    }

    public void removeGlobalSkinnable(final Skinnable skinnable) {
        synchronized (globalSkinnables) {
            globalSkinnables.remove(skinnable);
        }
    }


    public AttrParserRegistry getAttrFactory() {
        return attrFactory;
    }

    public ZMSMSkinItemFactory getSkinItemFactory() {
        return skinItemFactory;
    }

    private void runOnUiThread(Runnable runnable) {
        if(isMainThread()) {
            runnable.run();
        } else  {
            // Off the main thread the runnable is queued, so it runs after the caller returns.
            mainHandler.post(runnable);
        }
    }

    public void clearResources() {
        // Taking lock makes a clear wait for a load in progress rather than interleave with it.
        synchronized (lock) {
            if(resources != null) {
                resources.clearSkin();
            }
        }
    }

    @Nullable
    public Skinnable createSkinItem(String name, View view, AttributeSet attrs, Context context) {
        // The factory picks an item by view name. Null means this view type has no skin item, and
        // nothing is registered.
        BaseSkinItem skinItem = skinItemFactory.createSkinItem(name, view);
        if(skinItem != null) {
            // Only the attributes the item declares as supported are parsed from the XML set.
            skinItem.setAttrs(attrFactory.parseAttributes(skinItem.getSupportedAttrs(), attrs, context));
            skinnables.add(skinItem);

            if(isSkinEnabled()) {
                skinItem.apply(resources);
            }
            return skinItem;
        }
        return null;
    }

    public void enableSkinCache(Context context) {
        SkinPreferences.setEnabled(context, true);
    }

    public void disableSkinCache(Context context) {
        SkinPreferences.setEnabled(context, false);

    }

    public boolean isSkinEnabled() {
        // Example: with the preference on but init never called, skinLoader is null, so this
        // returns false and loadSkin returns at once.
        return enabled && skinLoader != null && resources != null;
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


}
