/*
 * A group-list page of the user's own groups of one type, shown through GroupSearchAdapter. After
 * its activity is created, it registers with GroupListActivity and loads once. It unregisters when
 * its view is destroyed. refresh asks getMeGroups for groups of its type with the current token
 * and swaps the adapter's groups on the UI thread. Tapping a group opens its chat path with its
 * gid, a type label and its stream host.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.sdk.chat.R;
import com.melvodor.lobi.sdk.chat.activity.group.GroupListActivity;
import com.melvodor.lobi.ui.fragment.RefreshableFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The group list's page of the user's public groups, loaded from the server on each refresh; a
 * tap opens the group's chat. It registers with its GroupListActivity while its view is there.
 */
public class PublicGroupListFragment extends RefreshableFragment {
    /**
     * Sent to the server as given and mapped to the chat's type label.
     */
    private final String mType;
    private SearchCommunityActivity.GroupSearchAdapter mAdapter;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; it uses "public".
     */
    public PublicGroupListFragment() {
        this("public");
    }

    /** type: "public" or "private". */
    protected PublicGroupListFragment(String type) {
        mType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.lobi_community_activity_list, container, false);
        // A new adapter for each view, so a recreated view is empty until the next refresh fills
        // it.
        mAdapter = new SearchCommunityActivity.GroupSearchAdapter(getActivity());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position is used directly as the adapter index.
                GroupDetailValue group = mAdapter.getGroup(position).group;
                Bundle args = new Bundle();
                args.putString("path", "/grouplist/chat");
                args.putString("gid", group.getUid());
                // Any type other than "public" is labelled "Private".
                args.putString("type", "public".equals(mType) ? "Public" : "Private");
                args.putString("streamHost", group.getStreamHost());
                PathRouter.startPath(args);
            }
        });
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((GroupListActivity) getActivity()).registerListener(this);
        refresh();
    }

    @Override
    public void onDestroyView() {
        ((GroupListActivity) getActivity()).unregisterListener(this);
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AccountDatastore.getCurrentUser().getToken());
        params.put("type", mType);
        CoreAPI.getMeGroups(params, new CoreAPI.DefaultAPICallback<APIRes.GetPublicGroupsSearch>(getActivity()) {
            @Override
            public void onResponse(final APIRes.GetPublicGroupsSearch res) {
                // The response is applied on the UI thread, where the adapter may be changed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each refresh replaces the whole list rather than appending.
                        mAdapter.setGroups(res.groups);
                    }
                });
            }
        });
    }
}
