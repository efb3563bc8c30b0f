package ads.internal;

import android.view.View;
import android.webkit.WebView;

import net.adways.appdriver.sdk.compress.N;

public final class AdWebViewClient extends AdWebViewClient2 {
    public AdWebViewClient(N activity) {
        super(activity);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Reveals the view once the page finishes.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = super.shouldOverrideUrlLoading(view, url);
        // The parent's handling has already run for this URL; these schemes are then claimed even
        // if the parent declined them.
        if (url.startsWith("appdriver://") || url.startsWith("appdrivers://")) {
            this.activity.finish();
            return true;
        }
        return handled;
    }
}
