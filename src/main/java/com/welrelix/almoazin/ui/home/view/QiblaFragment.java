/*
 * Turns a compass image toward the Kaaba once the start button is pressed. startCompass takes the
 * bearing from the saved location and registers one listener for the accelerometer, magnetic field
 * and orientation sensors. rotateQuiblaView then animates the image to that bearing minus the
 * device heading. The listener stores the heading in azimut and re-rotates at most once a second,
 * and the end of a rotation removes the listener again. startCompass must run before
 * rotateQuiblaView, because it sets quiblaDirec and the sensor manager that the animation's end
 * uses.
 */
package com.welrelix.almoazin.ui.home.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.util.LocationUtils;

import java.util.Date;

public class QiblaFragment extends Fragment {

    Button mStartBtn;
    ImageView imQibla;
    private SensorManager mSensorManager;

    Sensor rotationSensor;
    /**
     * Set when the device lacks an accelerometer or a magnetometer; the listener is then never
     * registered and rotateQuiblaView does nothing.
     */
    boolean noCompassSensor = false;
    /**
     * Device heading in whole degrees from the orientation sensor; it stays 0 until that sensor's
     * first event.
     */
    float azimut = 0;
    private float currentDegreeNorth = 0f;
    /**
     * Angle the image was last rotated to, used as the start of the next animation so the image
     * turns on from where it stopped.
     */
    private float currentDegreeQuibla = 0f;
    Sensor accelerometer;
    Sensor magnetometer;
    Handler handler = new Handler();
    Runnable runnable;

    public static QiblaFragment newInstance() {
        Bundle args = new Bundle();
        QiblaFragment fragment = new QiblaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_qibla, container, false);
        imQibla = root.findViewById(R.id.imQibla);
        mStartBtn = root.findViewById(R.id.mStartBtn);
        mStartBtn.setOnClickListener(v -> showQibla());
        return root;
    }

    public void showQibla() {
        startCompass();
        // This first rotation runs before any sensor event, with azimut still 0 or left over from
        // an earlier press.
        rotateQuiblaView();
    }


    private float quiblaDirec;

    private void startCompass() {
        Location currentLocation = new Location("");
        Location quiblaLocation = new Location("");
        currentLocation.setLatitude(LocationUtils.getLocation().getLat());
        currentLocation.setLongitude(LocationUtils.getLocation().getLng());

        quiblaLocation.setLatitude(21.42);
        quiblaLocation.setLongitude(39.83);
        // This bearing is taken from the saved location (Cairo when none is saved) to the Kaaba. It
        // is in degrees east of true north, from -180 to 180.
        quiblaDirec = currentLocation.bearingTo(quiblaLocation);
        intiateAndRegisterSeneor();
    }

    private void intiateAndRegisterSeneor() {
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // All three sensors feed the same listener, but only the accelerometer and magnetometer
        // decide whether registration happens.
        rotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (accelerometer == null || magnetometer == null) {
            noCompassSensor = true;
        } else {
            mSensorManager.registerListener(mListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(mListener, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(mListener, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    SensorEventListener mListener = new SensorEventListener() {
        // accelValues and compassValues keep the latest reading of each sensor across events.
        // ready turns true once both have reported, judged by a nonzero component. timestamp holds
        // the time of the last rotation in milliseconds.
        float[] accelValues = new float[3];
        float[] compassValues = new float[3];
        boolean ready = false;
        long timestamp = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] I = new float[9];
            float[] R = new float[9];
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    for (int i = 0; i < 3; i++) {
                        accelValues[i] = event.values[i];
                    }
                    if (compassValues[0] != 0) ready = true;
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    for (int i = 0; i < 3; i++) {
                        compassValues[i] = event.values[i];
                    }
                    if (accelValues[2] != 0) ready = true;
                    break;
                case Sensor.TYPE_ORIENTATION:
                    // The heading used for the image is this sensor's first value, rounded to
                    // whole degrees.
                    azimut = Math.round(event.values[0]);
                    break;
            }
            if (!ready) return;
            boolean success = SensorManager.getRotationMatrix(R, I, accelValues, compassValues);
            float[] orientation = new float[3];
            if (success) {
                SensorManager.getOrientation(R, orientation);
                Log.d("qibla", "azimut" + azimut);
                Log.d("angle", orientation[2] + " , " + orientation[1]);
            }

            Date now = new Date();
            // Limits rotations to one per second. The first event after creation sees timestamp 0,
            // so it rotates at once; later events wait until more than 1000 ms have passed.
            if (now.getTime() - timestamp > 1000) {
                timestamp = new Date().getTime();
                rotateQuiblaView();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    void rotateQuiblaView() {
        if(!noCompassSensor) {
            // Rotates about the image centre from the last angle to the bearing minus the heading;
            // for example, a bearing of 135 and a heading of 90 give 45 degrees. setFillAfter
            // keeps the image at that angle after the one-second animation.
            RotateAnimation ra = new RotateAnimation(
                    currentDegreeQuibla,
                    quiblaDirec + (-azimut),
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            ra.setDuration(1000);
            ra.setFillAfter(true);
            imQibla.startAnimation(ra);
            ra.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Ending a rotation removes the sensor listener, so the image stays put until
                    // the start button is pressed again.
                    mSensorManager.unregisterListener(mListener);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            currentDegreeQuibla = (-azimut) + quiblaDirec;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The start button registers the listener and only a finished rotation removes it, so a
        // view torn down before that releases it here.
        if (mSensorManager != null)
            mSensorManager.unregisterListener(mListener);
    }

}
