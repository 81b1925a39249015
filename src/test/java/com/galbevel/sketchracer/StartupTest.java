/*
 * Launches the game on a missing, a nine-line and a short save file and checks what start-up
 * leaves behind: the keep-screen-on flag, the aspect, the looping music, the menu decoration,
 * image sizes and the saved lines. It also checks that noaudio mutes every sound, and that the
 * accelerometer listener follows the activity's pause and resume.
 */
package com.galbevel.sketchracer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

/** Start, save and load, sound, and the tilt sensor over the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends SketchTest {
  @Test
  public void startSetsUpTheGameAndShowsTheMainMenu() throws Exception {
    launch();
    assertTrue((game.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    assertEquals(2f, Sketch_Racer.aspect, 0);
    // With no save file, one is written with these defaults: money, five upgrade levels and best
    // distance as floats, then wheelmode and car as integers.
    assertEquals(Arrays.asList("0.0", "1.0", "1.0", "1.0", "1.0", "1.0", "0.0", "1", "0"), saved());
    // Sound 6 is the music, which loops and plays from start-up.
    assertTrue(Sketch_Racer.mPlayer[6].player.isLooping());
    assertTrue(played(6));
    assertEquals(0, Sketch_Racer.state);
    assertEquals(15, Sketch_Racer.menudecor.size());
    // The stub does not scale images, so this is the asset's own width.
    assertEquals(540, Sketch_Racer.Ipaper.width);
  }

  @Test
  public void aSaveFileOfNineLinesIsLoaded() throws Exception {
    // The save file sits in a subfolder that Files.write would not create.
    save().getParentFile().mkdirs();
    Files.write(save().toPath(),
        Arrays.asList("250.0", "3.0", "2.0", "4.0", "5.0", "6.0", "321.5", "0", "2"));
    launch();
    assertArrayEquals(new float[] {250, 3, 2, 4, 5, 6, 321.5f}, new float[] {Sketch_Racer.money,
        Sketch_Racer.Ufuel, Sketch_Racer.Ueff, Sketch_Racer.Uacceleration, Sketch_Racer.Umaxspeed,
        Sketch_Racer.Uluck, Sketch_Racer.bestdistance}, 0);
    assertEquals(0, Sketch_Racer.wheelmode);
    assertEquals(2, Sketch_Racer.selectedcar);
  }

  @Test
  public void aSaveFileOfAnotherLengthResetsUpgradesAndMoneyAndIsRewritten() throws Exception {
    save().getParentFile().mkdirs();
    // Three lines instead of nine: the values are dropped, and defaults are written in their
    // place.
    Files.write(save().toPath(), Arrays.asList("250.0", "3.0", "2.0"));
    launch();
    assertEquals(0, Sketch_Racer.money, 0);
    assertEquals(1, Sketch_Racer.Ufuel, 0);
    assertEquals(Arrays.asList("0.0", "1.0", "1.0", "1.0", "1.0", "1.0", "0.0", "1", "0"), saved());
  }

  @Test
  public void noaudioSilencesMusicAndEffects() {
    // launch copies this into the game's static, so it has to be set first.
    noaudio = true;
    launch();
    // 768 opens help (state 4) with no click sound.
    tap(270, 768);
    assertEquals(4, Sketch_Racer.state);
    assertFalse(played(6));
    assertFalse(played(Sketch_Racer.Sclick));
  }

  @Test
  public void tiltReadingsReachTheGameWhileTheActivityIsResumed() {
    launch();
    SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
    assertTrue(shadowOf(sensors).hasListener(Sketch_Racer.accel, accelerometer));
    shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(accelerometer, new float[] {1.5f, 2, 9}).build());
    // The reading reaches ax straight from the listener, with no frame run in between.
    assertEquals(1.5f, Sketch_Racer.ax, 0);

    // Pausing the activity unregisters the listener, and resuming registers it again.
    controller.pause();
    assertFalse(shadowOf(sensors).hasListener(Sketch_Racer.accel, accelerometer));
    controller.resume();
    assertTrue(shadowOf(sensors).hasListener(Sketch_Racer.accel, accelerometer));
  }
}
