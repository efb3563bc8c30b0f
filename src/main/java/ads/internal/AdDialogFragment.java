package ads.internal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Dialog hosting a prepared layout; releasing back finishes the host activity.
 */
public final class AdDialogFragment extends androidx.fragment.app.d_2 implements DialogInterface.OnKeyListener {
    public FragmentActivity activity;
    public FrameLayout layout;

    @Override // androidx.fragment.app.k_2
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cached here and finished later from onKey.
        this.activity = getActivity();
    }

    @Override // androidx.fragment.app.k_2
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied only on first creation, not when restoring state.
        if (savedInstanceState == null) {
            setStyle(getArguments().getInt("style"), 0);
        }
    }

    @Override // androidx.fragment.app.d_2
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), getTheme());
        // Gravity 1, no title feature, and a transparent background so only the supplied layout
        // shows.
        dialog.getWindow().setGravity(1);
        dialog.requestWindowFeature(1);
        Window window = dialog.getWindow();
        ColorDrawable drawable = new ColorDrawable(0);
        window.setBackgroundDrawable(drawable);
        dialog.setOnKeyListener(this);
        dialog.setCancelable(true);
        // Back cancels the dialog but a tap outside does not.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override // androidx.fragment.app.k_2
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout exists only on the instance created in code, so after restoring state no
        // content view is returned.
        if (savedInstanceState == null) {
            return this.layout;
        }
        return null;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back key (4) on release (1), ignoring cancelled presses; consumed even when the activity
        // is already finishing.
        if (keyCode == 4 && event.getAction() == 1 && !event.isCanceled()) {
            if (!getActivity().isFinishing()) {
                this.activity.finish();
            }
            return true;
        }
        return false;
    }
}
