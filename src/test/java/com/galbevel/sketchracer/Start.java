package com.galbevel.sketchracer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as Android would, taps the screen points of -Dtaps ("x,y;x,y", pixels of the
 * 540×960 screen), runs a second of frames after each, and writes the screen to target/screen.png.
 * Run with: mvn -B test -Dtest=Start -Dtaps=270,192
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends SketchTest {
  @Test
  public void start() throws Exception {
    launch("target/saveGame.dat", Sketch_Racer.class);
    frames(60);
    for (String tap : System.getProperty("taps", "").split(";")) {
      if (tap.isEmpty()) continue;
      String[] xy = tap.split(",");
      tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
      frames(60);
    }
    View screen = game.getWindow().getDecorView();
    Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(shot));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
