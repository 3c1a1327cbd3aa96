package com.bytedance.osdk.inner.webview_api.bridge;

/**
 * The page actions a page may ask for through the bridge; implemented by whatever shows the page.
 */
public interface IPageController {

    /** True when the page was closed. */
    boolean doClose();

    void openUrl(String url, String title);

    void openUrlByOutBrowser(String url);

    boolean openByNewWebView(String url, String title, String pageName, String enterFrom);

    boolean goTabHomePage(String url, String title, String pageName, String enterFrom);

    boolean goUpPage();

    void showNavBar();

    void hideNavBar();

    void showWebEditor(String url);

    void enableNavBar(boolean enable);

    void enableTitleBar(boolean enable);

    void setOrientation(String orientation);
}
