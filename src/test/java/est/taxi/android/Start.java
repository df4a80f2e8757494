package est.taxi.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The README's start command (mvn test -Dtest=Start): the host's part of running the program.
 * It starts the stand-in server, launches Act, lets it run its own start-up, saves a picture of the
 * screen to target/screen.png and prints which screen is showing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Host.startServer();
        Act act = Robolectric.buildActivity(Act.class).setup().get();
        // Long.getLong gives 6000 when start.millis is unset or is not a number.
        new Host().run(Long.getLong("start.millis", 6000));
        View screen = act.getWindow().getDecorView();
        // With NATIVE graphics the draw below fills real pixels; createBitmap throws if the decor
        // view has zero width or height.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + act.fragment.getClass().getSimpleName() + " (picture: target/screen.png)");
        StandInServer.stop();
    }
}
