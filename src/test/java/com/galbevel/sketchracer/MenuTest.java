/*
 * Drives the menus by tapping the 540×960 design area and checks the state number, the click sound
 * and the nine-line save file. The main menu stacks its buttons at x 270 and heights 192, 384, 576
 * and 768. On each screen opened from it, 768 acts as Back.
 */
package com.galbevel.sketchracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu, the upgrades, the options and the help. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends SketchTest {
  @Test
  public void eachMainMenuButtonOpensItsScreenAndBackReturns() {
    launch();
    // Each pair is a button's height and the state it opens: 384 opens 3, 576 opens 1 and 768
    // opens 4.
    int[][] buttons = {{384, 3}, {576, 1}, {768, 4}};
    for (int[] button : buttons) {
      tap(270, button[0]);
      assertEquals(button[1], Sketch_Racer.state);
      assertTrue(played(Sketch_Racer.Sclick));
      tap(270, 768);
      assertEquals(0, Sketch_Racer.state);
    }
    // Play is checked last, once the loop has brought the menu back each time, and it opens the
    // run, state 2.
    tap(270, 192);
    assertEquals(2, Sketch_Racer.state);
  }

  @Test
  public void optionsCycleTheSteeringAndTheCarAndSaveEach() throws Exception {
    launch();
    tap(270, 576);
    // Launch sets wheelmode to 1, so three taps step it through 2 and 0 back to 1, each written as
    // the eighth saved line.
    int[] modes = {2, 0, 1};
    for (int mode : modes) {
      tap(270, 192);
      assertEquals(mode, Sketch_Racer.wheelmode);
      assertEquals(mode + "", saved().get(7));
    }
    // The car button steps selectedcar through 1, 2 and 3 and wraps to 0, each written as the
    // ninth line.
    int[] cars = {1, 2, 3, 0};
    for (int car : cars) {
      tap(270, 384);
      assertEquals(car, Sketch_Racer.selectedcar);
      assertEquals(car + "", saved().get(8));
    }
    assertEquals(1, Sketch_Racer.state);
  }

  @Test
  public void resetPutsUpgradesMoneyAndBestDistanceBackAndShowsTheMainMenu() throws Exception {
    launch();
    tap(270, 576);
    Sketch_Racer.money = 500;
    Sketch_Racer.Uluck = Sketch_Racer.Ufuel = 4;
    Sketch_Racer.bestdistance = 900;
    // In the options screen, 576 is the reset. The expected lines are those of a fresh save: money
    // 0, every upgrade at 1 and best distance 0.
    tap(270, 576);
    assertEquals(0, Sketch_Racer.state);
    assertEquals(1, Sketch_Racer.Uluck, 0);
    assertEquals(Arrays.asList("0.0", "1.0", "1.0", "1.0", "1.0", "1.0", "0.0", "1", "0"), saved());
  }

  @Test
  public void buyingRaisesALevelWhereMoneyCoversTheCostUpToLevelTen() throws Exception {
    launch();
    tap(270, 384);
    Sketch_Racer.money = 300;
    // On the upgrades screen (state 3), height 172 is fuel. Level 1 costs 199 here, so 300 leaves
    // 101.
    tap(414, 172);
    assertEquals(2, Sketch_Racer.Ufuel, 0);
    assertEquals(101, Sketch_Racer.money, 0);
    assertTrue(played(Sketch_Racer.Sbuy));

    // 101 does not cover this cost, so level and money stay as they are.
    tap(414, 172); // costs 299
    Sketch_Racer.Uluck = 10;
    Sketch_Racer.money = 5000;
    // Height 540 is luck, which refuses to go past level 10 even with money to spare.
    tap(414, 540);
    assertEquals(2, Sketch_Racer.Ufuel, 0);
    assertEquals(10, Sketch_Racer.Uluck, 0);
    assertEquals(5000, Sketch_Racer.money, 0);

    tap(414, 264);
    assertEquals(2, Sketch_Racer.Umaxspeed, 0);
    // Buying alone does not save: the new max speed reaches line five only after Back.
    assertFalse(saved().get(4).equals("2.0"));
    tap(270, 768);
    assertEquals(0, Sketch_Racer.state);
    assertEquals("2.0", saved().get(4));
  }
}
