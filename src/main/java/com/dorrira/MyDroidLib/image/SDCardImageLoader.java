/*
 * Loads images by URL and caches the downloaded files in the app's external "imgCache" directory.
 * loadImage submits a task to TaskConveyor. If the task finds a cache file named by the MD5 hex of
 * the URL and forceLoad is off, it decodes that file for the listener. Otherwise it queues an HTTP
 * GET on HttpQueue, whose FileDownloader saves the file into the cache directory, and the saved
 * file is then decoded for the listener. One lazily created instance, bound to the application
 * context, serves all callers.
 */
package com.dorrira.MyDroidLib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvarel.IProtocol.log.UniversalLogHolder;
import com.dalvarel.MyConveyor.core.TaskItem;
import com.dalvarel.MyConveyor.core.Task;
import com.dalvarel.MyConveyor.core.TaskConveyor;
import com.dalvarel.MyConveyor.core.TaskType;
import com.dalvarel.YesHttp.core.FileDownloader;
import com.dalvarel.YesHttp.core.HttpMethod;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringRequest;
import com.dalvarel.YesHttp.core.HttpQueue;
import com.dalvarel.itool.ItoolUtils;

import java.io.File;

/**
 * <pre>
 * 该类是一个针对SD读取图片资源的抽象接口实现，你可以根据需要自己定制自己的，我们这里提供了一个最后实现的载体。
 * </pre>
 */
public class SDCardImageLoader implements ImgLoader {
    /**
     * One shared instance. The application Context from the first call is kept and later ones are ignored.
     */
    private static ImgLoader imgLoader;
    private final Context mContext;
    /**
     * Always ends with a separator, so file names are appended directly.
     */
    private final String SDCARD_DIR_CACHE;

    /**
     * Shared logger handed to each request and downloader; it forwards every level to
     * UniversalLogHolder.
     */
    private static final HttpRequest.HttpLogger yeslog = new HttpRequest.HttpLogger() {
        @Override
        public void v(String log) {
            UniversalLogHolder.v(getClass().getSimpleName(), log);
        }

        @Override
        public void d(String log) {
            UniversalLogHolder.d(getClass().getSimpleName(), log);

        }

        @Override
        public void i(String log) {
            UniversalLogHolder.i(getClass().getSimpleName(), log);

        }

        @Override
        public void w(String log) {
            UniversalLogHolder.w(getClass().getSimpleName(), log);

        }

        @Override
        public void e(String log) {
            UniversalLogHolder.e(getClass().getSimpleName(), log);
        }
    };

    private SDCardImageLoader(Context ctx) {
        this.mContext = ctx;
        String cachePath = mContext.getExternalFilesDir("imgCache").getAbsolutePath();
        // For example, ".../imgCache" becomes ".../imgCache/".
        if (!cachePath.endsWith(File.separator)) {
            cachePath += File.separator;
        }
        this.SDCARD_DIR_CACHE = cachePath;
        File file = new File(SDCARD_DIR_CACHE);
        if (!file.exists()) {
            file.mkdir();
        }
        UniversalLogHolder.d(getClass().getSimpleName(), "the img cache dir is:" + SDCARD_DIR_CACHE);
    }

    public static ImgLoader getImgLoader(Context ctx) {
        if (null == imgLoader) {
            // The application context is stored so the singleton never keeps an activity alive.
            imgLoader = new SDCardImageLoader(ctx.getApplicationContext());
        }
        return imgLoader;
    }

    @Override
    public void loadImage(String imageUrl, LoadImgListener imgListener) {
        // forceLoad is false, so an existing cache file is used when there is one.
        loadImage(imageUrl, imgListener, false);
    }

    @Override
    public void loadImage(final String imageUrl, final LoadImgListener imgListener, final boolean forceLoad) {
        // An empty URL, as ItoolUtils.isEmpty judges it, fails at once on the caller's thread, and
        // no task is submitted.
        if (ItoolUtils.isEmpty(imageUrl)) {
            if (null != imgListener)
                imgListener.onFailed(new IllegalArgumentException("please make sure you pass the correct image url!"));
            return;
        }
        // 另起线程读取缓存或从网络获取
        final Task handler = new Task() {
            @Override
            public void onTask() {
                // The name is the MD5 hex of the URL bytes in the default charset, so the same URL
                // always maps to the same cache file.
                File file = new File(SDCARD_DIR_CACHE + ItoolUtils.md5Hex(imageUrl.getBytes()));
                // forceLoad bypasses the cache even when the file exists.
                if (forceLoad || !file.exists()) {
                    executeDownload(imageUrl, imgListener, ImageFrom.NETWORK_URL);
                    return;
                }
                UniversalLogHolder.d(getClass().getSimpleName(), "the file exists...");
                if (null != imgListener) {
                    // The file is decoded only when a listener is present. If decoding fails, the
                    // listener receives a null bitmap tagged SDCARD.
                    Bitmap bitmap = BitmapFactory
                            .decodeFile(SDCARD_DIR_CACHE + ItoolUtils.md5Hex(imageUrl.getBytes()));
                    imgListener.onSuccess(bitmap, ImageFrom.SDCARD);
                    // The bitmap is recycled as soon as onSuccess returns, so the listener must
                    // finish with it, or copy it, during the call.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        };
        runHeavyTask(handler);
    }

    private void executeDownload(final String imageUrl, final LoadImgListener imgListener,
                                 final ImageFrom from) {
        // The response handler is a FileDownloader that writes into the cache directory, and
        // download progress is only logged.
        StringRequest downloadImage = new StringRequest(HttpMethod.GET, imageUrl,
                new FileDownloader(SDCARD_DIR_CACHE, yeslog, new HttpListeners.ProgressListener() {
                    @Override
                    public void onProgressing(float progressRate) {
                        UniversalLogHolder.d(getClass().getSimpleName(), "the download rate :" + progressRate);
                    }
                }, null) {
            @Override
            public void responseMe(String newFileNameSimple) {
                UniversalLogHolder.d(getClass().getSimpleName(), "the file name of newFileNameSimple:" + newFileNameSimple);
                // Unlike the cache path, this bitmap is not recycled here. The listener owns it.
                // The file name comes from FileDownloader and is relative to the cache directory;
                // it is null when the download failed.
                if (null != imgListener && null == newFileNameSimple)
                    imgListener.onFailed(new IllegalStateException("the image download failed: " + imageUrl));
                else if (null != imgListener)
                    imgListener.onSuccess(BitmapFactory.decodeFile(SDCARD_DIR_CACHE + newFileNameSimple), from);
            }
        }, null, yeslog, (short) 0);
        // The request is queued on the shared HttpQueue; the listener is called when the queue
        // delivers the response, not within this method.
        HttpQueue.getInstance().add(downloadImage);
    }

    private void runHeavyTask(final Task tasker) {
        // Wraps the task as a TASK_IMG_DOWNLOAD item so the conveyor can schedule it with other
        // image downloads.
        TaskItem item = new TaskItem() {

            @Override
            public Task getTask() {
                return tasker;
            }

            @Override
            public TaskType getTaskType() {
                return TaskType.TASK_IMG_DOWNLOAD;
            }
        };
        TaskConveyor.getInstance().submit(item);
    }

}
