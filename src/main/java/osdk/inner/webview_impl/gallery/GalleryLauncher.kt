/*
 * Opens GalleryViewPagerActivity on the given URIs, passing them under "data" and the starting
 * position under "index".
 */
package osdk.inner.webview_impl.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.osdk.inner.webview_impl.gallery.widget.GalleryViewPagerActivity

class GalleryLauncher {

    fun openGallery(context: Context, uriList: List<Uri>, position: Int) {
        val intent = Intent(context, GalleryViewPagerActivity::class.java)
        // Copied into an ArrayList because that is the list type the extra accepts; position is
        // not range-checked here.
        intent.putParcelableArrayListExtra("data", ArrayList(uriList))
        intent.putExtra("index", position)
        context.startActivity(intent)
    }

}
