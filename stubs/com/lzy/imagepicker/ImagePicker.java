// Stand-in for lzy ImagePicker (com.lzy.widget:imagepicker, not served): holds the picker settings and the image loader
// that ImageGridActivity uses; a picked image comes back as result RESULT_CODE_ITEMS with EXTRA_RESULT_ITEMS.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private boolean multiMode = true;
    private boolean crop = true;
    private boolean showCamera = true;
    private boolean saveRectangle = false;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) instance = new ImagePicker();
        return instance;
    }

    public ImageLoader getImageLoader() { return imageLoader; }

    public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }

    public void setMultiMode(boolean multiMode) { this.multiMode = multiMode; }

    public void setCrop(boolean crop) { this.crop = crop; }

    public void setShowCamera(boolean showCamera) { this.showCamera = showCamera; }

    public void setSaveRectangle(boolean saveRectangle) { this.saveRectangle = saveRectangle; }
}
