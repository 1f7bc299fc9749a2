package talvilix.app.cj.view.utils;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loader only keeps weak references to its target views. This listener keeps a strong one
 * from the start of the load, so a view that is not on screen is not collected before the load
 * ends.
 */
public class HardRefSimpleImageLoadingListener extends SimpleImageLoadingListener {

    private View mView;

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        mView = view;
    }
}
