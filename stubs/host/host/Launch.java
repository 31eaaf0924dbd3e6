/*
 * Stand-in for the phone, and the README's start command: Robolectric launches the manifest's
 * launcher activity with the app's server stand-in running, waits until the captcha has arrived,
 * writes a PNG of the screen under target/ and prints its path and the captcha the server drew.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;
import utills.CommomBehav;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppServer server = new AppServer(context);
        server.start();
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            String token = null;
            for (long end = System.currentTimeMillis() + 60000; token == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                // Robolectric's main looper runs posted work only when it is idled here, unlike a
                // phone's main looper, which runs it on its own; without this idle the app's
                // callbacks never run and the token never arrives.
                shadowOf(Looper.getMainLooper()).idle();
                token = new CommomBehav(activity).getSharedPref().getString("token", null);
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
            System.out.println("Captcha drawn by the server: " + server.captchaFor(token));
        } finally {
            server.stop();
        }
    }
}
