/*
 * Image helpers for the web view's gallery: they load a picture into a tile image view, check that
 * an activity is still usable, and save a picture from a URL into the public Pictures folder.
 * Saving runs from checkPermissionAndSave through saveImage to saveImageFile. There an AsyncTask
 * downloads the original image with Glide on a background thread, names it with an extension from
 * resolveImageExtension, and copies it into a folder named after the app. It then reports the
 * result on the main thread through SaveCallback and an optional toast.
 */
package com.bytedance.osdk.inner.webview_impl.gallery.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.osdk.inner.host_api.permission.IPermissionReqListener;
import com.bytedance.osdk.inner.host_api.permission.PermissionController;
import com.bytedance.osdk.inner.host_api.util.AppInfoUtil;
import com.bytedance.osdk.inner.webview_impl.R;
import com.ixigua.touchtileimageview.ImageStreamProvider;
import com.ixigua.touchtileimageview.TouchTileImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public class GalleryImageUtil {

    /**
     * 图片加载
     *
     * @param activity   上下文
     * @param uri        图片地址
     * @param tileImageView 大图控件
     */
    public static void loadImageIntoTile(@Nullable final Activity activity, @NonNull Uri uri, @NonNull final TouchTileImageView tileImageView) {

        // A null or dead activity is rejected before Glide.with, which does not accept a destroyed
        // activity.
        if (!isActivityAlive(activity)) {
            return;
        }

        // downloadOnly fetches the image as a cached file rather than a bitmap, so the tile view
        // gets a file that it opens as a stream.
        Glide.with(activity)
                .downloadOnly()
                .load(uri)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        showImage(resource, transition);
                    }

                    void showImage(@NonNull final File file, @Nullable Transition<? super File> transition) {
                        // The download finishes asynchronously, so the activity is checked again
                        // before the view is touched.
                        if (!isValidActivity(activity)) {
                            return;
                        }
                        tileImageView.setImageFile(new ImageStreamProvider() {
                            @Override
                            public InputStream openStream() {
                                try {
                                    // Each openStream call opens a new stream on the cached file;
                                    // if the file is gone, it prints the stack trace and returns
                                    // null.
                                    return new FileInputStream(file);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            public void close() {

                            }
                        });
                    }
                });
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so below that level an activity counts as alive
        // whenever it is non-null and not finishing.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());


    }

    /**
     * 重命名文件，保存即文件时需要文件類型
     */
    public static String resolveImageExtension(String filePath, String url) {
        // .jpg is the default for every case that cannot decide the type, including any exception
        // caught below.
        String fileFormat = ".jpg";
        if (url == null && filePath == null) {
            return fileFormat;
        }
        try {
            // The file's own image type is checked first, and a known type other than JPG, PNG or
            // GIF keeps the .jpg default; only an UNKNOWN type falls through to the URL.
            FileUtils.ImageType type = FileUtils.getImageType(filePath);
            if (FileUtils.ImageType.JPG == type) {
                fileFormat = ".jpg";
            } else if (FileUtils.ImageType.PNG == type) {
                fileFormat = ".png";
            } else if (FileUtils.ImageType.GIF == type) {
                fileFormat = ".gif";
            }
            if (!FileUtils.ImageType.UNKNOWN.equals(type)) {
                return fileFormat;
            }
            String urlPath = Uri.parse(url).getPath();
            if (urlPath == null) {
                return fileFormat;
            }
            int dotIndex = urlPath.lastIndexOf('.');
            // Rejects a path with no dot, a dot at index 0 or a dot as the last character. For
            // /img/photo.PNG the dot is at index 10 and ext is .PNG, while /img/photo. returns
            // .jpg, and a dot in a folder name, as in /a.b/c, gives .b/c, which matches nothing.
            if (dotIndex <= 0 || (dotIndex + 1) >= urlPath.length()) {
                return fileFormat;
            }
            String ext = urlPath.substring(dotIndex);
            // The extension keeps its original case, so a URL ending in .JPEG yields .JPEG; any
            // other extension, such as .webp, leaves .jpg.
            if (ext.equalsIgnoreCase(".jpg")) {
                fileFormat = ext;
            } else if (ext.equalsIgnoreCase(".jpeg")) {
                fileFormat = ext;
            } else if (ext.equalsIgnoreCase(".png")) {
                fileFormat = ext;
            } else if (ext.equalsIgnoreCase(".gif")) {
                fileFormat = ext;
            } else if (ext.equalsIgnoreCase(".bmp")) {
                fileFormat = ext;
            }
            return fileFormat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileFormat;
    }

    /**
     * 回调
     */
    public interface SaveCallback {
        void onSaveResult(boolean result, File file);
    }

    /**
     * 权限检查并保存文件
     */
    public static void checkPermissionAndSave(final Activity context, final String url, final boolean showTip, final SaveCallback callback) {
        // Both storage permissions are requested together. The save runs only if the controller
        // reports them allowed and url is non-null, and a null url also shows the
        // permission-denied toast.
        String[] permissionList = new String[2];
        permissionList[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissionList[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        PermissionController.checkPermission(context, permissionList, new IPermissionReqListener() {
            @Override
            public void onPermissionRequest(boolean allowed, @NonNull @NotNull String[] permissions, @NotNull int[] grantResults) {
                if (allowed && null != url) {
                    saveImage(context, url, showTip, callback);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.gsdk_webview_upload_permission_file), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 先获取文件并保存
     *
     * @param context     上下文
     * @param url         图片下载链接
     * @param showToast   是否提示
     * @param saveCallback 回调处理
     */
    public static void saveImageFile(final Context context,
                                     final String url,
                                     final boolean showToast,
                                     final SaveCallback saveCallback) {

        // onPostExecute runs on the main thread, so the callback and toast are delivered there,
        // while the download and copy stay in doInBackground.
        new AsyncTask<Void, Integer, File>() {
            @Override
            protected File doInBackground(Void... params) {
                return saveInBackground(params);
            }

            @Override
            protected void onProgressUpdate(Integer[] values) {
                updateProgress(values);
            }

            @Override
            protected void onPostExecute(File file) {
                showResult(file);
            }

            void showResult(File resultFile) {
                try {
                    // The failure message is the default and is replaced only when a file came
                    // back; the callback gets true with the file, or false with null. Exceptions
                    // from the resources, the callback or the toast are printed and swallowed.
                    String msg = context.getResources().getString(R.string.gsdk_webview_save_image_fail);
                    if (resultFile != null) {
                        if (saveCallback != null) {
                            saveCallback.onSaveResult(true, resultFile);
                        }
                        msg = context.getResources().getString(R.string.gsdk_webview_save_image_success);
                    } else {
                        if (saveCallback != null) {
                            saveCallback.onSaveResult(false, resultFile);
                        }
                    }
                    if (showToast) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            void updateProgress(Integer... values) {
                super.onProgressUpdate(values);
            }


            File saveInBackground(Void... params) {
                File saveSuccessFile = null;
                try {
                    // get() blocks until Glide has downloaded the full-size original, which is why
                    // this runs in doInBackground; Glide refuses such a blocking call on the main
                    // thread.
                    File file = Glide.with(context)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    File absoluteFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    // The target folder is Pictures/<app name> in public external storage, created
                    // with any missing parents on first use.
                    File folder = new File(absoluteFile, AppInfoUtil.getAppName(context.getApplicationContext()));
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    String resolveFormat = resolveImageExtension(file.getPath(), url);
                    // The name is the current time in milliseconds plus the resolved extension,
                    // for example <millis>.png for a PNG download.
                    String saveFileName = System.currentTimeMillis() + resolveFormat;
                    // A failed copy returns null, as a failure in the download or folder steps does.
                    saveSuccessFile = new File(folder, saveFileName);
                    try {
                        if (!FileUtils.copyFile(file.getPath(), folder.getPath(), saveFileName)) {
                            return null;
                        }
                        // The media-scanner broadcast asks the system to index the new file so
                        // that gallery apps can list it.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveSuccessFile)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                return saveSuccessFile;
            }
        }.execute();
    }

    /**
     * 是否是可行的Activity
     *
     * @param activity 目标Activity
     * @return 返回结果
     */
    public static boolean isValidActivity(Activity activity) {
        // Same check as isActivityAlive: a null, finishing or destroyed activity is invalid.
        return isActivityAlive(activity);
    }

    /**
     * 保存图片
     *  @param context     上下文
     * @param url         url
     * @param isShowToast 是否提示
     * @param callback    回调
     */
    public static void saveImage(final Context context, final String url, final boolean isShowToast, final SaveCallback callback) {
        // Called after the permission check; the whole save, download included, runs
        // asynchronously, and this returns at once.
        saveImageFile(context, url, isShowToast, callback);
    }

}
