/*
 * Walks through the app's screens starting from its launcher intent under Robolectric. For each
 * activity it prints the text of every shown TextView, then follows the next activity that screen
 * started, up to four screens. It asserts nothing; the output is only for reading.
 */
package de.lanriren.adminapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric through the manifest's launcher intent and prints each screen it
 * reaches: the activity and its visible texts. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Stops when a screen starts nothing or after four screens, so an activity that keeps
        // handing over cannot make the loop run forever.
        for (int screen = 0; intent != null && screen < 4; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, so its layout is
            // inflated before printing.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            System.out.println("== " + type.getSimpleName());
            print(activity.getWindow().getDecorView());
            // Advances the simulated clock by 3 s, so delayed hand-overs such as a splash timer
            // have run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                // Also records whether the screen finished itself when it handed over.
                System.out.println("-> " + intent.getComponent().getShortClassName() + (activity.isFinishing() ? " (finished " + type.getSimpleName() + ")" : ""));
            }
        }
    }

    private static void print(View view) {
        // isShown also checks the ancestors, so hidden views and everything below them are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields extend TextView, so their texts are printed as well; empty texts
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
