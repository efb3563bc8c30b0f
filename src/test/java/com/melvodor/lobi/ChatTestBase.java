package com.melvodor.lobi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.torvinia.yurudora.Yurudora;
import standin.ChatServer;
import standin.SignIn;

/**
 * The chat SDK's tests start as the app does: the launcher sets the SDK up, the user signs in
 * through the sign-in stand-in against the stand-in chat server.
 */
public abstract class ChatTestBase {
    protected ChatServer server;
    protected UserValue me;

    @Before
    public void startChat() throws Exception {
        server = new ChatServer();
        server.start();
        Robolectric.buildActivity(Yurudora.class).setup();
        me = SignIn.signIn("u1");
    }

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @After
    public void stopChat() {
        // Screens left open would keep hearing the SDK's app-wide broadcasts in later tests.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Lets the SDK's worker and the main looper run until both are idle. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            CoreAPI.getExecutorService().submit(new Callable<Void>() {
                public Void call() {
                    return null;
                }
            }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Routes to the path as the SDK does and builds the screen that the router started. */
    protected <T extends Activity> T open(Class<T> screen, Bundle args) throws Exception {
        PathRouter.startPath(args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    protected static Bundle path(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        return args;
    }

    /** The screen's title: the text beside its action bar's back button. */
    protected static String title(Activity screen) {
        return ((TextView) ((ViewGroup) ((ActionBar) screen.findViewById(R.id.lobi_action_bar)).getContent()).getChildAt(1)).getText().toString();
    }

    /** The text of the view with this id in each of the list's rows, headers and footers left out. */
    protected static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return rows;
    }

    /** The first view under root of this type that, when text is given, shows that text. */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
