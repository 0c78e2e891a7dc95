/*
 * Loads remote images into SimpleDraweeView widgets with Fresco, and fetches decoded bitmaps for
 * callers, all through one shared instance. Every view-loading method first calls setBgImage,
 * which sets the placeholder, failure and retry drawables from BaseInitData.ImageFrameBgImage plus
 * an optional per-call override. It then either sets a plain URI or attaches a controller that
 * reuses the view's previous one. loadAutoHeight and loadAutoWidth both go through loadAutoSize,
 * which resizes the view's layout params once Fresco reports the final image size.
 */
package com.telnevan.frame.core.ImageFrame;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.telnevan.frame.BaseInitData;

/**
 * 图片加载(Fresco)：占位、失败、重试图取自 BaseInitData.ImageFrameBgImage，
 * 缓存目录 BaseInitData.ImageFrameCacheDir(BaseApplication)
 */
public class BaseImage {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object, which holds no other state.
     */
    private static final BaseImage instance = new BaseImage();

    public static BaseImage getInstance() {
        return instance;
    }

    /** 图片下载完成(主线程) */
    public interface FrescoCallback {
        void loadComplete(Bitmap bitmap);
    }

    public void load(String url, SimpleDraweeView view) {
        setBgImage(view, 0);
        view.setImageURI(uri(url));
    }

    /** 圆角 */
    public void loadRounded(String url, SimpleDraweeView view) {
        setBgImage(view, 0);
        // The 5 is in dp and is scaled by screen density, so on a density-3.0 screen each corner
        // gets a 15px radius.
        view.getHierarchy().setRoundingParams(
                RoundingParams.fromCornersRadius(5 * view.getResources().getDisplayMetrics().density));
        view.setImageURI(uri(url));
    }

    /** 指定占位及失败图 */
    public void loadSetErrorImage(String url, SimpleDraweeView view, int errorImage) {
        setBgImage(view, errorImage);
        view.setImageURI(uri(url));
    }

    /** 宽度为 width，高度按图片比例 */
    public void loadAutoHeight(SimpleDraweeView view, String url, int width) {
        loadAutoSize(view, url, width, 0);
    }

    /** 高度为 height，宽度按图片比例 */
    public void loadAutoWidth(SimpleDraweeView view, String url, int height) {
        loadAutoSize(view, url, 0, height);
    }

    /** 模糊 */
    public void loadBlur(String url, SimpleDraweeView view, int radius) {
        setBgImage(view, 0);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri(url))
                .setPostprocessor(new BlurPostProcessor(radius, view.getContext())).build();
        // Handing over the old controller lets Fresco reuse it for this view instead of allocating
        // a new one on every call.
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(view.getController()).build());
    }

    /** 下载为 Bitmap */
    public void loadBitmap(String url, final FrescoCallback callback) {
        // Results are delivered on the UI thread because of the executor given to subscribe. The
        // callback runs only when a non-null bitmap is decoded; a failure or a null result
        // produces no call at all.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), null)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // 回调后 Fresco 会回收该 Bitmap，交出副本
                        if (bitmap != null) {
                            callback.loadComplete(bitmap.copy(bitmap.getConfig(), true));
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                }, UiThreadImmediateExecutorService.getInstance());
    }

    private void loadAutoSize(final SimpleDraweeView view, String url, final int width, final int height) {
        setBgImage(view, 0);
        view.setController(Fresco.newDraweeControllerBuilder().setUri(uri(url)).setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        // Guards the divisions below: a missing info or a zero dimension leaves
                        // the view size untouched.
                        if (info == null || info.getWidth() == 0 || info.getHeight() == 0) {
                            return;
                        }
                        // Assumes the view already has layout params by the time the image
                        // arrives, for example because it was inflated inside a parent.
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        // A width above 0 selects fixed-width mode; otherwise the height is fixed.
                        // For a 600x400 image, width 300 gives 300x200, and height 200 also gives
                        // 300x200. Integer division truncates, so width 100 on a 300x200 image
                        // gives height 66.
                        params.width = width > 0 ? width : height * info.getWidth() / info.getHeight();
                        params.height = width > 0 ? width * info.getHeight() / info.getWidth() : height;
                        view.setLayoutParams(params);
                    }
                }).build());
    }

    /** 占位、失败、重试图；errorImage 不为0时占位及失败都用它 */
    private void setBgImage(SimpleDraweeView view, int errorImage) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        int[] bg = BaseInitData.ImageFrameBgImage;
        // When set, bg must hold at least three ids: index 0 is the placeholder, 1 the failure
        // image and 2 the retry image. A null array leaves the hierarchy's current drawables as
        // they are.
        if (bg != null) {
            hierarchy.setPlaceholderImage(bg[0]);
            hierarchy.setFailureImage(bg[1]);
            hierarchy.setRetryImage(bg[2]);
        }
        // Zero means no override; the retry image taken from bg stays in place either way.
        if (errorImage != 0) {
            hierarchy.setPlaceholderImage(errorImage);
            hierarchy.setFailureImage(errorImage);
        }
    }

    private static Uri uri(String url) {
        // A null url is passed on as a null Uri instead of being parsed.
        return url == null ? null : Uri.parse(url);
    }
}
