/*
 * Shows a full-screen, swipeable gallery of image URIs taken from the launching intent, with one
 * fragment per page. The activity reads the list and the start index, and gives the pager an
 * adapter that builds a page fragment for each position. It also records the pager's primary page,
 * so back presses and saves act on the page the user sees. Each page fragment loads its image with
 * Glide into a TouchTileImageView and connects that view's callbacks back to the activity: a float
 * value fades the backgrounds, two callbacks run an exit animation that closes the activity, and
 * another opens a save dialog that saves through the activity's permission check. Only the page at
 * the start index opens with an animation, and only when it is first created.
 */
package com.bytedance.osdk.inner.webview_impl.gallery.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.osdk.inner.host_api.host.ALogger;
import com.bytedance.osdk.inner.host_api.permission.IPermissionReqListener;
import com.bytedance.osdk.inner.host_api.permission.PermissionController;
import com.bytedance.osdk.inner.webview_impl.R;
import com.bytedance.osdk.inner.webview_impl.gallery.util.GalleryImageUtil;
import com.ixigua.touchtileimageview.FixScrollJumpViewPager;
import com.ixigua.touchtileimageview.TouchTileImageView;
import com.ixigua.touchtileimageview.j;
import com.ixigua.touchtileimageview.l;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import osdk.inner.webview_impl.pager.FragmentPagerBase;
import osdk.inner.webview_impl.ui.ImageLongPressDialog;
import osdk.inner.webview_impl.ui.SafeBackActivity;

/**
 * 多图展示页面
 *
 */
public class GalleryViewPagerActivity extends SafeBackActivity {
    private FixScrollJumpViewPager viewPager;
    private ArrayList<Uri> urls;
    private TextView pageTitle;
    private TextView saveButton;
    /**
     * Zero-based position of the image to show first, read from the intent extra "index" with a
     * default of 0.
     */
    private int index;
    /**
     * Starts true and is cleared by the adapter once the start page's fragment has been built, so
     * only that one page gets the opening animation.
     */
    private boolean animateOpen = true;
    /**
     * Set by the adapter's setPrimaryItem, so it always follows the page the pager treats as
     * current; back presses use it and stay null until the pager has chosen a page.
     */
    private GalleryPageFragment currentFragment;
    private View rootView;

    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gsdk_webview_activity_gallery);
        rootView = findViewById(R.id.root);
        viewPager = findViewById(R.id.view_pager);
        pageTitle = findViewById(R.id.page_title);
        saveButton = findViewById(R.id.save_image);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
            }
        });
        // On API 23 and up the layout extends under a transparent status bar, and the
        // light-status-bar flag gives it dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }


        // When the extra is missing, urls stays null, the title is hidden and getCount reports 0,
        // so the pager shows no pages.
        urls = getIntent().getParcelableArrayListExtra("data");
        index = getIntent().getIntExtra("index", 0);


        // Starts every background fully opaque; the fragment's image-view callback later lowers
        // this value.
        applyBackgroundAlpha(255);

        // The counter only shows for two or more images; for example, index 2 of 5 URLs reads
        // "3/5".
        if (urls == null || urls.size() < 2) {
            pageTitle.setVisibility(View.GONE);
        } else {
            pageTitle.setText(String.format("%d/%d", index + 1, urls.size()));
        }

        viewPager.setAdapter(new FragmentPagerBase(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // 判断是否需要动画打开
                boolean shouldAnimate = animateOpen && index == position;
                // Each fragment gets its URI and animation flag through its arguments rather than
                // through constructor fields.
                GalleryPageFragment fragment = GalleryPageFragment.newInstance(urls.get(position), shouldAnimate);
                if (shouldAnimate) {
                    // 动画打开后，重置为false，避免滑动回来的重复执行
                    animateOpen = false;
                }
                return fragment;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // The pager passes the object returned by getItem, so the cast holds for every
                // page this adapter creates.
                currentFragment = (GalleryPageFragment) object;
            }

            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }
        });

        viewPager.addOnPageChangeListener(new FixScrollJumpViewPager.e() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void a(int position) {
                if (urls != null) {
                    pageTitle.setText(String.format("%d/%d", position + 1, urls.size()));
                }
            }

            @Override
            public void b(int state) {

            }
        });

        // Uses the start index from the intent; the adapter compares each position with the same
        // index to decide which page animates.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When a page is current, back first plays that page's exit animation, and the activity
        // only closes when the animation's callback calls superBackPressed.
        if (currentFragment != null) {
            currentFragment.exitWithAnimation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Goes straight to the base back handling and skips the override above; without it, ending the
     * exit animation would start the animation again instead of closing.
     */
    private void superBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fades the root background, then the save button and title backgrounds by the same amount. If
     * the root has no background, the method returns before touching the other two.
     */
    private void applyBackgroundAlpha(int alpha) {
        if (rootView == null) {
            return;
        }
        Drawable background = rootView.getBackground();
        if (background == null) {
            return;
        }
        background.setAlpha(alpha);
        if (saveButton != null && saveButton.getBackground() != null) {
            saveButton.getBackground().setAlpha(alpha);
        }
        if (pageTitle != null && pageTitle.getBackground() != null) {
            pageTitle.getBackground().setAlpha(alpha);
        }
    }

    private void saveCurrentImage() {
        try {
            // Stops when the current pager position has no URL, for example with an empty or
            // missing list.
            if (urls == null || viewPager == null || urls.size() <= viewPager.getCurrentItem()) {
                return;
            }
            // 检查读写外部存储权限
            ALogger.d("gsdk_gallery","urllist size " + urls.size() + "current item is" + viewPager.getCurrentItem());
            // Asks for external storage read and write access. The grant callback reads the
            // current item again, so a page change during the request saves the page shown at that
            // moment.
            PermissionController.checkPermission(this
                , new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                }
                , new IPermissionReqListener() {
                    @Override
                    public void onPermissionRequest(boolean granted, @NonNull @org.jetbrains.annotations.NotNull String[] permissions, @NotNull int[] grantResults) {
                        if (granted && urls != null) {
                            // 权限添加完成后执行的代码
                            GalleryImageUtil.checkPermissionAndSave(GalleryViewPagerActivity.this, urls.get(viewPager.getCurrentItem()).toString(), true, null);
                        }else {
                            // Any refusal, or a null list, ends in a short toast built from a
                            // string resource instead of a save.
                            Toast.makeText(GalleryViewPagerActivity.this, GalleryViewPagerActivity.this.getString(R.string.gsdk_webview_upload_permission_file), Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each instance shows one image and expects to be hosted by GalleryViewPagerActivity, since it
     * casts its activity to that type to reach the fade, close and save methods.
     */
    public static class GalleryPageFragment extends Fragment {
        private TouchTileImageView imageView;
        private Uri imageUri;
        private ProgressBar progressBar;


        private static GalleryPageFragment createInstance(Uri url, boolean animateOpen) {
            final GalleryPageFragment fragment = new GalleryPageFragment();
            Bundle args = new Bundle();
            args.putParcelable("url", url);
            args.putBoolean("mAnimateOpen", animateOpen);
            fragment.setArguments(args);
            return fragment;
        }

        static GalleryPageFragment newInstance(Uri url, boolean animateOpen) {
            return createInstance(url, animateOpen);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.gsdk_webview_viewpager_item, container, false);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            if (getView() == null) {
                return;
            }
            // Views are bound here rather than in onCreateView, so exitWithAnimation does nothing
            // until this method has run.
            imageView = getView().findViewById(R.id.image_view);
            UsdkCircularProgressBar loadingProgress = getView().findViewById(R.id.loading_progress);
            progressBar = getView().findViewById(R.id.progress_bar);

            GalleryViewPagerActivity activity = (GalleryViewPagerActivity) getActivity();

            // 设置多线程解码
            imageView.setMultiThreadDecodeEnabled(true);

            // 设置回弹特效
            imageView.setBounceEdgeEffect(true);
            imageView.setBounceScaleEffect(true);
            imageView.setBounceFlingEffect(true);

            // 设置回调
            imageView.setCallback(new l() {
                @Override
                public void a(float alpha) {
                    // The float is scaled to the 0–255 Drawable alpha range, with the cast
                    // truncating; for example, 0.5 becomes 127.
                    int backgroundAlpha = (int) (alpha * 255);
                    if (activity != null) {
                        activity.applyBackgroundAlpha(backgroundAlpha);
                    }
                }

                @Override
                public void a() {
                    exitWithAnimation();
                }

                @Override
                public void b() {
                    saveImage();
                }

                @Override
                public boolean c() {
                    // Returning true after starting the exit animation reports the event as
                    // handled.
                    exitWithAnimation();
                    return true;
                }
            });

            Bundle args = getArguments();
            if (args == null) {
                return;
            }
            // The URL is stored in a field so saveImage and the tile loader can use it later.
            imageUri = args.getParcelable("url");
            args.putBoolean("mAnimateOpen", args.getBoolean("mAnimateOpen", false));

            Glide.with(this)
                .load(imageUri)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // Returning false from both listener methods lets Glide still deliver the
                        // result to the target below; the listener only hides the progress bar.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .apply(RequestOptions.overrideOf(300, 300))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (imageView == null) {
                            return;
                        }
                        // The aspect ratio is width over height in float division; for example, a
                        // 600 by 400 drawable gives 1.5.
                        imageView.setImageAspectRatio(resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight());
                        imageView.addImageDrawable(resource);
                        // Animated GIF drawables do not play until start is called.
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).start();
                        }
                        imageView.setPullDownToDismissStyle(j.b);
                        GalleryImageUtil.loadImageIntoTile(getActivity(), imageUri, imageView);
                    }
                });
        }

        /**
         * 动画退出方法
         */
        public void exitWithAnimation() {
            if (imageView == null) {
                return;
            }
            // When the disappear animation ends, the runnable closes the host activity through
            // superBackPressed, so back is not handled a second time.
            imageView.animateDisappear(null, new Runnable() {
                @Override
                public void run() {
                    // 动画完成后关闭Activity
                    if (getActivity() instanceof GalleryViewPagerActivity) {
                        GalleryViewPagerActivity activity = (GalleryViewPagerActivity) getActivity();
                        activity.superBackPressed();
                        getActivity().overridePendingTransition(0, 0); // 禁用系统Activity转场动画
                    }
                }
            });
        }

        private void saveImage() {
            // imageUri is only set once the arguments are read in onActivityCreated, so before
            // that the callback does nothing.
            if (imageUri == null) {
                return;
            }
            try {
                // The path passed to onSave is not used. The save goes through the activity, which
                // saves the pager's current page rather than this fragment's imageUri. The gallery
                // always offers saving, so the dialog shows its save button.
                ImageLongPressDialog.canSave = true;
                ImageLongPressDialog.showDialog(getActivity(), imageUri.toString(), new ImageLongPressDialog.SaveCallback() {
                    @Override
                    public void onSave(String path) {
                        // getActivity can be null once the fragment has been detached, so the
                        // callback checks for null before saving.
                        GalleryViewPagerActivity activity = (GalleryViewPagerActivity) getActivity();
                        if (activity != null) {
                            activity.saveCurrentImage();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
