/*
 * Holds one popup's show state and writes it as colon-separated text for caching.
 */
package osdk.inner.webview_impl.model

data class PopupRecord(
    val id: Long,
    var shownTime: Long,
    var focusNotShow: Boolean = false
) {
    override fun toString(): String {
        return "$id:$shownTime:$focusNotShow"
    }
}
