package com.melvodor.lobi.libnakamap.net;

import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.utils.GroupValueUtils;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupValue;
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
        public final List<Pair<GroupDetailValue, String>> groupDetails = new ArrayList<Pair<GroupDetailValue, String>>();
        public final String nextCursor;

        public GetUserVisibleGroups(JSONObject json) throws JSONException {
            JSONArray groups = json.getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                groupDetails.add(new Pair<GroupDetailValue, String>(GroupValueUtils.convertToGroupDetailValue(
                        group(groups.getJSONObject(i).getJSONObject("group"))), groups.getJSONObject(i).getString("visibility")));
            }
            nextCursor = json.getString("next_cursor");
        }
    }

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

    static GroupValue group(JSONObject json) throws JSONException {
        return new GroupValue(json.getString("uid"), json.getString("name"), json.optString("icon"), json.optString("type"),
                json.optInt("total_users"), json.optLong("last_chat_at"), json.optString("stream_host", null), json.optBoolean("authorized"));
    }

    /**
     * A user; the token and app come only with the signed-in user.
     */
    public static UserValue user(JSONObject json) throws JSONException {
        JSONObject app = json.optJSONObject("app");
        return new UserValue(json.optString("token", null), json.getString("uid"), json.getString("name"),
                json.optString("icon"), json.optString("description"), json.optBoolean("default"),
                app == null ? null : new UserValue.App(app.getString("name")));
    }
}
