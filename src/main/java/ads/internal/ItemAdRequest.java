/*
 * Item-reward request under code 10 and path "i": it sends media and optional item details from
 * params, checks them in isComplete, and shows the result as a full-screen web view. The container
 * it builds is kept on the instance, so a later handleResult call for the same activity reattaches
 * the page instead of loading it again.
 */
package ads.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import net.adways.appdriver.sdk.compress.N;
import net.adways.appdriver.sdk.compress.Q;

public final class ItemAdRequest extends ApiRequest implements ResultHandler {
    /**
     * Built lazily by handleResult and tied to the activity it was created with.
     */
    public FrameLayout container;
    public final Bundle params;

    public ItemAdRequest(Bundle params) {
        super(10, "i");
        this.params = params;
    }

    @Override
    public final void handleResult(N parent) {
        // Only the first call for an activity builds the view and loads the URL; later calls with
        // the same activity reattach the same container without reloading. A new activity gets its
        // own container, since a view can have one parent and holds the activity it was made for.
        if (container == null || container.getContext() != parent) {
            container = new FrameLayout(parent);
            WebView web = new Q(parent);
            web.setWebViewClient(new AdWebViewClient2(parent, params));
            container.addView(web, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String url = buildUrl(parent);
            web.loadUrl(url);
        }
        // Runs on every call, so the content view is set even when nothing was rebuilt.
        parent.setContentView(container);
    }

    @Override
    public final String getDomain(Context domainContext) {
        return getApiDomain(domainContext);
    }

    @Override
    public final Map getBaseParams(Context paramContext) {
        TreeMap parameters = new TreeMap();
        Bundle bundle = this.params;
        parameters.put("media_id", String.valueOf(bundle.getInt("media_id")));
        String identifier = bundle.getString("identifier");
        // identifier is always sent, as "" when missing.
        if (identifier == null) {
            identifier = "";
        }
        parameters.put("identifier", identifier);
        String uid = bundle.getString("item_identifier");
        if (uid != null) {
            String obj = "";
            // Item fields are sent only for a non-null, non-empty item_identifier; otherwise none
            // of the four item keys appear.
            if (!"".equals(uid)) {
                parameters.put("item_identifier", uid);
                // getInt gives "0" for a missing price; name and image fall back to "" through
                // obj, which a present image then replaces.
                String price = String.valueOf(bundle.getInt("item_price"));
                if (price == null) {
                    price = obj;
                }
                parameters.put("item_price", price);
                String name = bundle.getString("item_name");
                if (name == null) {
                    name = obj;
                }
                parameters.put("item_name", name);
                String image = bundle.getString("item_image");
                if (image != null) {
                    obj = image;
                }
                parameters.put("item_image", obj);
            }
        }
        return parameters;
    }

    @Override
    public final String getApiVersion() {
        try {
            ResourceBundle bundle = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
            // Uses the reward key, the same one AdRequest reads for type 3.
            String version = bundle.getString("APPDRIVER_REWARD_VER");
            if (version == null) {
                throw new SettingsException("not find api version:APPDRIVER_REWARD_VER");
            }
            return version;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final boolean isComplete() {
        Bundle bundle = this.params;
        if (bundle != null) {
            boolean ok = false;
            int mediaId = bundle.getInt("media_id");
            if (mediaId > 0) {
                ok = true;
            }
            // media_id must be positive, and a non-empty item_identifier also needs an item_price
            // of 0 or more: media_id 5, item "x" and price -1 give false, while a missing price
            // reads as 0 and passes.
            if (bundle.getString("item_identifier") == null || bundle.getString("item_identifier").equals("") || bundle.getInt("item_price") >= 0) {
                return ok;
            }
        }
        return false;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
