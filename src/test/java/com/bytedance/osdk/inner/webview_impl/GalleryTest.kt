/*
 * Drives GalleryViewPagerActivity end to end under Robolectric, covering the page title, saving
 * the current image to the public pictures folder, the long-press dialog, the delayed close, and
 * the permission and failure toasts. A local HttpServer answers every request with the PNG bytes
 * followed by the request path, so the bytes of a saved file show exactly which page was saved.
 * Glide is torn down before and after each test, and toasts are awaited by polling because the
 * save result arrives asynchronously. The last test calls GalleryImageUtil.resolveImageExtension
 * directly to fix how the saved file's extension is chosen.
 */
package com.bytedance.osdk.inner.webview_impl

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bytedance.osdk.inner.webview_impl.TestHost.app
import com.bytedance.osdk.inner.webview_impl.TestHost.idle
import com.bytedance.osdk.inner.webview_impl.gallery.util.GalleryImageUtil
import com.bytedance.osdk.inner.webview_impl.gallery.widget.GalleryViewPagerActivity
import com.ixigua.touchtileimageview.FixScrollJumpViewPager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import osdk.inner.webview_impl.ui.ImageLongPressDialog
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    private val png = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    )
    /**
     * Port 0 lets the OS pick a free port; url() reads the bound port back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun setUp() {
        TestHost.boot()
        // Glide would keep an earlier test's application and executors.
        Glide.tearDown()
        server.createContext("/") { exchange ->
            // Each image carries its path after the PNG end, so a saved file tells which page it was.
            val body = image(exchange.requestURI.path)
            exchange.responseHeaders.set("Content-Type", "image/png")
            // The exact length is declared so the client reads the whole body, including the path
            // bytes appended after the image.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun tearDown() {
        Glide.tearDown()
        server.stop(0)
    }

    private fun image(path: String) = png + path.toByteArray()

    private fun url(name: String) = Uri.parse("http://127.0.0.1:${server.address.port}/$name.png")

    /**
     * The URIs go in as the data list and the starting page as index; setup() takes the activity
     * through create, start and resume so its views are ready to query.
     */
    private fun open(vararg names: String, index: Int = 0): GalleryViewPagerActivity {
        val intent = Intent(app, GalleryViewPagerActivity::class.java)
            .putParcelableArrayListExtra("data", ArrayList(names.map { url(it) }))
            .putExtra("index", index)
        return Robolectric.buildActivity(GalleryViewPagerActivity::class.java, intent).setup().get()
    }

    /**
     * Granting both storage permissions on the shadow application lets the save proceed without a
     * permission request.
     */
    private fun grantStorage() = shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    private fun title(activity: GalleryViewPagerActivity) = activity.findViewById<TextView>(R.id.page_title)

    /**
     * Polls for up to ten seconds, running queued main-looper work between sleeps, and returns
     * null if no toast arrived. An earlier toast satisfies it at once, which is why the permission
     * test calls ShadowToast.reset first.
     */
    private fun awaitToast(): String? {
        val deadline = System.nanoTime() + 10_000_000_000
        while (ShadowToast.getTextOfLatestToast() == null && System.nanoTime() < deadline) {
            Thread.sleep(10)
            idle()
        }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Saved files land in Pictures/<packageName>; a missing folder yields an empty list rather
     * than null.
     */
    private fun savedImages(): List<File> {
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.packageName)
        return folder.listFiles()?.toList() ?: emptyList()
    }

    @Test
    fun pagesShowTheirNumberAndSaveTheCurrentImage() {
        val activity = open("a", "b", "c", index = 1)
        // The title is the 1-based position over the count: index 1 of three pages shows 2/3.
        assertEquals("2/3", title(activity).text.toString())
        activity.findViewById<FixScrollJumpViewPager>(R.id.view_pager).currentItem = 2
        assertEquals("3/3", title(activity).text.toString())

        grantStorage()
        activity.findViewById<View>(R.id.save_image).performClick()
        assertEquals("Image saved", awaitToast())
        // single() also fails if more than one file was written.
        val saved = savedImages().single()
        assertTrue(saved.name, saved.name.endsWith(".png"))
        assertArrayEquals(image("/c.png"), saved.readBytes())
    }

    @Test
    fun longPressOffersSavingAndBackClosesAfterTheExitAnimation() {
        grantStorage()
        val activity = open("a", "b")
        // This tag follows the android:switcher:<pager id>:<position> form that
        // FragmentPagerAdapter gives its pages, here page 0.
        val page = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:0")!!
        val imageView = page.requireView().findViewById<View>(R.id.image_view)
        val now = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent; advancing the looper by one second lets the long-press timeout
        // fire and show the dialog.
        imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val save = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save_image)
        assertEquals(View.VISIBLE, save.visibility)
        save.performClick()
        assertEquals("Image saved", awaitToast())
        assertArrayEquals(image("/a.png"), savedImages().single().readBytes())

        // When called with the flag false, the dialog hides its save entry.
        ImageLongPressDialog.showWithFlag(activity, url("a").toString(), false, null)
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save_image).visibility)
        ShadowDialog.getLatestDialog().dismiss()

        // Back first runs an exit animation, so the activity is not finishing until about 250 ms
        // of looper time have passed.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun singleImageHasNoTitleAndRefusedPermissionSavesNothing() {
        val activity = open("a")
        assertEquals(View.GONE, title(activity).visibility)

        activity.findViewById<View>(R.id.save_image).performClick()
        // The click asked for permission; answering with every permission denied must show the
        // permission toast and write nothing.
        val request = shadowOf(activity).lastRequestedPermission
        val denied = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied)
        assertEquals("Storage permission is needed to save the file", awaitToast())
        assertTrue(savedImages().isEmpty())

        // The pictures folder can't be made: the save is reported as failed.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.packageName)
            .apply { parentFile!!.mkdirs() }.writeText("")
        grantStorage()
        // Clearing the earlier toast makes awaitToast wait for the new save result instead of
        // returning the denial message.
        ShadowToast.reset()
        activity.findViewById<View>(R.id.save_image).performClick()
        assertEquals("Failed to save the image", awaitToast())
    }

    @Test
    fun savedImageExtensionPrefersContentThenKnownUrlExtension() {
        val pngFile = File.createTempFile("img", null).apply { writeBytes(png) }
        val gifFile = File.createTempFile("img", null).apply { writeBytes("GIF89a".toByteArray()) }
        val unknown = "/no/such/file"
        // File content wins over the URL: PNG bytes give .png despite a .jpg URL, and a GIF89a
        // header gives .gif despite a .png URL.
        assertEquals(".png", GalleryImageUtil.resolveImageExtension(pngFile.path, "https://x.example/a.jpg"))
        assertEquals(".gif", GalleryImageUtil.resolveImageExtension(gifFile.path, "https://x.example/a.png"))
        // With no readable file, the URL's extension is used with its case kept and any query
        // stripped.
        assertEquals(".JPEG", GalleryImageUtil.resolveImageExtension(unknown, "https://x.example/p/a.JPEG"))
        assertEquals(".bmp", GalleryImageUtil.resolveImageExtension(unknown, "https://x.example/a.bmp?v=2"))
        // .webp, a dot that appears only in a directory name, and null inputs all fall back to
        // .jpg.
        assertEquals(".jpg", GalleryImageUtil.resolveImageExtension(unknown, "https://x.example/a.webp"))
        assertEquals(".jpg", GalleryImageUtil.resolveImageExtension(unknown, "https://x.example/a.b/c"))
        assertEquals(".jpg", GalleryImageUtil.resolveImageExtension(null, null))
    }
}
