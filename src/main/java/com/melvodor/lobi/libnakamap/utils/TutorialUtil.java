/*
 * Records which tutorial hints the user has seen, as boolean flags in the "TUTORIAL" group of
 * AccountDatastore, and builds the dialogs that show the hints. Each hint class builds a
 * CommonTutorial.Tutorial from one string resource. The caller shows it with display, may react to
 * its closing through setOnDismissListener, and marks the key with setIsShown so that getIsShown
 * returns true afterwards.
 */
package com.melvodor.lobi.libnakamap.utils;

import android.app.Activity;

import com.melvodor.lobi.libnakamap.components.CustomDialog;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.sdk.R;

/**
 * Which tutorial steps the user has seen (flags kept in AccountDatastore), and the hints of the
 * group list's introduction chain.
 */
public class TutorialUtil {
    public static boolean getIsShown(String key) {
        // A key that was never set reads as false.
        return AccountDatastore.getKKValue("TUTORIAL", key, false);
    }

    /**
     * The same flags, read for steps that only a new user meets.
     */
    public static boolean getIsShownForNewUser(String key) {
        // Reads exactly the same flag as getIsShown; new users have no separate flag store.
        return getIsShown(key);
    }

    public static void setIsShown(String key) {
        // Only ever sets a flag to true; nothing here clears one.
        AccountDatastore.setKKValue("TUTORIAL", key, true);
    }

    public static class CommonTutorial {
        /**
         * One hint: a dialog with its text and an OK button.
         */
        public static class Tutorial {
            /**
             * One dialog per Tutorial, created in the constructor and reused by every display
             * call.
             */
            private final CustomDialog mDialog;

            Tutorial(Activity activity, int textId) {
                mDialog = CustomDialog.createTextDialog(activity, activity.getString(textId));
                // The OK button only closes the dialog and does not set the shown flag, so callers
                // must call setIsShown themselves.
                mDialog.setCancelButton(activity.getString(R.string.lobi_ok), new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        mDialog.dismiss();
                    }
                });
            }

            public void setOnDismissListener(android.content.DialogInterface.OnDismissListener listener) {
                mDialog.setOnDismissListener(listener);
            }

            /**
             * Calling this again shows the same dialog object again.
             */
            public void display() {
                mDialog.show();
            }
        }
    }

    public static class TutorialPrivateGroup {
        public static CommonTutorial.Tutorial build(Activity activity) {
            return new CommonTutorial.Tutorial(activity, R.string.lobi_hint_private_groups);
        }
    }

    public static class TutorialPublicGroup {
        public static CommonTutorial.Tutorial build(Activity activity) {
            return new CommonTutorial.Tutorial(activity, R.string.lobi_hint_public_groups);
        }
    }

    public static class TutorialAccountSwitch {
        public static CommonTutorial.Tutorial build(Activity activity) {
            return new CommonTutorial.Tutorial(activity, R.string.lobi_hint_account_switch);
        }
    }
}
