/*
 * Implements ad requests as a single class whose int type chooses, in each method, the superclass
 * code and path, the version key, the query parameters, the completeness check and how the result
 * is shown. Type 0 shows a full-screen web view whose load runs on a background executor. Type 1
 * opens the built URL with an ACTION_VIEW intent and closes the activity. Type 2 puts a
 * transparent web view inside an AdDialogFragment. Any other type shows a full-screen web view
 * that loads at once. All request values come from the params Bundle.
 */
package ads.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.adways.appdriver.sdk.compress.N;
import net.adways.appdriver.sdk.compress.Q;

public final class AdRequest extends ApiRequest implements ResultHandler {
    /**
     * Selects the branch of every switch below: 0, 1 and 2 have their own case in each switch, 3
     * has its own only in getApiVersion, getBaseParams and getDomain, and any other value, such as
     * 4, uses the default cases.
     */
    public final int type;
    /**
     * Read by key with Bundle getters; a missing int key reads as 0, which fails the positive-id
     * checks in isComplete.
     */
    public Bundle params;

    public AdRequest(int type, Bundle params) {
        // Maps type to the superclass code and path: 1 gives 9 and "c", 3 gives 11 and "r", 4
        // gives 16 and "n", and every other type, including 0 and 2, gives 13 and "xi".
        super((type == 1) ? 9 : ((type == 3) ? 11 : ((type == 4) ? 16 : 13)), (type == 1) ? "c" : (type == 3) ? "r" : (type == 4) ? "n" : "xi");
        this.type = type;
        this.params = params;
    }

    public AdRequest(int code, String path) {
        super(code, path);
        // Always type 2 whatever code is passed, and params stays null, so isComplete returns
        // false for a request built this way.
        this.type = 2;
    }

    @Override
    public void handleResult(N parent) {
        switch (this.type) {
            case 0:
                FrameLayout layout = new FrameLayout(parent);
                WebView web = new Q(parent);
                web.setWebViewClient(new AdWebViewClient2(parent));
                layout.addView(web, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parent.setContentView(layout);
                // The page load is handed to a background executor instead of being loaded
                // directly; the executor's thread ends once the load has run.
                ExecutorService loader = Executors.newSingleThreadExecutor();
                loader.execute(new com.android.billingclient.api.l_2(this, parent, web, 7, false));
                loader.shutdown();
                return;
            case 1:
                // buildUrl runs first; whether it or startActivity succeeds or throws, the finally
                // block finishes the activity, and any exception still propagates after that.
                try {
                    String url = buildUrl(parent);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    parent.startActivity(intent);
                    return;
                } finally {
                    parent.finish();
                }
            case 2:
                FrameLayout layout2 = new FrameLayout(parent);
                // Color.alpha(0) is 0, the fully transparent colour, so only the page content
                // shows inside the dialog.
                layout2.setBackgroundColor(Color.alpha(0));
                WebView web2 = new Q(parent);
                web2.setBackgroundColor(Color.alpha(0));
                web2.setHorizontalScrollBarEnabled(false);
                web2.setVerticalScrollBarEnabled(false);
                String release = Build.VERSION.RELEASE;
                // Scale 100 is set for every release first; "3." releases then override it with 1.
                web2.setInitialScale(100);
                if (release.startsWith("3.")) {
                    web2.setInitialScale(1);
                }
                // On releases 4.0.3 and 4.0.4 the transparent web view background is replaced with
                // dark grey.
                if (release.equals("4.0.3") || release.equals("4.0.4")) {
                    web2.setBackgroundColor(Color.DKGRAY);
                }
                web2.setWebViewClient(new AdWebViewClient(parent));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Fills the parent, except on "3." releases or on "4.4" releases in landscape,
                // where it wraps content, centred horizontally.
                layout2.addView(web2, (!release.startsWith("3.") && (!release.startsWith("4.4") || !"landscape".equals(params.getString("orientation")))) ? lp : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
                FragmentTransaction transaction = parent.getSupportFragmentManager().beginTransaction();
                // Any fragment already tagged "dialog" is removed in the same transaction, so the
                // new dialog, shown under that same tag below, replaces it.
                Fragment dialog = parent.getSupportFragmentManager().findFragmentByTag("dialog");
                if (dialog != null) {
                    transaction.remove(dialog);
                }
                // Popping this back-stack entry reverses the whole transaction, removing the new
                // dialog and restoring any one it replaced.
                transaction.addToBackStack(null);
                AdDialogFragment adFragment = new AdDialogFragment();
                // layout must hold the web view's FrameLayout before show, because onCreateView
                // returns whatever layout holds when the fragment first creates its view.
                adFragment.activity = null;
                adFragment.layout = null;
                Bundle adBundle = new Bundle();
                // Style 1 is DialogFragment.STYLE_NO_TITLE, which the fragment's onCreate reads
                // from these arguments.
                adBundle.putInt("style", 1);
                adFragment.layout = layout2;
                adFragment.setArguments(adBundle);
                // show adds the fragment under the tag "dialog" and commits the transaction.
                adFragment.show(transaction, "dialog");
                ExecutorService dialogLoader = Executors.newSingleThreadExecutor();
                // As in type 0, the load is passed to a one-shot background executor, here after
                // the dialog is shown and with 8 where type 0 passes 7.
                dialogLoader.execute(new com.android.billingclient.api.l_2(this, parent, web2, 8, false));
                dialogLoader.shutdown();
                return;
            default:
                // Any type other than 0, 1 and 2 ends here: the page loads at once on the calling
                // thread, and its client is given params.
                FrameLayout layout3 = new FrameLayout(parent);
                WebView web3 = new Q(parent);
                web3.setWebViewClient(new AdWebViewClient2(parent, params));
                layout3.addView(web3, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parent.setContentView(layout3);
                web3.loadUrl(buildUrl(parent));
                return;
        }
    }

    @Override
    public final String getApiVersion() {
        try {
            // Each type reads one key from the same bundle: 0 and 2 share the SHOTAPP key, 1 reads
            // the direct-click key, 3 the reward key and any other type the scheme-track key.
            switch (this.type) {
                case 0:
                    ResourceBundle bundle = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
                    String version = bundle.getString("APPDRIVER_SHOTAPP_VER");
                    if (version == null) {
                        throw new SettingsException("not find api version:APPDRIVER_SHOTAPP_VER");
                    }
                    return version;
                case 1:
                    ResourceBundle bundle2 = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
                    String version2 = bundle2.getString("APPDRIVER_DIRECT_CLICK_VER");
                    if (version2 == null) {
                        throw new SettingsException("not find api version:APPDRIVER_DIRECT_CLICK_VER");
                    }
                    return version2;
                case 2:
                    ResourceBundle bundle3 = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
                    String version3 = bundle3.getString("APPDRIVER_SHOTAPP_VER");
                    if (version3 == null) {
                        throw new SettingsException("not find api version:APPDRIVER_SHOTAPP_VER");
                    }
                    return version3;
                case 3:
                    ResourceBundle bundle4 = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
                    String version4 = bundle4.getString("APPDRIVER_REWARD_VER");
                    if (version4 == null) {
                        throw new SettingsException("not find api version:APPDRIVER_REWARD_VER");
                    }
                    return version4;
                default:
                    ResourceBundle bundle5 = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
                    String version5 = bundle5.getString("APPDRIVER_SCHEME_TRACK_VER");
                    if (version5 == null) {
                        throw new SettingsException("not find api version:APPDRIVER_SCHEME_TRACK_VER");
                    }
                    return version5;
            }
        } catch (Throwable t) {
            // Anything thrown above, including a missing bundle or key, leaves this method as it
            // is, without wrapping.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final String getDomain(Context domainContext) {
        // Every branch returns the same getApiDomain result, so type does not change the domain.
        switch (this.type) {
            case 0:
                return getApiDomain(domainContext);
            case 1:
                return getApiDomain(domainContext);
            case 2:
                return getApiDomain(domainContext);
            case 3:
                return getApiDomain(domainContext);
            default:
                return getApiDomain(domainContext);
        }
    }

    @Override
    public final Map getBaseParams(Context paramContext) {
        // Each branch returns a TreeMap, so parameters come out sorted by key; ints missing from
        // params are sent as "0".
        switch (this.type) {
            case 0:
                TreeMap parameters = new TreeMap();
                parameters.put("cross_media_id", String.valueOf(this.params.getInt("cross_media_id")));
                StringBuilder campaignId = new StringBuilder();
                parameters.put("dialog", "1");
                CampaignCache cache = new CampaignCache(paramContext, 0);
                ArrayList list = cache.loadCampaignList();
                // up to two distinct random campaigns, joined with "-"
                if (list.size() > 0) {
                    Random rand = new Random();
                    // With the list [a, b, c], nextInt(3) = 1 takes "b" and leaves [a, c];
                    // nextInt(2) = 0 then takes "a", giving "b-a". One entry gives just that id,
                    // and an empty list gives "".
                    int index = rand.nextInt(list.size());
                    String campaign = (String) list.remove(index);
                    campaignId.append(campaign);
                    if (list.size() > 0) {
                        campaignId.append("-");
                        int index2 = rand.nextInt(list.size());
                        String campaign2 = (String) list.remove(index2);
                        campaignId.append(campaign2);
                    }
                }
                // Put even when empty, unlike type 2, which leaves campaign_id out when no
                // campaign is chosen.
                parameters.put("campaign_id", campaignId.toString());
                return parameters;
            case 1:
                TreeMap parameters2 = new TreeMap();
                parameters2.put("media_id", String.valueOf(this.params.getInt("media_id")));
                // identifier is sent only when present; types 1 and 3 build the same map.
                String identifier = this.params.getString("identifier");
                if (identifier != null) {
                    parameters2.put("identifier", identifier);
                }
                parameters2.put("campaign_id", String.valueOf(this.params.getInt("campaign_id")));
                return parameters2;
            case 2:
                TreeMap parameters3 = new TreeMap();
                parameters3.put("cross_media_id", String.valueOf(this.params.getInt("cross_media_id")));
                parameters3.put("dialog", "1");
                CampaignCache cache2 = new CampaignCache(paramContext, 0);
                ArrayList list2 = cache2.loadCampaignList();
                String cid = "";
                if (list2.size() > 0) {
                    Random rand2 = new Random();
                    int index3 = rand2.nextInt(list2.size());
                    // Picks a single random campaign with get, leaving the list as it is, rather
                    // than the pair that type 0 takes.
                    cid = (String) list2.get(index3);
                }
                // A null or empty id is left out of the map.
                if (cid != null && !"".equals(cid)) {
                    parameters3.put("campaign_id", cid);
                }
                String orientation = this.params.getString("orientation");
                String str = "";
                // A missing orientation is sent as an empty string and then matches neither branch
                // below, so no size is added.
                if (orientation == null) {
                    orientation = str;
                }
                parameters3.put("orientation", orientation);
                int width = this.params.getInt("width");
                int height = this.params.getInt("height");
                String version = Build.VERSION.RELEASE;
                if ("landscape".equals(orientation)) {
                    // Landscape sends 55% of height, truncated: height 720 gives 396. On "4.4"
                    // releases the untruncated 0.8 × height is sent instead, as a double string,
                    // so 720 gives "576.0". The check still uses the 55% value, so height 1 gives
                    // 0 and no height on any release.
                    int hp = (int) (0.55d * height);
                    if (hp != 0) {
                        String adSize = version.startsWith("4.4") ? String.valueOf(0.8d * height) : String.valueOf(hp);
                        parameters3.put("height", adSize);
                    }
                } else if ("portrait".equals(orientation)) {
                    // Portrait sends 55% of width, truncated: width 1080 gives "594", while width
                    // 1 gives 0 and is left out.
                    int wp = (int) (0.55d * width);
                    if (wp != 0) {
                        parameters3.put("width", String.valueOf(wp));
                    }
                }
                return parameters3;
            case 3:
                TreeMap parameters4 = new TreeMap();
                parameters4.put("media_id", String.valueOf(this.params.getInt("media_id")));
                String identifier2 = this.params.getString("identifier");
                if (identifier2 != null) {
                    parameters4.put("identifier", identifier2);
                }
                parameters4.put("campaign_id", String.valueOf(this.params.getInt("campaign_id")));
                return parameters4;
            default:
                // Unlike types 1 and 3, identifier is always sent, as "" when missing, and
                // advertisement=track is added.
                TreeMap parameters5 = new TreeMap();
                parameters5.put("media_id", String.valueOf(this.params.getInt("media_id")));
                String identifier3 = this.params.getString("identifier");
                if (identifier3 == null) {
                    identifier3 = "";
                }
                parameters5.put("identifier", identifier3);
                parameters5.put("campaign_id", String.valueOf(this.params.getInt("campaign_id")));
                parameters5.put("advertisement", "track");
                return parameters5;
        }
    }

    @Override
    public boolean isComplete() {
        // A null params is incomplete for every type; otherwise each required id must be positive.
        switch (this.type) {
            case 0:
                if (this.params != null) {
                    int crossMediaId = this.params.getInt("cross_media_id");
                    if (crossMediaId > 0) {
                        return true;
                    }
                }
                return false;
            case 1:
                if (this.params != null) {
                    int mediaId = this.params.getInt("media_id");
                    boolean ok = mediaId > 0;
                    int track = this.params.getInt("campaign_id");
                    // Both ids must be positive: media_id 5 with campaign_id 0 fails here, while
                    // media_id 0 with campaign_id 7 returns ok, which is false.
                    if (track > 0) {
                        return ok;
                    }
                }
                return false;
            case 2:
                if (this.params != null) {
                    int crossMediaId2 = this.params.getInt("cross_media_id");
                    boolean ok2 = crossMediaId2 > 0;
                    String orientation = this.params.getString("orientation");
                    // Besides a positive cross_media_id, orientation must be exactly "landscape"
                    // or "portrait".
                    if (orientation != null && (orientation.equals("landscape") || orientation.equals("portrait"))) {
                        return ok2;
                    }
                }
                return false;
            default:
                if (this.params != null) {
                    int mediaId2 = this.params.getInt("media_id");
                    boolean ok3 = mediaId2 > 0;
                    int track2 = this.params.getInt("campaign_id");
                    if (track2 > 0) {
                        return ok3;
                    }
                }
                return false;
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
