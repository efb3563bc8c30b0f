/*
 * Holds the recommended-ad settings: whether inline ads are on and their interval, whether the ad
 * menu is on, and the list of ads. It is built from the API's JSON or directly, and copied and
 * edited through Builder. Each ad is an AdValue with its own fields parsed from the JSON object.
 * The value is Serializable, which lets both the outer value and its AdValue entries be written as
 * objects.
 */
package com.melvodor.lobi.libnakamap.value;

import com.melvodor.lobi.libnakamap.utils.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAdValue implements Serializable {
    private static final long serialVersionUID = 2171439152411761895L;

    /**
     * One ad entry. Its fields are fixed when it is built, either from the constructor arguments
     * or from one JSON object.
     */
    public static class AdValue implements Serializable {
        private static final long serialVersionUID = 8498310162309796872L;

        private final String mId;
        private final int mIsNew;
        private final String mName;
        private final String mCompany;
        private final String mIcon;
        private final String mDescription;
        private final String mBanner;
        private final String mPackageName;
        private final String mLinkUrl;

        public AdValue(String id, int isNew, String name, String company, String icon, String description,
                String banner, String packageName, String linkUrl) {
            this.mId = id;
            this.mIsNew = isNew;
            this.mName = name;
            this.mCompany = company;
            this.mIcon = icon;
            this.mDescription = description;
            this.mBanner = banner;
            this.mPackageName = packageName;
            this.mLinkUrl = linkUrl;
        }

        public AdValue(JSONObject json) {
            this.mId = JSONUtil.getString(json, "ad_id", null);
            // is_new is read as a string that defaults to "0". An empty string is also treated as
            // "0", so "" gives 0 and "1" gives 1. Non-numeric text makes parseInt throw
            // NumberFormatException.
            String isNew = JSONUtil.getString(json, "is_new", "0");
            this.mIsNew = Integer.parseInt(isNew.length() == 0 ? "0" : isNew);
            this.mName = JSONUtil.getString(json, "name", null);
            this.mCompany = JSONUtil.getString(json, "company", null);
            this.mIcon = JSONUtil.getString(json, "icon", null);
            this.mDescription = JSONUtil.getString(json, "description", null);
            this.mBanner = JSONUtil.getString(json, "banner", null);
            this.mPackageName = JSONUtil.getString(json, "package", null);
            this.mLinkUrl = JSONUtil.getString(json, "link_url", null);
        }

        public String getId() {
            return mId;
        }

        public int getIsNew() {
            return mIsNew;
        }

        public String getName() {
            return mName;
        }

        public String getCompany() {
            return mCompany;
        }

        public String getIcon() {
            return mIcon;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getBanner() {
            return mBanner;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getLinkUrl() {
            return mLinkUrl;
        }
    }

    private final boolean mInlineEnabled;
    private final int mInlineInterval;
    private final boolean mAdmenuEnabled;
    private final List<AdValue> mAds;

    /**
     * admenuEnabled is a Boolean that is unboxed into a boolean field, so passing null throws
     * NullPointerException. The ads list is kept as given and may be null.
     */
    public RecommendAdValue(boolean inlineEnabled, int inlineInterval, Boolean admenuEnabled, List<AdValue> ads) {
        this.mInlineEnabled = inlineEnabled;
        this.mInlineInterval = inlineInterval;
        this.mAdmenuEnabled = admenuEnabled;
        this.mAds = ads;
    }

    public RecommendAdValue(JSONObject json) {
        JSONObject inline = json.optJSONObject("inline");
        // Only the exact string "1" turns inline ads on; "0", "true" or a missing key all give
        // false.
        String enabled = JSONUtil.getString(inline, "enabled", "0");
        this.mInlineEnabled = enabled.equals("1");
        // The interval defaults to "10" and is parsed as an int, so a non-numeric value throws
        // NumberFormatException while parsing.
        String interval = JSONUtil.getString(inline, "interval", "10");

        this.mInlineInterval = Integer.parseInt(interval);

        JSONObject admenu = json.optJSONObject("admenu");
        // Reuses the enabled variable for the admenu object with the same rule: only "1" means on.
        enabled = JSONUtil.getString(admenu, "enabled", "0");
        this.mAdmenuEnabled = enabled.equals("1");

        JSONArray ads = json.optJSONArray("ads");
        // Built from JSON, the list is never null. It is empty when "ads" is missing, and entries
        // that are not JSON objects are skipped, so [{...}, 5, {...}] gives two ads.
        this.mAds = new ArrayList<RecommendAdValue.AdValue>();
        if(ads != null) {
            int len = ads.length();
            for (int i = 0; i < len; i++) {
                JSONObject ad = ads.optJSONObject(i);
                if (ad != null) {
                    this.mAds.add(new RecommendAdValue.AdValue(ad));
                }
            }
        }
    }

    public boolean isInlineEnabled() {
        return mInlineEnabled;
    }

    public int getInlineInterval() {
        return mInlineInterval;
    }

    public boolean isAdmenuEnabled() {
        return mAdmenuEnabled;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this value.
     */
    public List<AdValue> getAds() {
        return mAds;
    }

    /**
     * Copies or starts fresh settings and builds a new value. The no-argument constructor starts
     * at false, 0, false and a null list.
     */
    public static final class Builder {

        private boolean mInlineEnabled;

        private int mInlineInterval;

        private boolean mAdmenuEnabled;

        private List<AdValue> mAds;

        public Builder() {

        }

        public Builder(RecommendAdValue src) {
            this.mInlineEnabled = src.isInlineEnabled();
            this.mInlineInterval = src.getInlineInterval();
            this.mAdmenuEnabled = src.isAdmenuEnabled();
            // Shares the source's list instance instead of copying it.
            this.mAds = src.getAds();
        }

        /**
         * Sets the inline flag only. The Builder has no setter for the admenu flag, so it keeps
         * what the source value had.
         */
        public void setIsEnabled(boolean isEnabled) {
            this.mInlineEnabled = isEnabled;
        }

        /**
         * Sets the inline interval.
         */
        public void setInterval(int interval) {
            this.mInlineInterval = interval;
        }

        public void setAds(List<AdValue> ads) {
            this.mAds = ads;
        }

        public RecommendAdValue build() {
            return new RecommendAdValue(this.mInlineEnabled, this.mInlineInterval, this.mAdmenuEnabled, this.mAds);
        }
    }
}
