/*
 * Parses chat API JSON bodies into value objects. Each nested class takes the whole body in a
 * constructor, which CoreAPI.request finds reflectively by its single JSONObject parameter. The
 * group, user and category helpers turn nested objects into values, and group results are mostly
 * converted to GroupDetailValue. Required fields use get*, which throws JSONException when the
 * field is absent. Optional ones use opt*, which falls back to "", 0 or false unless a fallback is
 * given.
 */
package com.melvodor.lobi.libnakamap.net;

import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.utils.GroupValueUtils;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupInterface;
import com.melvodor.lobi.libnakamap.value.GroupValue;
import com.melvodor.lobi.libnakamap.value.PublicCategoryValue;
import com.melvodor.lobi.libnakamap.value.RecommendAdValue;
import com.melvodor.lobi.libnakamap.value.TopicsValue;
import com.melvodor.lobi.libnakamap.value.UserContactValue;
import com.melvodor.lobi.libnakamap.value.UserValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat API's responses, each read from the JSON body.
 */
public class APIRes {
    public static class GetUsersSearch {
        public final List<UserValue> users = new ArrayList<UserValue>();

        public GetUsersSearch(JSONObject json) throws JSONException {
            // A missing "users" array throws JSONException, which CoreAPI passes to the callback's
            // onError.
            JSONArray users = json.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                this.users.add(user(users.getJSONObject(i)));
            }
        }
    }

    public static class GetMeContacts {
        public final List<UserContactValue> contacts = new ArrayList<UserContactValue>();

        public GetMeContacts(JSONObject json) throws JSONException {
            JSONArray contacts = json.getJSONArray("contacts");
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                // uid and name are required; a missing icon or description becomes "".
                this.contacts.add(new UserContactValue(contact.getString("uid"), contact.getString("name"),
                        contact.optString("icon"), contact.optString("description")));
            }
        }
    }

    public static class PostMeContactsRemove {
        public final boolean success;

        public PostMeContactsRemove(JSONObject json) throws JSONException {
            success = json.getBoolean("success");
        }
    }

    public static class GetGroup {
        public final GroupValue group;

        public GetGroup(JSONObject json) throws JSONException {
            group = group(json.getJSONObject("group"));
        }
    }

    /**
     * A page of groups, each with its visibility code; nextCursor is "0" when no page follows.
     */
    public static class GetUserVisibleGroups {
        /**
         * Each pair holds the group detail first and its visibility string second, in server
         * order.
         */
        public final List<Pair<GroupDetailValue, String>> groupDetails = new ArrayList<Pair<GroupDetailValue, String>>();
        public final String nextCursor;

        public GetUserVisibleGroups(JSONObject json) throws JSONException {
            JSONArray groups = json.getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                // Each array entry wraps the group under "group" and puts "visibility" beside it.
                groupDetails.add(new Pair<GroupDetailValue, String>(GroupValueUtils.convertToGroupDetailValue(
                        group(groups.getJSONObject(i).getJSONObject("group"))), groups.getJSONObject(i).getString("visibility")));
            }
            // The cursor is required, so even the last page must carry "next_cursor".
            nextCursor = json.getString("next_cursor");
        }
    }

    /**
     * The body has the same shape as GetUserVisibleGroups. The subclass gives CoreAPI and APISync
     * a distinct type for the /1/me path.
     */
    public static class GetMeProfileVisibleGroups extends GetUserVisibleGroups {
        public GetMeProfileVisibleGroups(JSONObject json) throws JSONException {
            super(json);
        }
    }

    public static class PostGroupVisibility {
        public final boolean success;

        public PostGroupVisibility(JSONObject json) throws JSONException {
            success = json.getBoolean("success");
        }
    }

    public static class GetPublicGroupsTree {
        public final PublicCategoryValue category;

        public GetPublicGroupsTree(JSONObject json) throws JSONException {
            category = category(json.getJSONObject("category"));
        }
    }

    public static class GetPublicGroupsSearch {
        public final List<GroupDetailValue> groups = new ArrayList<GroupDetailValue>();

        public GetPublicGroupsSearch(JSONObject json) throws JSONException {
            JSONArray groups = json.getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                // Unlike the visible-groups entries, each array element here is the group object
                // itself.
                this.groups.add(GroupValueUtils.convertToGroupDetailValue(group(groups.getJSONObject(i))));
            }
        }
    }

    /**
     * recommendAdValue is null when the answer carries none.
     */
    public static class GetAdRecommends {
        public final RecommendAdValue recommendAdValue;

        /**
         * Nothing here throws: optJSONObject gives null when "recommends" is missing or is not an
         * object.
         */
        public GetAdRecommends(JSONObject json) {
            JSONObject recommends = json.optJSONObject("recommends");
            recommendAdValue = recommends == null ? null : new RecommendAdValue(recommends);
        }
    }

    public static class GetMeNotifications {
        public final List<String> titles = new ArrayList<String>();
        public final int unread;

        public GetMeNotifications(JSONObject json) throws JSONException {
            JSONArray notifications = json.getJSONArray("notifications");
            // A local counter is used because the final field can be assigned only once, after the
            // loop. For example, three notifications whose "unread" is true, false and missing
            // give three titles and an unread count of 1.
            int unread = 0;
            for (int i = 0; i < notifications.length(); i++) {
                titles.add(notifications.getJSONObject(i).getString("title"));
                unread += notifications.getJSONObject(i).optBoolean("unread") ? 1 : 0;
            }
            this.unread = unread;
        }
    }

    /**
     * Builds a category tree, recursing once for each nested category item, so recursion depth
     * follows the nesting depth of the JSON. "topics" is optional, while "items", "id", "title"
     * and "type" are required.
     */
    static PublicCategoryValue category(JSONObject json) throws JSONException {
        List<TopicsValue> topics = new ArrayList<TopicsValue>();
        JSONArray list = json.optJSONArray("topics");
        // The null check inside the loop condition turns a missing "topics" into an empty list.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject topic = list.getJSONObject(i);
            List<GroupDetailValue> groups = new ArrayList<GroupDetailValue>();
            // Inside each topic the "groups" array is required.
            for (int j = 0; j < topic.getJSONArray("groups").length(); j++) {
                groups.add(GroupValueUtils.convertToGroupDetailValue(group(topic.getJSONArray("groups").getJSONObject(j))));
            }
            topics.add(new TopicsValue(topic.getString("type"), topic.getString("title"), topic.optString("description"), groups));
        }
        List<Pair<String, GroupInterface>> items = new ArrayList<Pair<String, GroupInterface>>();
        list = json.getJSONArray("items");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            // Any kind other than "group" is parsed as a nested category, so that item must carry
            // a "category" object.
            items.add(new Pair<String, GroupInterface>(item.getString("kind"), item.getString("kind").equals("group")
                    ? GroupValueUtils.convertToGroupDetailValue(group(item.getJSONObject("group"))) : category(item.getJSONObject("category"))));
        }
        // When "related_ad" is missing or not an object, an empty JSONObject is passed so that
        // RelatedAd always receives a non-null object.
        return new PublicCategoryValue(json.getString("id"), json.getString("title"), json.optString("description"), json.getString("type"),
                json.optString("parent"), json.optString("icon"), json.optString("next_page"), json.optBoolean("prize"),
                json.optBoolean("authorized_root"), topics, new PublicCategoryValue.RelatedAd(json.optJSONObject("related_ad") == null
                        ? new JSONObject() : json.getJSONObject("related_ad")), items);
    }

    public static class PostGroupChat {
        public final boolean success;

        public PostGroupChat(JSONObject json) throws JSONException {
            success = json.getBoolean("success");
        }
    }

    static GroupValue group(JSONObject json) throws JSONException {
        // stream_host uses an explicit null fallback, so a missing host stays null instead of
        // becoming "" as icon and type do.
        return new GroupValue(json.getString("uid"), json.getString("name"), json.optString("icon"), json.optString("type"),
                json.optInt("total_users"), json.optLong("last_chat_at"), json.optString("stream_host", null), json.optBoolean("authorized"));
    }

    /**
     * A user; the token and app come only with the signed-in user.
     */
    public static UserValue user(JSONObject json) throws JSONException {
        // When "app" is missing or not an object, the user's App is null.
        JSONObject app = json.optJSONObject("app");
        return new UserValue(json.optString("token", null), json.getString("uid"), json.getString("name"),
                json.optString("icon"), json.optString("description"), json.optBoolean("default"),
                app == null ? null : new UserValue.App(app.getString("name")));
    }
}
