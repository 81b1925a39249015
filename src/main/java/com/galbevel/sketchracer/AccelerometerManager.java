/*
 * Forwards each accelerometer reading to the sketch from the moment it is built, until pause is
 * called. The x, y and z values go on to accelerationEvent. Calling resume registers the listener
 * again, so readings only arrive between construction or resume and the next pause.
 */
package com.galbevel.sketchracer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Hands each reading of the accelerometer to the sketch's accelerationEvent while listening. */
public class AccelerometerManager implements SensorEventListener {
  private final Sketch_Racer sketch;
  private final SensorManager sensors;
  private final Sensor accelerometer;

  public AccelerometerManager(Sketch_Racer sketch) {
    this.sketch = sketch;
    sensors = (SensorManager) sketch.getSystemService(Context.SENSOR_SERVICE);
    accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // Listening starts here, so a fresh manager needs no separate resume call.
    resume();
  }

  public void resume() {
    // SENSOR_DELAY_GAME asks Android for an update rate meant for games.
    sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
  }

  public void pause() {
    sensors.unregisterListener(this);
  }

  public void onSensorChanged(SensorEvent event) {
    // For TYPE_ACCELEROMETER these are the accelerations along the device's x, y and z axes in
    // m/s², with gravity included.
    sketch.accelerationEvent(event.values[0], event.values[1], event.values[2]);
  }

  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
