/*
 * Receives the keyboard shown and hidden events raised by KeyboardLayoutListener.
 */
package osdk.inner.webview_impl.keyboard

interface KeyboardListener {

    public fun onKeyboardShown()

    public fun onKeyboardHidden()
}
