/*
 * Stand-in for the chat SDK's API server (not the real service), on 127.0.0.1:18083. Its data is
 * seeded from stubs/standin/chat.json and kept in memory; every answer is computed from it. A
 * sign-in gives a user a new token; the other calls need one (else 401). Unknown paths are 404.
 * A user's public groups come with the level each is shown at (0 to the user alone, 1 to the
 * user's contacts too, 2 to all), in pages of PAGE whose cursor is the next offset ("0" at the end).
 * The public groups tree gives a category with its child categories (each with its own items)
 * and a page of its groups (next_page "" at the end); the root also has the topics. Groups and
 * users may have the game's external ids: joining by one makes the group if there is none, and a
 * one-to-one group with a user is made once. Messages sent to a group are kept.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatServer extends RecordingServer {
    public static final int PORT = 18083;

    /** uid to the user, in the data's order. */
    public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    /** uid to the uids of its contacts. */
    public final Map<String, Set<String>> contacts = new ConcurrentHashMap<String, Set<String>>();
    /** gid to the group. */
    public final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
    /** uid to its groups' gids, each with its visibility level. */
    public final Map<String, Map<String, String>> memberships = new ConcurrentHashMap<String, Map<String, String>>();
    public static final int PAGE = 2;
    /** gid to the messages sent to it, each "uid: text". */
    public final Map<String, List<String>> chats = new ConcurrentHashMap<String, List<String>>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** The rest of the data: categories and their groups, topics, ads, notifications. */
    private final JSONObject data;

    public ChatServer() throws IOException {
        super(PORT);
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/chat.json")), "UTF-8"));
            JSONArray list = data.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                users.put(list.getJSONObject(i).getString("uid"), list.getJSONObject(i));
            }
            JSONObject owners = data.getJSONObject("contacts");
            for (Iterator<String> it = owners.keys(); it.hasNext();) {
                String owner = it.next();
                contacts.put(owner, new LinkedHashSet<String>(Arrays.asList(strings(owners.getJSONArray(owner)))));
            }
            list = data.getJSONArray("groups");
            for (int i = 0; i < list.length(); i++) {
                groups.put(list.getJSONObject(i).getString("uid"), list.getJSONObject(i));
            }
            JSONObject members = data.getJSONObject("memberships");
            for (Iterator<String> it = members.keys(); it.hasNext();) {
                String uid = it.next();
                Map<String, String> levels = new LinkedHashMap<String, String>();
                for (Iterator<String> gids = members.getJSONObject(uid).keys(); gids.hasNext();) {
                    String gid = gids.next();
                    levels.put(gid, members.getJSONObject(uid).getString(gid));
                }
                memberships.put(uid, levels);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    protected synchronized void answer(Received request, HttpExchange exchange) throws IOException {
        try {
            String path = request.path;
            Map<String, String> params = request.params;
            if (path.equals("/1/signin") && users.containsKey(params.get("uid"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, params.get("uid"));
                send(exchange, 200, new JSONObject().put("user", new JSONObject(users.get(params.get("uid")).toString()).put("token", token)).toString());
                return;
            }
            String me = params.get("token") == null ? null : tokens.get(params.get("token"));
            if (me == null) {
                send(exchange, 401, "{\"error\":\"invalid token\"}");
                return;
            }
            JSONObject answer = new JSONObject();
            if (path.equals("/1/users/search")) {
                JSONArray found = new JSONArray();
                for (JSONObject user : users.values()) {
                    if (user.getString("name").toLowerCase().contains(params.get("q").toLowerCase())) {
                        found.put(user);
                    }
                }
                answer.put("users", found);
            } else if (path.equals("/1/me/contacts")) {
                JSONArray list = new JSONArray();
                for (String uid : contactsOf(me)) {
                    list.put(users.get(uid));
                }
                answer.put("contacts", list);
            } else if (path.equals("/1/me/contacts/remove")) {
                answer.put("success", contactsOf(me).removeAll(Arrays.asList(params.get("user").split(","))));
            } else if (path.equals("/1/user/visible_groups") || path.equals("/1/me/visible_groups")) {
                String owner = path.startsWith("/1/me") ? me : params.get("uid");
                int shown = owner.equals(me) ? 0 : contactsOf(owner).contains(me) ? 1 : 2;
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> level : levelsOf(owner).entrySet()) {
                    if (Integer.parseInt(level.getValue()) >= shown && !groups.get(level.getKey()).optBoolean("private")) {
                        list.put(new JSONObject().put("group", group(level.getKey(), owner)).put("visibility", level.getValue()));
                    }
                }
                String cursor = params.get("cursor");
                int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
                JSONArray page = new JSONArray();
                for (int i = from; i < Math.min(from + PAGE, list.length()); i++) {
                    page.put(list.get(i));
                }
                answer.put("groups", page).put("next_cursor", from + PAGE < list.length() ? String.valueOf(from + PAGE) : "0");
            } else if (path.equals("/1/public_groups/tree")) {
                String id = params.containsKey("category") ? params.get("category") : "root";
                String page = params.get("page");
                answer.put("category", category(id, page == null || page.isEmpty() ? 0 : Integer.parseInt(page), me));
            } else if (path.equals("/1/public_groups/search")) {
                JSONArray found = new JSONArray();
                for (String gid : groupsUnder(params.containsKey("category") ? params.get("category") : "root")) {
                    if (groups.get(gid).getString("name").toLowerCase().contains(params.get("q").toLowerCase())) {
                        found.put(group(gid, me));
                    }
                }
                answer.put("groups", found);
            } else if (path.equals("/1/ad/recommends")) {
                JSONObject recommends = new JSONObject(data.getJSONObject("ads").toString());
                if (!"1".equals(params.get("inline"))) {
                    recommends.remove("inline");
                }
                answer.put("recommends", recommends);
            } else if (path.equals("/1/me/notifications")) {
                answer.put("notifications", data.getJSONObject("notifications").has(me) ? data.getJSONObject("notifications").getJSONArray(me) : new JSONArray());
            } else if (path.equals("/1/me/groups")) {
                JSONArray list = new JSONArray();
                for (String gid : levelsOf(me).keySet()) {
                    if (groups.get(gid).optBoolean("private") == "private".equals(params.get("type"))) {
                        list.put(group(gid, me));
                    }
                }
                answer.put("groups", list);
            } else if (path.equals("/1/group/join_with_ex_id")) {
                String gid = byExId(groups, params.get("group_ex_id"));
                if (gid == null) {
                    String name = params.containsKey("name") ? params.get("name") : params.get("group_ex_id");
                    gid = newGroup(new JSONObject().put("name", name).put("ex_id", params.get("group_ex_id")), me);
                }
                if (!levelsOf(me).containsKey(gid)) {
                    levelsOf(me).put(gid, "2");
                }
                answer.put("group", group(gid, me));
            } else if (path.equals("/1/group/with_ex_id") && byExId(groups, params.get("group_ex_id")) != null) {
                answer.put("group", group(byExId(groups, params.get("group_ex_id")), me));
            } else if (path.equals("/1/group/1on1_with_ex_id") && byExId(users, params.get("user_ex_id")) != null) {
                String other = byExId(users, params.get("user_ex_id"));
                String gid = null;
                for (String candidate : levelsOf(me).keySet()) {
                    if (levelsOf(other).containsKey(candidate) && groups.get(candidate).optBoolean("one_on_one")) {
                        gid = candidate;
                    }
                }
                if (gid == null) {
                    gid = newGroup(new JSONObject().put("name", users.get(me).getString("name") + " & " + users.get(other).getString("name"))
                            .put("private", true).put("one_on_one", true), me);
                    levelsOf(me).put(gid, "0");
                    levelsOf(other).put(gid, "0");
                }
                answer.put("group", group(gid, me));
            } else if (path.equals("/1/group/chat")) {
                boolean member = levelsOf(me).containsKey(params.get("uid"));
                if (member) {
                    if (!chats.containsKey(params.get("uid"))) {
                        chats.put(params.get("uid"), new CopyOnWriteArrayList<String>());
                    }
                    chats.get(params.get("uid")).add(me + ": " + params.get("message"));
                }
                answer.put("success", member);
            } else if (path.equals("/1/group") && groups.containsKey(params.get("uid"))) {
                answer.put("group", group(params.get("uid"), me));
            } else if (path.equals("/1/group/visibility")) {
                boolean member = levelsOf(me).containsKey(params.get("uid"));
                if (member) {
                    levelsOf(me).put(params.get("uid"), params.get("level"));
                }
                answer.put("success", member);
            } else {
                send(exchange, 404, "{\"error\":\"not found\"}");
                return;
            }
            send(exchange, 200, answer.toString());
        } catch (JSONException e) {
            send(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    /** The category with its child categories, each with its first page, and a page of its groups. */
    private JSONObject category(String id, int from, String uid) throws JSONException {
        JSONObject category = null;
        JSONArray items = new JSONArray();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("id").equals(id)) {
                category = new JSONObject(categories.getJSONObject(i).toString());
            } else if (from == 0 && id.equals(categories.getJSONObject(i).optString("parent"))) {
                items.put(new JSONObject().put("kind", "category").put("category", category(categories.getJSONObject(i).getString("id"), 0, uid)));
            }
        }
        if (category == null) {
            throw new JSONException("no category " + id);
        }
        JSONArray own = data.getJSONObject("category_groups").optJSONArray(id);
        int count = own == null ? 0 : own.length();
        for (int i = from; i < Math.min(from + PAGE, count); i++) {
            items.put(new JSONObject().put("kind", "group").put("group", group(own.getString(i), uid)));
        }
        category.put("items", items).put("next_page", from + PAGE < count ? String.valueOf(from + PAGE) : "");
        if (id.equals("root")) {
            JSONArray topics = new JSONArray(data.getJSONArray("topics").toString());
            for (int i = 0; i < topics.length(); i++) {
                JSONArray gids = topics.getJSONObject(i).getJSONArray("groups");
                for (int j = 0; j < gids.length(); j++) {
                    gids.put(j, group(gids.getString(j), uid));
                }
            }
            category.put("topics", topics);
        }
        return category;
    }

    /** The gids of the category and of all the categories under it. */
    private Set<String> groupsUnder(String id) throws JSONException {
        Set<String> gids = new LinkedHashSet<String>();
        JSONArray own = data.getJSONObject("category_groups").optJSONArray(id);
        gids.addAll(Arrays.asList(own == null ? new String[0] : strings(own)));
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (id.equals(categories.getJSONObject(i).optString("parent"))) {
                gids.addAll(groupsUnder(categories.getJSONObject(i).getString("id")));
            }
        }
        return gids;
    }

    /** The key of the entry with this external id, or null. */
    private static String byExId(Map<String, JSONObject> entries, String exId) {
        for (Map.Entry<String, JSONObject> entry : entries.entrySet()) {
            if (entry.getValue().optString("ex_id").equals(exId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Adds the group, led by the user, and gives its gid. */
    private String newGroup(JSONObject group, String owner) throws JSONException {
        String gid = "g" + (groups.size() + 1);
        groups.put(gid, group.put("uid", gid).put("owner", owner).put("last_chat_at", System.currentTimeMillis()).put("stream_host", "127.0.0.1:" + PORT));
        return gid;
    }

    /** The group as the user sees it: "mine" when the user leads it; its members counted. */
    private JSONObject group(String gid, String uid) throws JSONException {
        int members = 0;
        for (Map<String, String> levels : memberships.values()) {
            members += levels.containsKey(gid) ? 1 : 0;
        }
        return new JSONObject(groups.get(gid).toString()).put("type", groups.get(gid).getString("owner").equals(uid) ? "mine" : "public")
                .put("total_users", members);
    }

    private Map<String, String> levelsOf(String uid) {
        if (!memberships.containsKey(uid)) {
            memberships.put(uid, new LinkedHashMap<String, String>());
        }
        return memberships.get(uid);
    }

    private Set<String> contactsOf(String uid) {
        if (!contacts.containsKey(uid)) {
            contacts.put(uid, new LinkedHashSet<String>());
        }
        return contacts.get(uid);
    }

    private static String[] strings(JSONArray array) throws JSONException {
        String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.getString(i);
        }
        return strings;
    }
}
