/*
 * Lets a listener override only the hooks it needs: the URI, view, bitmap and failure reason that
 * the loader passes are dropped before the no-argument hooks run.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The image loader's events, reduced to started, finished and failed; each does nothing unless
 * overridden.
 */
public interface ImageCallback extends ImageLoadingListener {
    default void onLoadStarted() {
    }

    default void onLoadFinished() {
    }

    default void onLoadFailed() {
    }

    @Override
    default void onLoadingStarted(String imageUri, View view) {
        onLoadStarted();
    }

    @Override
    default void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadFailed();
    }

    @Override
    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onLoadFinished();
    }

    /**
     * Cancellation maps to no hook, so a cancelled load reports neither finished nor failed.
     */
    @Override
    default void onLoadingCancelled(String imageUri, View view) {
    }
}
