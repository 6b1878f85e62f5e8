/*
 * Resolves the launcher activity the way the system does, from the package's launch intent. It
 * builds that activity with Robolectric while PosServer runs and checks that it is the dining-car
 * main screen titled with the app name. snapshot then lays the window out at a fixed 1280×800 and
 * writes a PNG. If any drawing step throws, it writes an indented text dump of the view tree
 * instead. The class runs in Robolectric's NATIVE graphics mode, which renders real pixels.
 */
package cn.valririo.www.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import posserver.PosServer;

/**
 * Starts the app from the manifest's launcher intent, as the README's start command does, with the
 * stand-in POS server up and the app's settings pointing at it, and leaves target/screenshot.png
 * (or target/screen.txt, the view tree, where drawing fails).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherOpensDiningCarMainScreen() throws Exception {
        PosServer server = StandIn.start();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // The class name comes from the intent's component, so the test follows whichever activity
        // the manifest marks as launcher.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume until it is visible, so its
        // views are inflated before the lookups below.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        assertEquals(DiningCarMainActivity.class, activity.getClass());
        TextView title = activity.findViewById(R.id.title_tv);
        assertEquals(context.getString(R.string.app_name), title.getText().toString());
        snapshot(activity.getWindow().getDecorView());
        server.stop();
    }

    static void snapshot(View root) throws Exception {
        // mkdirs leaves an existing folder alone, and its result is not checked.
        new File("target").mkdirs();
        try {
            // EXACTLY specs force the root to the full 1280×800, whatever its layout params ask
            // for.
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 800);
            Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable drawingFailed) {
            try (PrintWriter out = new PrintWriter("target/screen.txt")) {
                dump(root, "", out);
            }
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        // TextViews add their text in quotes; other views print only their simple class name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            // Each level of children goes two spaces deeper, so nesting shows as indentation in
            // the file.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
