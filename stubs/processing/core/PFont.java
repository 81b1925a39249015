/*
 * Stand-in for Processing for Android's PFont, not the real library: one of Android's typefaces at
 * a size, as PApplet.createFont gives it.
 */
package processing.core;

import android.graphics.Typeface;

public class PFont {
  Typeface typeface;
  float size;

  PFont(Typeface typeface, float size) {
    this.typeface = typeface;
    this.size = size;
  }

  /** The font families that every Android device has. */
  public static String[] list() {
    return new String[] {"sans-serif", "serif", "monospace"};
  }
}
