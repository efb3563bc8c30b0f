package com.melvodor.lobi.libnakamap.value;

import java.io.Serializable;
import java.util.List;

/**
 * A topic of the root category: a kind ("group", "groups" or "ad_communities"), a title and its
 * groups.
 */
public class TopicsValue implements Serializable {
    private final String mType;
    private final String mTitle;
    private final String mDescription;
    private final List<GroupDetailValue> mGroups;

    public TopicsValue(String type, String title, String description, List<GroupDetailValue> groups) {
        mType = type;
        mTitle = title;
        mDescription = description;
        mGroups = groups;
    }

    public String getType() {
        return mType;
    }

    public String getTtile() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<GroupDetailValue> getGroups() {
        return mGroups;
    }
}
