package com.galbevel.sketchracer;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import processing.core.PApplet;

/** Plays one sound of the app's assets. */
public class PMediaPlayer {
  private final PApplet sketch;
  final MediaPlayer player = new MediaPlayer();

  public PMediaPlayer(PApplet sketch) {
    this.sketch = sketch;
  }

  public void setMediaFile(String name) {
    try (AssetFileDescriptor asset = sketch.getAssets().openFd(name)) {
      player.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
      player.prepare();
    } catch (IOException e) {
      throw new IllegalStateException("Cannot play " + name, e);
    }
  }

  /** Plays the sound from its beginning, also while it is still playing. */
  public void start() {
    player.seekTo(0);
    player.start();
  }

  public void startLoop() {
    player.setLooping(true);
    start();
  }
}
