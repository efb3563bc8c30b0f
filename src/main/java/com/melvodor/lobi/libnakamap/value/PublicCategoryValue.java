/*
 * Holds one public category: its descriptive fields, the topics of a root category, a related ad
 * and the mixed list of entries, all fixed at construction. Parcelable is built on Java
 * serialization. writeToParcel writes the whole object with writeSerializable, and CREATOR reads
 * it back with readSerializable. So every object reachable from it, including the topic lists, the
 * ad, each Pair and each item, must itself be serializable.
 */
package com.melvodor.lobi.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodor.lobi.libnakamap.collection.Pair;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * A public category: its items are tagged "category" (a child PublicCategoryValue) or "group" (a
 * GroupDetailValue); nextPage is "" when no page of groups follows. It travels in a Parcel
 * serialized.
 */
public class PublicCategoryValue implements GroupInterface, Parcelable, Serializable {
    /**
     * The ad related to a category, kept as its JSON text.
     */
    public static class RelatedAd implements Serializable {
        /**
         * Text can be serialized with the category, while org.json's JSONObject does not implement
         * Serializable.
         */
        private final String mJson;

        public RelatedAd(JSONObject json) {
            mJson = json.toString();
        }
    }

    private final String mId;
    private final String mTitle;
    private final String mDescription;
    private final String mType;
    private final String mParent;
    private final String mIcon;
    private final String mNextPage;
    private final boolean mPrize;
    private final boolean mAuthorizedRoot;
    private final List<TopicsValue> mTopics;
    private final RelatedAd mRelatedAd;
    private final List<Pair<String, GroupInterface>> mItems;

    public PublicCategoryValue(String id, String title, String description, String type, String parent, String icon, String nextPage,
            boolean prize, boolean authorizedRoot, List<TopicsValue> topics, RelatedAd relatedAd, List<Pair<String, GroupInterface>> items) {
        mId = id;
        mTitle = title;
        mDescription = description;
        mType = type;
        mParent = parent;
        mIcon = icon;
        mNextPage = nextPage;
        mPrize = prize;
        mAuthorizedRoot = authorizedRoot;
        // The lists are stored as given, not copied, so later changes to the caller's lists show
        // through this object.
        mTopics = topics;
        mRelatedAd = relatedAd;
        mItems = items;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public String getParent() {
        return mParent;
    }

    @Override
    public String getIcon() {
        return mIcon;
    }

    public String getNextPage() {
        return mNextPage;
    }

    public boolean hasPrize() {
        return mPrize;
    }

    public boolean isAuthorizedRoot() {
        return mAuthorizedRoot;
    }

    public List<TopicsValue> getTopics() {
        return mTopics;
    }

    public List<Pair<String, GroupInterface>> getItems() {
        return mItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The receiver gets a new deserialized copy with its own lists, not this instance.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<PublicCategoryValue> CREATOR = new Parcelable.Creator<PublicCategoryValue>() {
        @Override
        public PublicCategoryValue createFromParcel(Parcel source) {
            // The cast holds because writeToParcel put this whole object in that slot.
            return (PublicCategoryValue) source.readSerializable();
        }

        @Override
        public PublicCategoryValue[] newArray(int size) {
            return new PublicCategoryValue[size];
        }
    };
}
