/*
 * Stand-in for Processing for Android's PImage, not the real library: a decoded bitmap and its
 * size, as PApplet.loadImage gives it.
 */
package processing.core;

import android.graphics.Bitmap;

public class PImage {
  public int width, height;
  Bitmap bitmap;

  PImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    width = bitmap.getWidth();
    height = bitmap.getHeight();
  }
}
