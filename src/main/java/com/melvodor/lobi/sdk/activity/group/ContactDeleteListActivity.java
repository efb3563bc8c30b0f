/*
 * Shows the current user's contacts as a checkable list and removes the checked ones on request.
 * Contacts come from the local datastore if the stored GET_ME_CONTACTS timestamp is under ten
 * minutes old and the store returns some; otherwise they come from CoreAPI.getMeContacts, which
 * also refreshes the store and the timestamp. Tapping a row toggles its flag and keeps
 * mContactsToDelete in step, and the action bar button switches between an idle trash icon and an
 * enabled one showing the count. Confirming the dialog posts the comma-joined uids; on success the
 * callback drops those contacts locally, clears the selection and reloads.
 */
package com.melvodor.lobi.sdk.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.collection.MutablePair;
import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.CustomDialog;
import com.melvodor.lobi.libnakamap.components.CustomProgressDialog;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastoreAsync;
import com.melvodor.lobi.libnakamap.datastore.TransactionDDL;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastoreAsync;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.value.UserContactValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDeleteListActivity extends PathRoutedActivity {
    protected boolean mFromMenu;

    protected ContactListAdapter mAdapter;

    /**
     * Last list read from the local datastore; if it is null or empty, the load goes to the server
     * instead.
     */
    private List<UserContactValue> mUserContacts;

    /**
     * Key function that ListRow.appendIndexMapCheckable applies to each contact; upper-casing
     * makes names differing only in case give the same key, e.g. "ann" and "Ann" both give "ANN".
     */
    private static final ListRow.IndexTarget<UserContactValue> mIndexTarget
            = new ListRow.IndexTarget<UserContactValue>() {

        @Override
        public String pickup(UserContactValue t) {
            return t.getName().toUpperCase();
        }
    };
    private ActionBar.Button mActionBarButtonDelete;

    /**
     * Contacts checked for removal, in the order they were checked; it drives the action bar count
     * and the uid list sent in the removal request.
     */
    private List<UserContactValue> mContactsToDelete = new ArrayList<>();

    public static final String PATH_CONTACTS_DELETE = "/contacts/delete";

    /**
     * BackableContent is installed before setDeleteActionBarButtonEdit runs, because that method
     * casts the action bar content to BackableContent to set its title.
     */
    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);

        actionBar.setContent(new ActionBar.BackableContent(ContactDeleteListActivity.this));

        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        DebugAssert.assertNotNull(content);
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.setText(getString(R.string.lobi_delete_multipe_contacts_actionbar));

        // This one button stays in the bar; the two setDeleteActionBarButton methods only swap its
        // icon, click listener and the bar title.
        mActionBarButtonDelete = new ActionBar.Button(this);

        setDeleteActionBarButtonEdit();

        actionBar.addActionBarButton(mActionBarButtonDelete);
    }

    private void setDeleteActionBarButtonEdit() {
        mActionBarButtonDelete.setIconImage(R.drawable.lobi_action_bar_button_trash_selector);
        mActionBarButtonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContactsToDelete.clear();
                setAdapterItems(null);
                ListView lv = (ListView) findViewById(R.id.lobi_group_contacts_list);


            }
        });

        ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);
        ActionBar.BackableContent backableContent = (ActionBar.BackableContent) actionBar.getContent();
        backableContent.setText(getString(R.string.lobi_delete_multipe_contacts_actionbar));
    }

    /**
     * Enabled state: the title is formatted with count, e.g. three checked contacts put 3 into the
     * selected-title string, and a click opens the confirmation dialog.
     */
    private void setDeleteActionBarButtonEnableEdit(int count) {
        mActionBarButtonDelete.setIconImage(R.drawable.lobi_action_bar_button_trash_enabled);
        mActionBarButtonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAdapterItems(null);
                ListView lv = (ListView) findViewById(R.id.lobi_group_contacts_list);

                showDeleteDialog();
            }
        });
        ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);
        ActionBar.BackableContent backableContent = (ActionBar.BackableContent) actionBar.getContent();
        backableContent.setText(getString(R.string.lobi_delete_multipe_contacts_selected_actionbar,
                new Object[] {count}));
    }

    /**
     * Cancel only dismisses, leaving the selection as it is.
     */
    private void showDeleteDialog() {
        final CustomDialog dialog = CustomDialog.createTextDialog(this, getString(R.string.lobi_delete_multiple_contacts_message));
        dialog.setTitle(getString(R.string.lobi_delete_multiple_contacts_title));
        dialog.setNegativeButton(getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.setPositiveButton(getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins uids with a trailing comma, e.g. uids a and b give "a,b,"; String.split in
                // the callback drops the trailing empty field and gives back a and b.
                String userList = "";
                for (UserContactValue user : mContactsToDelete) {
                    userList += user.getUid() + ",";
                }
                final UserValue user = AccountDatastore.getCurrentUser();

                final Map<String, String> endpointParams = new HashMap<String, String>();
                endpointParams.put("token", user.getToken());
                endpointParams.put("user", userList);
                // The callback keeps the user's own uid and the joined list so it can delete the
                // same contacts from the local store once the server answers.
                CoreAPI.DefaultAPICallback<APIRes.PostMeContactsRemove> onPostMeContactsRemove = new OnPostMeContactsRemove(ContactDeleteListActivity.this);
                ((OnPostMeContactsRemove) onPostMeContactsRemove).setUserUid(user.getUid());
                ((OnPostMeContactsRemove) onPostMeContactsRemove).setContactsUid(userList);

                CoreAPI.postMeContactsRemove(endpointParams, onPostMeContactsRemove);
                // With the key gone, getUserContacts reads the default -1 and treats the cache as
                // stale, so the next load asks the server.
                AccountDatastore.deleteKKValue("UPDATE_AT", "GET_ME_CONTACTS");
                // The selection is kept until the server confirms, so a failed request can be
                // sent again with the same contacts.
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    private AdapterView.OnItemClickListener getOnItemCheckedClickListener() {
        return new CheckedListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lobi_group_contact_delete_list_activity);
        Log.v("lobi-sdk", "[contacts] onCreate");
        // The adapter must exist before setupListView, which registers it as both the list's
        // adapter and its recycler listener.
        mAdapter = new ContactListAdapter(this, true);
        UserValue user = AccountDatastore.getCurrentUser();
        initActionBar();
        setupListView(user);

        getUserContacts(AccountDatastore.getCurrentUser().getUid());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupListView(UserValue user) {
        ListView listView = (ListView) findViewById(R.id.lobi_group_contacts_list);
        listView.setOnItemClickListener(getOnItemCheckedClickListener());
        listView.setRecyclerListener(mAdapter);
        listView.setAdapter(mAdapter);
    }

    /**
     * Cache rule: with a stored time T, the local store is used while now < T + 600000 ms (ten
     * minutes). A missing key reads as -1, and -1 + 600000 is long past, so the server is asked.
     * Even inside the window, an empty local result falls back to the server.
     */
    private void getUserContacts(String uid) {
        long updateAt = AccountDatastore.getKKValue("UPDATE_AT", "GET_ME_CONTACTS", -1L);
        long updateInterval = 1000 * 60 * 10;
        if (System.currentTimeMillis() < updateAt + updateInterval) {
            // Name order, ascending and ignoring case, the same order used after a server load.
            TransactionDDL.UserContact.Order order = TransactionDDL.UserContact.Order.NAME;
            order.setCaseInsensitive(true);
            order.setDesc(false);
            mUserContacts = TransactionDatastore.getUserContacts(uid, order);
            if (mUserContacts != null && mUserContacts.size() != 0) {
                setAdapterItems(mUserContacts);
            } else {
                loadFromServer();
            }
        } else {
            loadFromServer();
        }
    }

    /**
     * A null list is ignored, so passing null leaves the rows untouched. This method and
     * onContactsLoaded both lock on the activity while replacing adapter items.
     */
    private synchronized void setAdapterItems(List<UserContactValue> userContacts) {
        if (userContacts != null) {
            List<MutablePair<Pair<String, UserContactValue>, Boolean>> items
                    = ListRow.appendIndexMapCheckable(userContacts, mIndexTarget);
            mAdapter.setItems(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    private synchronized void onContactsLoaded(
            List<MutablePair<Pair<String, UserContactValue>, Boolean>> items) {
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The progress dialog is handed to the callback through setProgress rather than dismissed
     * here.
     */
    protected void loadFromServer() {
        CustomProgressDialog progress = new CustomProgressDialog(this);
        progress.setMessage(getString(R.string.lobi_loading_loading));
        progress.show();

        final Map<String, String> endpointParams = new HashMap<String, String>();
        final UserValue userValue = AccountDatastore.getCurrentUser();
        endpointParams.put("token", userValue.getToken());

        CoreAPI.DefaultAPICallback<APIRes.GetMeContacts> callback = new CoreAPI.DefaultAPICallback<APIRes.GetMeContacts>(this) {
            @Override
            public void onResponse(final APIRes.GetMeContacts c) {
                super.onResponse(c);
                TransactionDatastore.setUserContacts(c.contacts, userValue.getUid());
                // An empty contact list closes the screen, since there is nothing to delete.
                if (c.contacts.size() > 0) {
                    TransactionDatastore.setUserContacts(c.contacts, userValue.getUid());
                    // Stamping the time starts a new ten-minute window in which getUserContacts
                    // reads the local store.
                    AccountDatastore.setKKValue("UPDATE_AT", "GET_ME_CONTACTS", System.currentTimeMillis());
                    TransactionDDL.UserContact.Order order = TransactionDDL.UserContact.Order.NAME;
                    order.setCaseInsensitive(true);
                    order.setDesc(false);
                    // Items are built from the store's sorted read-back rather than from the raw
                    // response, so the order matches the cached path; the adapter itself is
                    // updated on the UI thread.
                    final List<MutablePair<Pair<String, UserContactValue>, Boolean>> items
                            = ListRow.appendIndexMapCheckable(
                                    TransactionDatastore.getUserContacts(userValue.getUid(), order), mIndexTarget);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onContactsLoaded(items);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    finish();
                }
            }
        };
        callback.setProgress(progress);

        CoreAPI.getMeContacts(endpointParams, callback);

    }

    /**
     * Toggles the Boolean flag held in each item and mirrors it in mContactsToDelete, then updates
     * the action bar and sets the row's checkbox directly instead of redrawing the list.
     */
    private final class CheckedListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListView listView = (ListView) parent;
            ContactListAdapter adapter = (ContactListAdapter) listView.getAdapter();

            MutablePair<Pair<String, UserContactValue>, Boolean> item
                    = (MutablePair<Pair<String, UserContactValue>, Boolean>) adapter.getItem(position);
            ContactListAdapter.Holder holder = (ContactListAdapter.Holder) view.getTag();
            @SuppressWarnings("unchecked")
            MutablePair<Pair<String, UserContactValue>, Boolean> be = (MutablePair<Pair<String, UserContactValue>, Boolean>) adapter.getItem(position);
            // Example: an unchecked row turns true and its contact is appended; a second tap turns
            // it false and removes the first equal entry from the list.
            be.second = !be.second;
            if (be.second) {
                mContactsToDelete.add(be.first.second);
            } else {
                mContactsToDelete.remove(be.first.second);
            }
            // A count above zero gives the enabled button showing that count; zero returns the
            // button to the idle state.
            if (mContactsToDelete.size() > 0) {
                setDeleteActionBarButtonEnableEdit(mContactsToDelete.size());
            } else {
                setDeleteActionBarButtonEdit();
            }
            holder.checkbox.setChecked(be.second);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Completion handler for the removal request; the user's own uid and the comma-joined contact
     * uids must be set before the request is sent.
     */
    private final class OnPostMeContactsRemove extends
            CoreAPI.DefaultAPICallback<APIRes.PostMeContactsRemove> {
        private String mMyUserUid;
        private String mUserContactUid;

        private CustomProgressDialog mProgress;
        private final Activity mActivity;

        OnPostMeContactsRemove(Activity activity) {
            super(activity);
            mActivity = activity;
        }

        /**
         * Keeps its own reference to the dialog and still passes it to the base callback.
         */
        @Override
        public void setProgress(CustomProgressDialog progress) {
            mProgress = progress;
            super.setProgress(progress);
        }

        public void setUserUid(String userUid) {
            mMyUserUid = userUid;
        }

        public void setContactsUid(String contactUid) {
            mUserContactUid = contactUid;
        }

        @Override
        public void onResponse(APIRes.PostMeContactsRemove response) {
            Log.v("lobi-sdk", "[contacts] remove: " + response.success);
            // Only a successful response changes anything; on failure the selection and the list
            // stay as they are.
            if (response.success) {
                // Setting the timestamp to -1 marks the cache stale, so the reload below goes to
                // the server.
                AccountDatastoreAsync.setKKValue("UPDATE_AT", "GET_ME_CONTACTS", -1L, null);
                if (mUserContactUid != null) {
                    String[] uids = mUserContactUid.split(",");
                    for (String uid : uids) {
                        // Each uid from the joined list is deleted from the local store
                        // asynchronously, with no completion callback.
                        TransactionDatastoreAsync.deleteUserContact(mMyUserUid, uid, null);
                    }
                }
                // The selection, adapter and action bar belong to the UI, so they are updated
                // through runOnUiThread.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The reload shows every contact unchecked, so the selection starts empty.
                        mContactsToDelete.clear();
                        getUserContacts(mMyUserUid);
                        setDeleteActionBarButtonEdit();
                    }
                });
            }
        }
    }
}
