/*
 * Shows a caller-built FrameLayout as a centred, untitled dialog fragment whose back key closes
 * the host activity instead of only the dialog. The creator sets the public layout field and an
 * int "style" argument before showing it. onCreate applies that style, onCreateDialog sets up the
 * window, and onCreateView hands back the layout. onActivityCreated stores the host activity that
 * onKey later finishes.
 */
package ads.internal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public final class AdDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Set by onActivityCreated; onKey finishes this activity when back is released.
     */
    public FragmentActivity activity;
    /**
     * Returned as the content view on first creation, so it must be assigned before the fragment
     * is shown.
     */
    public FrameLayout layout;

    @Override // androidx.fragment.app.Fragment
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding an int "style", such as 1 (STYLE_NO_TITLE); it is applied
        // only on a fresh creation, not on restore.
        if (savedInstanceState == null) {
            setStyle(getArguments().getInt("style"), 0);
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), getTheme());
        // Centred horizontally, no title feature, and a transparent background so only the
        // supplied layout shows.
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnKeyListener(this);
        // Back still counts as a cancel key, but touches outside the window do not dismiss the
        // dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a fresh creation returns layout; a fragment recreated from saved state gets no view
        // from here.
        if (savedInstanceState == null) {
            return this.layout;
        }
        return null;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back key on release, ignoring cancelled presses; consumed even when the activity is
        // already finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            if (!getActivity().isFinishing()) {
                this.activity.finish();
            }
            // Returning true for the release keeps the dialog's own back handling from running, so
            // this key does not cancel the dialog; the press-down event still returns false.
            return true;
        }
        return false;
    }
}
