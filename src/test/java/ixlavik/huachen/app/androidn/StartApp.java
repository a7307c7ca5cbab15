/*
 * Walks the app's opening path once and prints each screen instead of checking it. run gets the
 * launcher intent from the package manager; show builds the activity an intent names and dumps its
 * visible texts through print. Each later screen comes from the intent the previous one started,
 * so the splash must have started its successor before the sign-in screen can be shown.
 */
package ixlavik.huachen.app.androidn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would: the server replacement, the manifest's launcher screen, the
 * splash, then the sign-in form filled with the seeded owner. Prints every screen it reaches.
 * Not part of `mvn test`; run it with `mvn test -Dtest=StartApp`.
 */
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, which the next assertion reports.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        System.out.println("server: " + server.baseUrl());

        Activity splash = show(launch);
        // Nothing is tapped on the splash: it moves on by itself, and the sign-in intent exists
        // only once it has started a screen.
        waitFor(() -> screenStarted(splash));
        Activity login = show(shadowOf(splash).getNextStartedActivity());

        type(login, R.id.login_user_text, "owner");
        type(login, R.id.login_pass_text, "owner1234");
        System.out.println("signing in as owner / owner1234");
        click(login, R.id.login_button_layout);
        waitFor(() -> screenStarted(login));
        show(shadowOf(login).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent) throws ClassNotFoundException {
        // Resolves the class named in the intent's component, so any screen can be built without
        // its type being known at compile time.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> true);
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Walks the tree depth first and skips hidden views with their subtrees. EditText is tested
     * before TextView because an EditText is a TextView. An EditText prints as [text] (hint), a
     * non-empty TextView prints its text, and only groups are descended.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println("  [" + edit.getText() + "] (" + edit.getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
