package com.galbevel.sketchracer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends SketchTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void startSetsUpTheGameAndShowsTheMainMenu() throws Exception {
    File save = new File(folder.getRoot(), "SketchRacer/saveGame.dat");
    launch(save.getPath());

    assertTrue((game.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    assertEquals(2f, Sketch_Racer.aspect, 0);
    assertArrayEquals(new String[] {"0.0", "1.0", "1.0", "1.0", "1.0", "1.0", "0.0", "1", "0"},
        Files.readAllLines(save.toPath()).toArray());
    assertTrue(Sketch_Racer.mPlayer[6].player.isLooping());
    assertTrue(Sketch_Racer.mPlayer[6].player.isPlaying());
    SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
    assertTrue(shadowOf(sensors).hasListener(Sketch_Racer.accel, accelerometer));
    assertEquals(0, Sketch_Racer.state);
    assertEquals(15, Sketch_Racer.menudecor.size());
    assertEquals(540, Sketch_Racer.Ipaper.width);
  }
}
