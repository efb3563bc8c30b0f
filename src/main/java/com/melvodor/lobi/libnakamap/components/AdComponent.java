/*
 * Shows an ad page in a WebView inside a frame that starts with zero height. The constructor reads
 * the page id and auto-load flag from XML attributes, builds the URL through setPageId, optionally
 * loads it, and only then adds the WebView. The WebViewClient keeps ad pages inside the WebView,
 * gives other links to AdUtil first and then to an external ACTION_VIEW intent, and hides the
 * WebView on load errors. resizeWebView gives the banner its real size and shows it;
 * startHidingWebView removes it. Both slide only after setType("countdown"), and hiding reuses the
 * offset from the last resize.
 */
package com.melvodor.lobi.libnakamap.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.melvodor.lobi.libnakamap.net.APIUtil;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.AdUtil;
import com.melvodor.lobi.libnakamap.utils.DeviceUUID;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.sdk.R;

import java.util.HashMap;
import java.util.Map;

public final class AdComponent extends FrameLayout {
    private final static boolean sEnabled = true;
    private final WebView mWebView;
    private String mUrl;

    private static String sClientId;

    /**
     * Offset in pixels below the final position where the slide-in starts; the slide-out goes back
     * to it. It stays 0 until resizeWebView runs with animation on.
     */
    private int mAnimationStartPosition = 0;
    private static final int ANIMATION_SHOW_DURATION = 800;
    private static final int ANIMATION_HIDE_DURATION = 400;
    /**
     * Scales the banner height into the start offset, e.g. a 100 px banner starts 150 px below its
     * place.
     */
    private static final float ANIMATION_START_POSITION_RATE = 1.5f;

    private static final String TYPE_COUNTDOWN = "countdown";
    /**
     * Set only by setType and read by resizeWebView and startHidingWebView; false unless the type
     * is "countdown".
     */
    private boolean needAnimation;

    private ResizeListener mResizeListener;

    public interface ResizeListener {
        public void onResize(int width, int height);
    }

    /**
     * Decides which URLs load inside the WebView. Returning true means the WebView does not load
     * the URL itself.
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides only the WebView, not this frame, so the frame keeps whatever height it
            // already has.
            view.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The background becomes transparent only after the page has finished loading.
            view.setBackgroundColor(Color.TRANSPARENT);
            Log.v("nakamap-sdk", "[ad] onPageFinished: " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v("adut","[ad] sh: "+url);

            // The banner handler in AdUtil gets this component and is asked first. If it claims
            // the URL, none of the checks below run.
            if (AdUtil.shouldOverrideUrlLoadingByAdBanner(url, AdComponent.this)) {
                return true;
            }

            // Second chance for AdUtil's general handler, called with a null first argument,
            // before the ad-page check.
            if (AdUtil.shouldOverrideUrlLoading(null, view, url)) {
                return true;
            }

            Log.v("nakamap-sdk", "[ad] shouldOverrideUrlLoading: " + url);

            // ad pages themselves stay inside the WebView
            if (url.indexOf("lobi.co/ad/other/sdk") != -1) {
                return false;
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Assumes the WebView's context is an Activity, since it was inflated from the
            // constructor's context. Any other context would make this cast fail.
            final Activity activity = (Activity) view.getContext();
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles the link, so it is dropped.
            }
            // Returns true even when no app can open the link, so the WebView never navigates away
            // from the ad.
            return true;
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public AdComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setBackgroundColor(Color.TRANSPARENT);

        Log.i("adutill","ok");

        // The height starts at 0, so nothing shows until resizeWebView sets the real banner size.
        final LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);

        layoutParams.gravity = Gravity.CENTER;

        final View view = LayoutInflater.from(context).inflate(R.layout.lobi_ad_component_webview, null);
        mWebView = (WebView) view;
        mWebView.setLayoutParams(layoutParams);
        // Clears the WebView cache every time a component is built, so earlier ad content is not
        // reused.
        mWebView.clearCache(true);
        mWebView.setWebViewClient(mWebViewClient);

        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.setVerticalScrollbarOverlay(true);

        // Must run before the auto-load check, because load() needs the URL that setPageId builds.
        setPageId(getPageId(context, attrs));

        // Auto-load defaults to true when lobi_autoLoad is not set in XML.
        if (shouldAutoLoad(context, attrs)) {
            load();
        }

        // The WebView is added after any load has been started, so it shows whatever that load
        // produces.
        this.addView(mWebView);

    }

    /**
     * Static and shared by every instance. It only affects URLs built by setPageId calls that
     * happen after it is set.
     */
    public static void setClientId(String clientId) {
        sClientId = clientId;
    }

    public void setPageId(String pageId) {
        // Without a page id (lobi_adPageId missing) there is no URL, so load() does nothing.
        if (pageId == null) {
            return;
        }
        Log.i("adutill",pageId.toString());
        // For the public chat page, mUrl is reset to empty. The banner endpoint URL, with page,
        // platform, user token and install id, replaces it only when the UUID callback runs, which
        // may be after the constructor's auto-load.
        if (pageId.equals("android_public_chat")) {
            mUrl = "";
            DeviceUUID.getUUID(getContext(), new DeviceUUID.OnGetUUID() {
                @Override
                public void onGetUUID(String uuid) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", pageId);
                    params.put("platform", "android-sdk");
                    params.put("token", AdUtil.getUserToken());
                    params.put("install_id", uuid);
                    Uri.Builder url = APIUtil.uriBuilderFactory(CoreAPI.getEndpoint(), "/1/ad/banner", params);
                    mUrl = url.build().toString();
                    Log.i("adutill",mUrl.toString());
                }
            });
        } else {
            // Every other page id uses the fixed ad-page URL, which the WebViewClient keeps inside
            // the WebView.
            mUrl = String.format("https://lobi.co/ad/other/sdk?page=%s&platform=%s", pageId, "android-sdk");
        }
        // The suffix starts with '&' because the fixed ad-page URL already carries a query string.
        if (!TextUtils.isEmpty(sClientId)) {
            mUrl += "&client_id=" + sClientId;
        }
    }

    public void load() {
        // Does nothing while the URL is null or empty, e.g. when no page id was given.
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
            Log.i("adut","load!!");
            mWebView.loadUrl(mUrl);
        }
    }

    private String getPageId(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.lobi_AdComponent);
        final String id = typedArray.getString(R.styleable.lobi_AdComponent_lobi_adPageId);
        typedArray.recycle();
        return id;
    }

    private boolean shouldAutoLoad(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.lobi_AdComponent);
        final boolean autoload = typedArray.getBoolean(R.styleable.lobi_AdComponent_lobi_autoLoad, true);
        typedArray.recycle();
        return autoload;
    }

    public void resizeWebView(int width, int height) {
        this.setVisibility(VISIBLE);

        // リサイズのタイミングでアニメーション
        if (needAnimation) {
            // The slide-in starts below by 1.5 times the height and overshoots upward to rest at
            // 0. For example, height 80 gives a start offset of 120 and an 800 ms animation.
            mAnimationStartPosition = (int)(height * ANIMATION_START_POSITION_RATE);
            mAnimation = new TranslateAnimation(0, 0, mAnimationStartPosition, 0);
            mAnimation.setDuration(ANIMATION_SHOW_DURATION);
            mAnimation.setInterpolator(new OvershootInterpolator());
            mAnimation.setAnimationListener(null);
            this.startAnimation(mAnimation);
        }

        final LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;

        mWebView.setLayoutParams(layoutParams);

        // Compares the banner width with the display width to decide whether the frame needs an
        // extra margin.
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        // A full-width banner sets the frame height exactly. This needs the frame to already have
        // layout params from its parent.
        if (width >= screenWidth) {
            this.getLayoutParams().height = height;
        } else {
            // A narrower banner gets the lobi_margin_middle dimension added to the frame height,
            // e.g. 50 px plus that margin.
            this.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.lobi_margin_middle) + height;
        }

        this.requestLayout();

        // The listener gets the size after the layout request, so any layout it does follows the
        // new height.
        if (mResizeListener != null) {
            mResizeListener.onResize(width, height);
        }
    }

    private Animation mAnimation;

    public void startHidingWebView() {
        if (needAnimation) {
            // Slides down by the offset saved at the last resize. If no animated resize has run,
            // the offset is 0 and the frame just hides when the 400 ms animation ends.
            mAnimation = new TranslateAnimation(0, 0, 0, mAnimationStartPosition);
            mAnimation.setDuration(ANIMATION_HIDE_DURATION);
            mAnimation.setInterpolator(new DecelerateInterpolator());
            mAnimation.setAnimationListener(mAnimationListener);
            this.startAnimation(mAnimation);
        } else {
            hideWebView();
        }
    }

    /**
     * Only the end callback acts. It hides the whole frame once the slide-out finishes, which is
     * why the listener is attached to the hide animation and not the show animation.
     */
    Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            hideWebView();
        }
    };

    public void hideWebView() {
        this.setVisibility(GONE);
    }

    public void setType(String type) {
        // Every call first resets the flag, so a null or unknown type turns animation off. Only
        // the exact string "countdown" turns it on.
        needAnimation = false;

        if (type == null) {
            return;
        }
        if (type.equals(TYPE_COUNTDOWN)) {
            needAnimation = true;
        }

    }

    public void setResizeListener(ResizeListener resizeListener) {
        mResizeListener = resizeListener;
    }
}
