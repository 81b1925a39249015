package com.galbevel.sketchracer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the host's part for the game: the save file, media info for the sounds, an accelerometer,
 * the launch on a 540×960 screen, frames of the main looper and touches on the screen.
 */
public abstract class SketchTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  ActivityController<? extends Sketch_Racer> controller;
  Sketch_Racer game;
  Sensor accelerometer;
  boolean noaudio;

  File save() {
    return new File(folder.getRoot(), "SketchRacer/saveGame.dat");
  }

  List<String> saved() throws Exception {
    return Files.readAllLines(save().toPath());
  }

  void launch() {
    launch(save().getPath(), Sketch_Racer.class);
  }

  /** Launches the game with the save file at path, its statics set back as a new process has them. */
  void launch(String path, Class<? extends Sketch_Racer> activity) {
    Sketch_Racer.savefile = path;
    Sketch_Racer.state = 0;
    Sketch_Racer.paused = Sketch_Racer.ended = Sketch_Racer.jumping = false;
    Sketch_Racer.wheelmode = 1;
    Sketch_Racer.selectedcar = 0;
    Sketch_Racer.bestdistance = Sketch_Racer.jumpheight = Sketch_Racer.ax = 0;
    Sketch_Racer.menudecor = new ArrayList<>();
    Sketch_Racer.pickups = new ArrayList<>();
    Sketch_Racer.noaudio = noaudio;
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.SENSOR_SERVICE);
    accelerometer = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();
    shadowOf(sensors).addSensor(accelerometer);
    controller = Robolectric.buildActivity(activity).setup();
    game = controller.get();
    frames(1);
  }

  static void frames(int n) {
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(n * (1000 / 60)));
  }

  /** Touches the screen at x, y of the 540×960 design area. */
  void touch(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    float scale = game.width / 540f;
    game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * scale, y * scale, 0));
  }

  /** Presses the design area at x, y for a few frames and lets go. */
  void tap(float x, float y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    frames(3);
    touch(MotionEvent.ACTION_UP, x, y);
    frames(2);
  }

  static boolean played(int sound) {
    return Sketch_Racer.mPlayer[sound].player.isPlaying();
  }
}
