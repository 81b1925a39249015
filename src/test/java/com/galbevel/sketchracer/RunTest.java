/*
 * Plays runs against the game's static state. play launches the game, taps Play and empties the
 * obstacles and pickups the road put down, so each test sees only what it places on the car's
 * track with place and pickUp. Each frames call idles the main looper for 16 ms a frame, about one
 * draw of the game each. The assertions trace the car's position, speed, fuel, rotation and effect
 * counters across those frames.
 */
package com.galbevel.sketchracer;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.galbevel.sketchracer.Sketch_Racer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

import com.galbevel.sketchracer.Sketch_Racer.Obstacle;
import processing.core.PImage;

/** A run: driving, steering, obstacles, pickups, the pause and the end. */
@RunWith(RobolectricTestRunner.class)
public class RunTest extends SketchTest {
  /** The game, recording the text it draws. */
  public static class Shown extends Sketch_Racer {
    /**
     * Static and never cleared here, so it gathers every string drawn while the test runs.
     */
    static List<String> texts = new ArrayList<>();

    @Override
    public void text(String text, float x, float y) {
      // Recorded before drawing. The stub's text(int) goes through this overload too, so numbers
      // are caught as well.
      texts.add(text);
      super.text(text, x, y);
    }
  }

  /** Taps Play and takes the road's random obstacles away. */
  void play(Class<? extends Sketch_Racer> activity) {
    launch(save().getPath(), activity);
    tap(270, 192);
    obstacles.clear();
    pickups.clear();
  }

  Obstacle place(PImage what, float ahead) {
    // Obstacle is an inner class and needs the game instance. The car drives toward smaller y, so
    // a positive ahead puts the obstacle up the road and a negative one behind the car.
    Obstacle obstacle = game.new Obstacle(carx, cary - ahead, what);
    obstacles.add(obstacle);
    return obstacle;
  }

  void pickUp(PImage what) {
    pickups.add(game.new Pickup(carx, cary, what));
    frames(1);
  }

  /**
   * The obstacle's y is read by reflection because the tests cannot reach the field directly.
   */
  static float y(Obstacle obstacle) throws Exception {
    java.lang.reflect.Field y = Obstacle.class.getDeclaredField("y");
    y.setAccessible(true);
    return y.getFloat(obstacle);
  }

  @Test
  public void theCarDrivesUpTheRoadToItsSpeedLimitBurningFuel() {
    play(Sketch_Racer.class);
    assertEquals(8.5f, fuel, 0.01f);
    for (int frame = 0; frame < 300; frame++) {
      // This has to run every frame, not just once, because the game keeps adding pickups during
      // the run.
      pickups.clear(); // a random boost pickup would put distance further behind cary
      frames(1);
    }
    assertEquals(270, carx, 0);
    assertTrue(cary < -600);
    // 50 units of y make one unit of distance, so cary -600 is 12.
    assertEquals(-cary / 50, distance, 0.1f);
    // The speed levels off at 3.5. The tolerance is one frame's growth, since speed rises by 1/150
    // of itself each frame.
    assertEquals(3.5f, speed, 3.5f / 150);

    Ueff = 2;
    float before = fuel;
    frames(1);
    // Fuel burn per frame is speed / 1000 / Ueff; at speed 3.5 and Ueff 2 that is 0.00175.
    assertEquals(before - speed / 1000 / 2, fuel, 1e-5f);
  }

  @Test
  public void obstaclesBelowComeBackAheadAndCoordinatesRebaseEvery500m() throws Exception {
    play(Sketch_Racer.class);
    // Placed 500 below the car; the next frame swaps it for a new obstacle 1152 further up the
    // road.
    Obstacle passedBy = place(Itree, -500);
    frames(1);
    assertEquals(1, obstacles.size());
    assertNotSame(passedBy, obstacles.get(0));
    assertEquals(y(passedBy) - 1152, y(obstacles.get(0)), 0);

    obstacles.clear();
    // -25050 is 501 by the /50 rule. One frame moves 500 of it into passed, and the obstacle
    // shifts with the car, staying about 300 ahead.
    cary = -25050;
    Obstacle ahead = place(Itree, 300);
    frames(1);
    assertEquals(500, passed);
    assertEquals(-300, y(ahead) - cary, 4);
    assertEquals(500, distance, 0.1f);
  }

  @Test
  public void theWheelTurnsByTheDragOver200UpTo70Degrees() {
    play(Sketch_Racer.class);
    touch(ACTION_DOWN, 300, 700);
    frames(1);
    touch(ACTION_MOVE, 340, 700);
    frames(1);
    // The wheel turns by the drag in x over 200 radians: 40 pixels gives 0.2.
    assertEquals(0.2f, rotation, 1e-4f);
    touch(ACTION_MOVE, 40, 700);
    frames(1);
    // A drag of -260 would give -1.3 radians, so the turn is held at -70 degrees.
    assertEquals(-radians(70), rotation, 0);
  }

  @Test
  public void padsTurnThreeDegreesAFrameLessBelowSpeedOne() {
    play(Sketch_Racer.class);
    // In pad mode, a touch on the left half turns -3 degrees a frame and on the right +3, so five
    // frames at x 100 make -15 degrees.
    wheelmode = 0;
    touch(ACTION_DOWN, 100, 700);
    frames(5);
    assertEquals(-radians(15), rotation, 1e-4f);
    touch(ACTION_MOVE, 400, 700);
    frames(5);
    assertEquals(0, rotation, 1e-4f);
    fuel = 0;
    speed = 0.5f;
    frames(1);
    // Still pressing the right half with no fuel: speed decays to 0.5 × 0.995, and the turn is
    // scaled by it.
    assertEquals(0.5f * 0.995f * radians(3), rotation, 1e-4f);
  }

  @Test
  public void tiltTurnsByTheAccelerometersXInDegreesAFrame() {
    play(Sketch_Racer.class);
    wheelmode = 2;
    SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
    shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(accelerometer, new float[] {2, 0, 9}).build());
    frames(5);
    // An accelerometer x of 2 turns -2 degrees a frame, so five frames give -10 degrees.
    assertEquals(-radians(10), rotation, 1e-4f);
  }

  @Test
  public void theCarStaysOnTheRoadTurningBackAtItsEdges() {
    play(Sketch_Racer.class);
    carx = 600;
    rotation = 0.3f;
    frames(1);
    assertEquals(0.3f - radians(2), rotation, 1e-5f);
    // At x 600 the car is past the edge, so it is put back at about 510 and turned 2 degrees back
    // toward the road.
    assertEquals(510, carx, 1);
  }

  @Test
  public void treesAndTrunksCrashTheCarOnTheGroundOnly() {
    play(Sketch_Racer.class);
    speed = 3;
    place(Itree, 10);
    frames(1);
    // A crash at speed 3 drops the speed to 1, sets the ghost counter and plays the crash sound.
    assertEquals(1, speed, 0.01f);
    assertEquals(89, Eghost);
    assertTrue(played(Scrash));

    speed = 3;
    frames(1);
    // While Eghost runs, the tree still in place does not stop the car.
    assertTrue(speed > 3);
    obstacles.clear();
    Eghost = 0;
    jumpheight = 2;
    place(Itree, 10);
    frames(1);
    // With jumpheight above 0 the car clears the tree.
    assertTrue(speed > 3);

    obstacles.clear();
    jumpheight = 0;
    place(Itrunk, 10);
    frames(1);
    assertEquals(1, speed, 0.01f);
  }

  @Test
  public void mudSlowsAboveSpeedOneOilStopsSteeringASlopeJumps() {
    play(Sketch_Racer.class);
    speed = 3;
    place(Imud, 0);
    frames(1);
    // Mud multiplies speed by 0.92 before that frame's 1/150 gain.
    assertEquals(3 * 0.92f * (1 + 1 / 150f), speed, 1e-4f);
    fuel = 0;
    speed = 0.9f;
    frames(1);
    // With no fuel and speed below 1, only the 0.995 decay applies, so the mud has no effect.
    assertEquals(0.9f * 0.995f, speed, 1e-4f);

    obstacles.clear();
    fuel = 5;
    wheelmode = 0;
    place(Ioil, 0);
    touch(ACTION_DOWN, 400, 700);
    frames(5);
    // On oil a pad press does not turn the car.
    assertEquals(0, rotation, 0);
    obstacles.clear();
    frames(15);
    // Steering comes back within 15 frames of leaving the oil.
    assertTrue(rotation > 0);
    touch(ACTION_UP, 400, 700);

    rotation = 0;
    place(Islope, 0);
    frames(30);
    assertTrue(jumpheight > 1);
    speed = 3;
    place(Itree, 10);
    frames(1);
    // The slope's jump lifts the car over the tree, so its speed keeps rising.
    assertTrue(speed > 3);
  }

  @Test
  public void pickupsBoostGhostRefuelAndPay() {
    play(Sketch_Racer.class);
    pickUp(Iboost);
    // pickUp runs a frame, so these counters are read one frame after the pickup.
    assertEquals(188, Eboost);
    assertTrue(played(Sboost));
    assertTrue(pickups.isEmpty());
    pickUp(Ighost);
    assertEquals(239, Eghost);
    assertTrue(isghost);
    assertTrue(played(Spickup));
    float before = fuel;
    pickUp(Ifuel);
    // A fuel can adds 0.4, less that frame's burn of speed / 1000 at Ueff 1.
    assertEquals(before + 0.4f - speed / 1000, fuel, 1e-4f);
    pickUp(Imoney);
    // Money pickups pay a random amount, so only the range is checked.
    assertTrue(money >= 6 && money <= 12);
  }

  @Test
  public void theTopLeftCornerPausesUntilResumeAndQuitSaves() throws Exception {
    play(Sketch_Racer.class);
    // The top-left corner pauses, and cary stays frozen for 30 frames.
    tap(40, 40);
    assertTrue(paused);
    float y = cary;
    frames(30);
    assertEquals(y, cary, 0);
    tap(270, 384);
    assertFalse(paused);
    frames(5);
    assertTrue(cary < y);

    tap(40, 40);
    money = 42;
    // From the pause, 576 quits to the menu and writes money as the first saved line.
    tap(270, 576);
    assertEquals(0, state);
    assertEquals("42.0", saved().get(0));
  }

  @Test
  public void withNoFuelTheRunEndsPayingAndShowingItsReward() throws Exception {
    play(Shown.class);
    money = 5;
    // -8525 is 170.5 by the /50 rule. With no fuel, a speed of 0.06 dies out within the 60 frames.
    cary = -8525;
    fuel = 0;
    speed = 0.06f;
    frames(60);
    assertTrue(ended);
    assertEquals(170.5f, distance, 0.1f);
    // This run pays 17 for 170.5, once; 30 more frames leave the money at 22.
    assertEquals(5 + 17, money, 0);
    assertEquals(distance, bestdistance, 0);
    assertTrue(played(Sclap));
    assertEquals("22.0", saved().get(0));
    assertEquals(distance, Float.parseFloat(saved().get(6)), 0.01f);
    assertTrue(Shown.texts.contains("Reward: $17"));
    frames(30);
    assertEquals(22, money, 0);

    // On the end screen, 576 starts a new run with full fuel and 768 returns to the menu.
    tap(270, 576);
    assertEquals(2, state);
    assertFalse(ended);
    assertEquals(8.5f, fuel, 0.01f);
    fuel = 0;
    speed = 0.06f;
    frames(60);
    tap(270, 768);
    assertEquals(0, state);
  }
}
