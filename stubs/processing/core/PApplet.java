/*
 * Stand-in for Processing for Android's PApplet (of the versions where a sketch is its own
 * Activity), not the real library: only the members Sketch Racer calls. It runs setup() and then
 * draw() 60 times a second on the main looper while the activity is resumed, draws each frame with
 * android.graphics.Canvas onto a bitmap that one full-screen view shows, and turns that view's
 * touches into mouseX, mouseY and mousePressed.
 */
package processing.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

public class PApplet extends Activity {
  public static final int PORTRAIT = 1;
  public static final int CENTER = 3;
  public static final int LEFT = 21;
  public static final int RIGHT = 22;

  public int width, height;
  public int mouseX, mouseY, pmouseX;
  public boolean mousePressed;

  Bitmap frame;
  private Canvas canvas;
  private View view;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private boolean setupDone;
  private int imageMode;
  private boolean doFill = true, doStroke = true;
  private final Paint fillPaint = new Paint();
  private final Paint strokePaint = new Paint();
  private final Paint imagePaint = new Paint();
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Random random = new Random();

  private final Runnable nextFrame = new Runnable() {
    public void run() {
      handler.postDelayed(this, 1000 / 60);
      if (!setupDone) {
        setupDone = true;
        setup();
      }
      canvas.setMatrix(null);
      draw();
      pmouseX = mouseX;
      view.invalidate();
    }
  };

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    width = metrics.widthPixels;
    height = metrics.heightPixels;
    frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    canvas = new Canvas(frame);
    canvas.setDensity(Bitmap.DENSITY_NONE);
    strokePaint.setStyle(Paint.Style.STROKE);
    view = new View(this) {
      protected void onDraw(Canvas screen) {
        screen.drawBitmap(frame, 0, 0, null);
      }

      public boolean onTouchEvent(MotionEvent event) {
        mouseX = (int) event.getX();
        mouseY = (int) event.getY();
        int action = event.getActionMasked();
        mousePressed = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return true;
      }
    };
    setContentView(view);
  }

  protected void onResume() {
    super.onResume();
    resume();
    handler.post(nextFrame);
  }

  protected void onPause() {
    super.onPause();
    pause();
    handler.removeCallbacks(nextFrame);
  }

  public void setup() {
  }

  public void draw() {
  }

  public void pause() {
  }

  public void resume() {
  }

  public void stop() {
  }

  public void orientation(int which) {
    setRequestedOrientation(which == PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  }

  // Files and assets

  public PImage loadImage(String name) {
    try (InputStream in = getAssets().open(name)) {
      return new PImage(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * The smooth argument is ignored here, and the name is only taken as a system family. Processing
   * for Android also loads .ttf and .otf files from the assets.
   */
  public PFont createFont(String name, float size, boolean smooth) {
    return new PFont(Typeface.create(name, Typeface.NORMAL), size);
  }

  /**
   * This stub reads only a path on the file system, whereas Processing for Android also looks the
   * name up among the sketch's assets.
   */
  public String[] loadStrings(String path) {
    try {
      return Files.readAllLines(Paths.get(path)).toArray(new String[0]);
    } catch (IOException e) {
      return null;
    }
  }

  public void saveStrings(String path, String[] lines) {
    File file = new File(path);
    file.getAbsoluteFile().getParentFile().mkdirs();
    try (PrintWriter out = new PrintWriter(file)) {
      for (String line : lines) out.println(line);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  // Drawing

  /** As in Processing, a value with alpha bits or above 255 is a colour, else a grey. */
  private static int color(int value, float alpha) {
    int rgb = (value & 0xff000000) == 0 && value <= 255 ? Color.rgb(value, value, value) : value;
    return (rgb & 0xffffff) | ((int) alpha << 24);
  }

  public void background(int r, int g, int b) {
    canvas.drawColor(Color.rgb(r, g, b));
  }

  public void fill(int gray) {
    fill(gray, 255);
  }

  public void fill(int rgb, float alpha) {
    doFill = true;
    fillPaint.setColor(color(rgb, alpha));
  }

  public void noFill() {
    doFill = false;
  }

  public void stroke(int rgb, float alpha) {
    doStroke = true;
    strokePaint.setColor(color(rgb, alpha));
  }

  public void noStroke() {
    doStroke = false;
  }

  public void tint(int rgb) {
    tint(rgb, 255);
  }

  public void tint(int rgb, float alpha) {
    int color = color(rgb, alpha);
    imagePaint.setColorFilter(new LightingColorFilter(color & 0xffffff, 0));
    imagePaint.setAlpha(Color.alpha(color));
  }

  /**
   * Here noSmooth only stops bitmap filtering, while in Processing it also turns off anti-aliasing
   * of shapes and text.
   */
  public void noSmooth() {
    imagePaint.setFilterBitmap(false);
  }

  public void imageMode(int mode) {
    imageMode = mode;
  }

  public void rect(float x, float y, float w, float h) {
    if (doFill) canvas.drawRect(x, y, x + w, y + h, fillPaint);
    if (doStroke) canvas.drawRect(x, y, x + w, y + h, strokePaint);
  }

  public void image(PImage image, float x, float y) {
    if (imageMode == CENTER) {
      x -= image.width / 2f;
      y -= image.height / 2f;
    }
    canvas.drawBitmap(image.bitmap, x, y, imagePaint);
  }

  public void textFont(PFont font) {
    textPaint.setTypeface(font.typeface);
    textPaint.setTextSize(font.size);
  }

  public void textAlign(int align) {
    textPaint.setTextAlign(align == CENTER ? Paint.Align.CENTER
        : align == RIGHT ? Paint.Align.RIGHT : Paint.Align.LEFT);
  }

  public void text(String text, float x, float y) {
    textPaint.setColor(fillPaint.getColor());
    canvas.drawText(text, x, y, textPaint);
  }

  public void text(int number, float x, float y) {
    text(String.valueOf(number), x, y);
  }

  public void pushMatrix() {
    canvas.save();
  }

  public void popMatrix() {
    canvas.restore();
  }

  public void translate(float x, float y) {
    canvas.translate(x, y);
  }

  public void rotate(float angle) {
    canvas.rotate((float) Math.toDegrees(angle));
  }

  public void scale(float s) {
    canvas.scale(s, s);
  }

  // Maths

  public float random(float high) {
    return random.nextFloat() * high;
  }

  public float random(float low, float high) {
    // With low not below high this gives a value between them, whereas Processing returns low in
    // that case.
    return low + random(high - low);
  }

  public static float min(float a, float b) {
    return Math.min(a, b);
  }

  public static int floor(float value) {
    return (int) Math.floor(value);
  }

  public static int round(float value) {
    return Math.round(value);
  }

  public static float constrain(float value, float low, float high) {
    return value < low ? low : value > high ? high : value;
  }

  public static int constrain(int value, int low, int high) {
    return value < low ? low : value > high ? high : value;
  }

  public static float dist(float x1, float y1, float x2, float y2) {
    return (float) Math.hypot(x2 - x1, y2 - y1);
  }

  public static float radians(float degrees) {
    return (float) Math.toRadians(degrees);
  }

  public static float sin(float angle) {
    return (float) Math.sin(angle);
  }

  public static float cos(float angle) {
    return (float) Math.cos(angle);
  }

  public static float parseFloat(String text) {
    return Float.parseFloat(text);
  }

  public static int parseInt(float value) {
    return (int) value;
  }
}
