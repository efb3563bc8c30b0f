/*
 * Runs the game activity and the chat group list from start to finish under native graphics,
 * printing each screen's view tree and saving it as a 1080x1920 PNG. The engine calls come first,
 * then the game screen is saved, and after a short pause the keys the engine received are printed.
 * For the chat, the server and the user are set up first. The test then follows the started
 * intents from RootActivity to GroupListActivity and waits for the SDK's worker before rendering
 * the list.
 */
package jp.torvinia.yurudora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.sdk.activity.RootActivity;
import com.melvodor.lobi.sdk.chat.LobiChat;
import com.melvodor.lobi.sdk.chat.activity.group.GroupListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import standin.ChatServer;
import standin.SignIn;

/**
 * The start (README): launches the game activity, calls the engine's entry points once each as the
 * game would, prints what the screen holds and saves it as target/yurudora.png; then opens the
 * chat's group list as the game does and saves it as target/grouplist.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartYurudora {
    @Test
    public void start() throws Exception {
        final Yurudora activity = Robolectric.buildActivity(Yurudora.class).setup().get();
        Yurudora.toggleView(3);
        Yurudora.toggleView(2);
        Yurudora.showProgressDialog();
        Yurudora.toggleView(1);
        Yurudora.showModalDialog("Notice", "Modal dialog", "OK");
        Yurudora.showExitDialog("Exit", "Exit dialog", "OK");
        Yurudora.showMasks(0, 1920f, 60f);
        Yurudora.showMasks(1, 1080f, 60f);
        Yurudora.toggleView(0);
        // A back press on the game activity; whether it reaches the engine shows in keysDown,
        // printed below.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        save(activity, "target/yurudora.png");
        System.out.println("dialogs shown: " + ShadowDialog.getShownDialogs().size());
        // Key events reach the engine on the GL thread, so a short pause lets them arrive before
        // keysDown is read.
        Thread.sleep(200);
        System.out.println("keys that reached the engine: " + Yurudora.glSurfaceView.keysDown);

        // The game opens the chat: the chat stand-in serves it, the sign-in stand-in gives the user.
        final ChatServer chat = new ChatServer();
        chat.start();
        SignIn.signIn("u1");
        LobiChat.presentGroupList();
        // presentGroupList starts RootActivity; building that activity from its intent makes it
        // start the group list, which is the next intent taken.
        Robolectric.buildActivity(RootActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        final Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        final GroupListActivity groupList = Robolectric.buildActivity(GroupListActivity.class, opened).setup().get();
        // An empty task on the SDK's worker returns after the list's queued requests, and idling
        // the main looper then applies their results before the screen is saved.
        CoreAPI.getExecutorService().submit(new Runnable() {
            public void run() {
            }
        }).get();
        shadowOf(Looper.getMainLooper()).idle();
        save(groupList, "target/grouplist.png");
        chat.stop();
    }

    /** Prints the screen's view tree and saves the screen. */
    private static void save(final Activity activity, final String file) throws Exception {
        final View root = activity.getWindow().getDecorView();
        // Exact 1080x1920 measure and layout give every view a fixed size, so the printout and the
        // bitmap describe the same frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println(activity.getClass().getSimpleName() + ":");
        print(root, "");
        final Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it;
        // PNG is lossless, so the quality of 100 has no effect.
        final FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + file);
    }

    private static void print(final View view, final String indent) {
        // Prints one line per view: the class, a note unless the view is visible, its size and its
        // position within its parent, with children indented two spaces deeper.
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)")
                + " " + view.getWidth() + "x" + view.getHeight() + " at " + view.getLeft() + "," + view.getTop());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                print(((ViewGroup)view).getChildAt(i), indent + "  ");
            }
        }
    }
}
