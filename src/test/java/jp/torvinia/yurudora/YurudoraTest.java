/*
 * Checks the game activity's static entry points on a freshly built activity in each test. These
 * cover the connecting animation and progress dialog driven by toggleView, GL view visibility and
 * edge masks. They also cover the exit and modal dialogs, the return URL that records click
 * parameters, key delivery to the GL thread and the broadcast receiver. The entry points work
 * through statics on Yurudora, so the progress dialog and modal flag are cleared before each
 * launch, and the main looper is idled after each call before its result is checked.
 */
package jp.torvinia.yurudora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YurudoraTest {
    private ActivityController<Yurudora> controller;
    private Yurudora activity;

    @Before
    public void launch() {
        // These statics outlive a single activity, so a dialog or flag left by an earlier test
        // would otherwise change this test's results.
        Yurudora.sProgressDialog = null;
        Yurudora.sModalDisplayed = Boolean.FALSE;
        controller = Robolectric.buildActivity(Yurudora.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // Ends the lifecycle that setup began, so each test's activity is destroyed before the
        // next one is built.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView animationView() {
        return (ImageView)Yurudora.sAnimationLayout.findViewById(R.id.animation_view);
    }

    @Test
    public void launcherShowsGlViewWithHiddenConnectingLayout() {
        // Launching wires the engine to this activity: it becomes the Cocos2dx context, and
        // glSurfaceView is the same instance the engine hands out.
        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(Cocos2dxGLSurfaceView.getInstance(), Yurudora.glSurfaceView);
        assertEquals(View.VISIBLE, Yurudora.glSurfaceView.getVisibility());
        assertNotNull(Yurudora.glSurfaceView.getParent());
        assertEquals(View.GONE, Yurudora.sAnimationLayout.getVisibility());
        assertNotNull(animationView());
        // The connecting layout sits in this activity's window and starts hidden; with no return
        // URL the click preferences stay empty.
        assertSame(activity.getWindow().getDecorView(), Yurudora.sAnimationLayout.getRootView());
        assertTrue(activity.getSharedPreferences("appdriver_shared_prefs", 0).getAll().isEmpty());
    }

    @Test
    public void returnUrlOpensTheLauncherAndSavesItsClickParameters() {
        final Intent launch = new Intent(Intent.ACTION_VIEW,
                Uri.parse("yurudora://appdriver/?click_id=c1&cookie_identifier=i1&user=u1&advertisement=ad1"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The return URL resolves to this activity; launching with it stores each query value,
        // with cookie_identifier saved under the key identifier.
        assertEquals(Yurudora.class.getName(), activity.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        Robolectric.buildActivity(Yurudora.class, launch).setup();
        final SharedPreferences prefs = activity.getSharedPreferences("appdriver_shared_prefs", 0);
        assertEquals(Arrays.asList("c1", "i1", "u1", "ad1"), Arrays.asList(prefs.getString("click_id", null),
                prefs.getString("identifier", null), prefs.getString("user", null), prefs.getString("advertisement", null)));

        // A launch with only some of them keeps the others.
        Robolectric.buildActivity(Yurudora.class, new Intent(Intent.ACTION_VIEW, Uri.parse("yurudora://appdriver/?user=u2"))).setup();
        assertEquals(Arrays.asList("c1", "u2"), Arrays.asList(prefs.getString("click_id", null), prefs.getString("user", null)));
    }

    @Test
    public void connectingAnimationShowsRaisedAndRunningThenHides() {
        // toggleView(0) shows the connecting layout as the last child of its parent, on top of the
        // others, with a two-frame animation running.
        Yurudora.toggleView(0);
        idle();
        final ViewGroup parent = (ViewGroup)Yurudora.sAnimationLayout.getParent();
        assertSame(Yurudora.sAnimationLayout, parent.getChildAt(parent.getChildCount() - 1));
        assertEquals(View.VISIBLE, Yurudora.sAnimationLayout.getVisibility());
        final AnimationDrawable first = (AnimationDrawable)animationView().getBackground();
        assertTrue(first.isRunning());
        assertEquals(2, first.getNumberOfFrames());

        // A second show replaces the running animation with a fresh one.
        Yurudora.toggleView(0);
        idle();
        assertFalse(first.isRunning());
        assertNotSame(first, animationView().getBackground());

        Yurudora.showProgressDialog();
        idle();
        final ProgressDialog dialog = Yurudora.sProgressDialog;
        // toggleView(1) hides the layout, drops the animation drawable, and dismisses and clears
        // the progress dialog in one call.
        Yurudora.toggleView(1);
        idle();
        assertEquals(View.GONE, Yurudora.sAnimationLayout.getVisibility());
        assertNull(animationView().getBackground());
        assertFalse(dialog.isShowing());
        assertNull(Yurudora.sProgressDialog);
    }

    @Test
    public void hidingWhenNothingShowsChangesNothing() {
        // Hiding when no layout, dialog or animation is shown leaves everything as it was and does
        // not throw.
        Yurudora.toggleView(1);
        idle();
        assertEquals(View.GONE, Yurudora.sAnimationLayout.getVisibility());
        assertNull(Yurudora.sProgressDialog);
        assertNull(animationView().getBackground());
    }

    @Test
    public void progressDialogIsShownOnceUntilCleared() {
        Yurudora.showProgressDialog();
        idle();
        final ProgressDialog dialog = Yurudora.sProgressDialog;
        assertTrue(dialog.isShowing());
        assertTrue(dialog.isIndeterminate());

        // A second call while sProgressDialog is set keeps the same dialog instead of making
        // another one.
        Yurudora.showProgressDialog();
        idle();
        assertSame(dialog, Yurudora.sProgressDialog);

        // Cleared without being shown: the next run makes a new dialog.
        dialog.dismiss();
        Yurudora.sProgressDialog = null;
        Yurudora.showProgressDialog();
        idle();
        assertNotSame(dialog, Yurudora.sProgressDialog);
        assertTrue(Yurudora.sProgressDialog.isShowing());
    }

    @Test
    public void glViewIsHiddenAndShownAgain() {
        // Code 3 hides the GL view and code 2 shows it again; code 7 hides it as well.
        Yurudora.toggleView(3);
        idle();
        assertEquals(View.GONE, Yurudora.glSurfaceView.getVisibility());
        Yurudora.toggleView(2);
        idle();
        assertEquals(View.VISIBLE, Yurudora.glSurfaceView.getVisibility());
        Yurudora.toggleView(7);
        idle();
        assertEquals(View.GONE, Yurudora.glSurfaceView.getVisibility());
    }

    private FrameLayout lastMaskFrame() {
        final ViewGroup content = (ViewGroup)activity.findViewById(android.R.id.content);
        return (FrameLayout)content.getChildAt(content.getChildCount() - 1);
    }

    private static void assertMask(final View mask, final int width, final int height, final int gravity,
                                   final int left, final int top, final int right, final int bottom) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mask.getLayoutParams();
        assertEquals(Arrays.asList(width, height, gravity, left, top, right, bottom),
                Arrays.asList(params.width, params.height, params.gravity,
                        params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
        assertNotNull(((ImageView)mask).getDrawable());
    }

    @Test
    public void edgeMasksAreSizedFromTheScreen() {
        // Mode 0 gives a left and a right mask. The expected sizes fit a width of height / 8 and
        // an outward margin of that width minus the third argument, so 2048 / 8 = 256 and 256 - 40
        // = 216, shown as -216 on the side each mask hugs. Gravity 3 is LEFT and 5 is RIGHT.
        Yurudora.showMasks(0, 2048f, 40f);
        idle();
        FrameLayout frame = lastMaskFrame();
        assertEquals(2, frame.getChildCount());
        assertMask(frame.getChildAt(0), 256, 2048, 3, -216, 0, 0, 0);
        assertMask(frame.getChildAt(1), 256, 2048, 5, 0, 0, -216, 0);

        // Mode 1 gives a TOP (48) and a BOTTOM (80) mask, each the full 1500 wide and 296 high,
        // and each moved 4 in from its edge, which is 300 - 296.
        Yurudora.showMasks(1, 1500f, 300f);
        idle();
        frame = lastMaskFrame();
        assertMask(frame.getChildAt(0), 1500, 296, 48, 0, 4, 0, 0);
        assertMask(frame.getChildAt(1), 1500, 296, 80, 0, 0, 0, 4);

        // A height that is not a multiple of 8 truncates the mask width.
        Yurudora.showMasks(0, 1001f, 0f);
        idle();
        // 1001 / 8 = 125.125, truncated to 125, and with 0 as the third argument the margin is the
        // whole width, -125.
        assertMask(lastMaskFrame().getChildAt(0), 125, 1001, 3, -125, 0, 0, 0);
    }

    @Test
    public void keyPressReachesGlViewOnItsThread() throws InterruptedException {
        // The key goes onto the GL thread's queue, and a task queued after it runs only once the
        // key has been handled, so keysDown is ready to read when the latch opens.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        final CountDownLatch done = new CountDownLatch(1);
        final Thread[] glThread = new Thread[1];
        Yurudora.glSurfaceView.queueEvent(new Runnable() {
            public void run() {
                glThread[0] = Thread.currentThread();
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MENU), Yurudora.glSurfaceView.keysDown);
        // The task ran off the main thread, which shows the key was delivered on the GL thread.
        assertNotSame(Looper.getMainLooper().getThread(), glThread[0]);
    }

    @Test
    public void exitDialogButtonDestroysTheGame() {
        Yurudora.showExitDialog("Exit", "Quit the game?", "OK");
        idle();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Showing the dialog leaves the activity running; only the positive button's click
        // finishes it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modalDialogButtonClearsTheModalFlag() {
        Yurudora.showModalDialog("Notice", "Maintenance", "OK");
        idle();
        // Showing the modal sets the static flag that the button later clears.
        assertEquals(Boolean.TRUE, Yurudora.sModalDisplayed);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // Only mode 0 clears it.
        new ModalResetListener(1).onClick(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Boolean.TRUE, Yurudora.sModalDisplayed);

        // The dialog's own button does clear the flag.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Boolean.FALSE, Yurudora.sModalDisplayed);
    }

    @Test
    public void actionReceiverTakesABroadcast() throws Exception {
        final ComponentName receiver = new ComponentName(activity, ActionReceiver.class);
        // The receiver is declared for the package, so the package manager finds it.
        assertNotNull(activity.getPackageManager().getReceiverInfo(receiver, 0));
        final Intent intent = new Intent("jp.torvinia.yurudora.ACTION").setComponent(receiver);
        activity.sendBroadcast(intent);
        idle();
        // The broadcast is recorded as sent; onReceive is then called directly, and the test
        // passes only if it returns without throwing.
        assertEquals(intent, shadowOf(activity.getApplication()).getBroadcastIntents().get(0));
        new ActionReceiver().onReceive(activity, intent);
    }
}
