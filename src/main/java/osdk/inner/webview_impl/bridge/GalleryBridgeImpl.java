/*
 * Handles two web-page bridge calls: opening an image viewer over a list of image URIs, and saving
 * one image. gallery checks that an Activity is available, then passes the JSON parameters to
 * tryOpenGallery. tryOpenGallery turns the "images" array into Uris, clamps "index" to a valid
 * position and hands both to the shared GalleryLauncher. The reply carries code 1 when a viewer
 * was launched and 0 otherwise. saveImage replies later, from the save callback, with either the
 * saved file path or a failure.
 */
package osdk.inner.webview_impl.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.bytedance.common.utility.Logger;
import com.bytedance.osdk.inner.webview_impl.gallery.util.GalleryImageUtil;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import osdk.inner.webview_impl.gallery.GalleryLauncher;

public class GalleryBridgeImpl extends GalleryBridge {

    /**
     * One launcher per bridge object, reused by every openGallery call.
     */
    public GalleryLauncher gallery = new GalleryLauncher();

    public static final String TAG = "d";

    @NotNull
    @Override
    public com.bytedance.sdk.bridge.model.b gallery(
            com.bytedance.sdk.bridge.model.d callback,
            JSONObject obj
    ) {

        JSONObject result = new JSONObject();

        final Activity activity = callback.d();

        // With no Activity the call answers at once with the "Activity is null" message and an
        // empty result, and the parameters are never read.
        if (activity == null) {
            return com.bytedance.sdk.bridge.model.b.b.a("Activity is null", result);
        }

        try {
            // tryOpenGallery catches its own exceptions and returns false, so a malformed
            // parameter object still yields code 0.
            if (tryOpenGallery(activity, obj)) {
                result.put("code", 1);
            } else {
                result.put("code", 0);
            }
        } catch (Exception e) {
            // the response is still sent, only without a code
        }

        return com.bytedance.sdk.bridge.model.b.b.a(result, "success");
    }

    /**
     * 保存图片到相册
     */
    @BridgeMethod("saveImage")
    @NotNull
    public void saveImage(
            @BridgeContext com.bytedance.sdk.bridge.model.d bridgeContext,
            @BridgeParam(value = "__all_params__") JSONObject msg
    ) {

        JSONObject result = new JSONObject();

        Activity activity = bridgeContext.d();
        if (activity == null) {
            bridgeContext.a(com.bytedance.sdk.bridge.model.b.b.a("Activity is null", result));
            return;
        }

        // A missing "url" becomes an empty string and a missing "show_toast" becomes false; this
        // method returns at once and the reply is sent only from the callback.
        GalleryImageUtil.checkPermissionAndSave(activity, msg.optString("url"), msg.optBoolean("show_toast"), new GalleryImageUtil.SaveCallback() {
            @Override
            public void onSaveResult(boolean success, File file) {
                if (success) {
                    try {
                        result.put("code", 1);
                        // On success the reply carries code 1 plus the absolute path of the saved
                        // file.
                        result.put("path", file.getAbsoluteFile());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    bridgeContext.a(com.bytedance.sdk.bridge.model.b.b.a(result, "success"));
                } else {
                    try {
                        result.put("code", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On failure only code 0 is set in the data.
                    bridgeContext.a(com.bytedance.sdk.bridge.model.b.b.a("fail", result));
                }
            }
        });
    }

    public final boolean tryOpenGallery(Context context, JSONObject obj) {
        try {
            // A missing "index" defaults to 0.
            final int pos = obj.optInt("index", 0);

            final List<Uri> imageList = new ArrayList<>();
            final JSONArray imgList = obj.optJSONArray("images");

            // An entry that getString or Uri.parse cannot handle throws, and the catch below turns
            // the whole call into false.
            if (imgList != null && imgList.length() > 0) {
                final int size= imgList.length();
                for (int i = 0; i < size; i++) {
                    imageList.add(Uri.parse(imgList.getString(i)));
                }
            }

            if (imageList.isEmpty()) {
                final JSONArray imageList1 = obj.optJSONArray("image_list");
            }

            final int realPos;
            // Out-of-range positions fall back to the first image: with 3 images, index 5 or -1
            // gives 0, while index 2 stays 2.
            if (pos < 0 || pos >= imageList.size()) {
                realPos = 0;
            } else {
                realPos = pos;
            }

            // With no images no viewer opens, even though the clamp above already ran and set
            // realPos to 0.
            if (imageList.isEmpty()) {
                return false;
            }

            openGallery(context, imageList, realPos);
            return true;
        } catch (Exception e) {
            // Failures are logged only when debug logging is on; the caller just sees false.
            if (Logger.debug()) {
                Logger.d(TAG, "call gallery fail: " + e);
            }
            return false;
        }
    }

    public final void openGallery(Context context, List<Uri> list, int pos) {
        // Null or empty lists are ignored without any feedback to direct callers.
        if (list != null && !list.isEmpty()) {
            gallery.openGallery(context, list, pos);
        }
    }
}
