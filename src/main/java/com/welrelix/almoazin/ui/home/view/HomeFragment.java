/*
 * Home screen fragment that shows a grid of feature icons, posts and videos fetched through the
 * presenter, a countdown to the next prayer, Friday sunnahs on Fridays, and a compass with a qibla
 * pointer. The presenter is built in onCreate with this fragment as its view, so the HomeView
 * setters receive its results; onResume starts its counter and onStop halts it. The compass takes
 * the bearing from the stored location to the Kaaba and listens to the accelerometer, magnetic and
 * orientation sensors through one shared listener. Sensor events rotate two images from the latest
 * heading at most once per second, and onPause unregisters that listener.
 */
package com.welrelix.almoazin.ui.home.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.dto.PostItem;
import com.welrelix.almoazin.model.dto.SonanFriday;
import com.welrelix.almoazin.model.dto.Sura;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.books.books_list.BooksActivity;
import com.welrelix.almoazin.ui.home.persenter.HomePersenter;
import com.welrelix.almoazin.ui.home.view.adapters.HomeItemsRVAdapter;
import com.welrelix.almoazin.ui.home.view.adapters.HomePostItemsRVAdapter;
import com.welrelix.almoazin.ui.home.view.adapters.HomeVideoItemsRVAdapter;
import com.welrelix.almoazin.ui.home.view.adapters.SonanFridayRVAdapter;
import com.welrelix.almoazin.ui.youtube.playerVideo.view.YoutubePlayerActivity;
import com.welrelix.almoazin.ui.youtube.videoList.view.YoutubeVideosActivity;
import com.welrelix.almoazin.ui.youtube.videoList.view.YoutubeVideosRVAdapter;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.LocationUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeFragment extends Fragment implements HomeView {

    RecyclerView mItemsRV, mSonanFridayRV, mHomeVideosRV, mHomePostRV;
    /**
     * Drawable ids for the home grid; filled in onCreateView before initViews hands them to the
     * grid adapter.
     */
    int[] items;
    ImageView imNorth, imQibla;
    HomePersenter homePersenter;
    TextView mNextPrayerTimeTV, mNextPrayerTV, mHourTV, mMinuteTV, mSecondTV, moreVideos;

    LinearLayout linBooks, LinSonanFriday;

    /**
     * Builds the fragment with an empty argument Bundle; no method here reads arguments back.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView because initViews calls the presenter right
        // away and onResume relies on it for the counter.
        homePersenter = new HomePersenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Eight icons in the three-column grid set up in initViews, so they fill rows of 3, 3 and
        // 2.
        items = new int[]{
                R.drawable.prayer_time,
                R.drawable.quran,
                R.drawable.m_azkar,
                R.drawable.am_azkar,
                R.drawable.pm_azkar,
                R.drawable.prayer_azkar,
                R.drawable.seb7a,
                R.drawable.about_us,
        };

        initViews(view);

        // Registers the compass sensors and draws a first rotation; onResume calls this again.
        showQibla();
        return view;
    }

    void initViews(View view) {
        // The messaging token is requested asynchronously and only logged when it arrives; nothing
        // else here waits for it.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            Log.d("myTag", "initViews: firebaseToken " + token);
        });
        imNorth = view.findViewById(R.id.imNorth);
        imQibla = view.findViewById(R.id.imQibla);
        mItemsRV = view.findViewById(R.id.mItemsRV);
        mHomePostRV = view.findViewById(R.id.mHomePostRV);
        mHomeVideosRV = view.findViewById(R.id.mHomeVideosRV);
        mSonanFridayRV = view.findViewById(R.id.mSonanFridayRV);
        mNextPrayerTimeTV = view.findViewById(R.id.mNextPrayerTimeTV);
        mNextPrayerTV = view.findViewById(R.id.mNextPrayerTV);
        mHourTV = view.findViewById(R.id.mHourTV);
        mMinuteTV = view.findViewById(R.id.mMinuteTV);
        mSecondTV = view.findViewById(R.id.mSecondTV);
        moreVideos = view.findViewById(R.id.moreVideos);
        linBooks = view.findViewById(R.id.linBooks);
        LinSonanFriday = view.findViewById(R.id.LinSonanFriday);
        // Friday sunnahs are only shown on Fridays
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            // The adapter exists only on Fridays. getSonanFriday dereferences it, so it must not
            // run on other days.
            sonanFridayRVAdapter = new SonanFridayRVAdapter(getActivity());
            mSonanFridayRV.setLayoutManager(new LinearLayoutManager(getActivity()));
            mSonanFridayRV.setAdapter(sonanFridayRVAdapter);
            getSonanFriday();
        } else {
            // On other days the Friday container is hidden so the empty list takes no space.
            LinSonanFriday.setVisibility(View.GONE);
        }

        HomeItemsRVAdapter adapter = new HomeItemsRVAdapter(getActivity(), items);
        mItemsRV.setLayoutManager(new GridLayoutManager(getContext(), 3));

        mItemsRV.setAdapter(adapter);
        // Only layout managers are set for posts and videos here; their adapters are attached
        // later in setPosts and setVideos when the presenter delivers data.
        mHomePostRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mHomeVideosRV.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // These requests are answered through the HomeView setters below rather than by return
        // values.
        homePersenter.getPosts();
        homePersenter.getVideosFromNetwork();
        homePersenter.getVideos();


        linBooks.setOnClickListener(view1 -> {
            startActivity(new Intent(getContext(), BooksActivity.class));
        });

        moreVideos.setOnClickListener(view1 -> {
            startActivity(new Intent(getContext(), YoutubeVideosActivity.class));
        });

    }

    @Override
    public void setReminderTime(String hour, String minute, String second) {
        // Concatenating with an empty string turns a null argument into the text "null" instead of
        // throwing.
        mHourTV.setText("" + hour);
        mMinuteTV.setText("" + minute);
        mSecondTV.setText("" + second);
    }

    @Override
    public void setNextPrayerName(String nextPrayerName) {
        mNextPrayerTV.setText("" + nextPrayerName);
    }

    @Override
    public void setPosts(List<PostItem> list) {
        // A new adapter is attached on each call, so a later delivery replaces the earlier list
        // rather than appending to it.
        HomePostItemsRVAdapter adapter = new HomePostItemsRVAdapter(getContext());
        mHomePostRV.setAdapter(adapter);
        adapter.updateRV(list);
    }

    @Override
    public void setVideos(List<YoutubeVideo> videos) {
        HomeVideoItemsRVAdapter adapter = new HomeVideoItemsRVAdapter(getContext());
        mHomeVideosRV.setAdapter(adapter);
        adapter.updateRV(videos);

        // Opening a video passes it to the player as a Gson JSON string under the "video" extra,
        // so the player must read the same YoutubeVideo shape.
        adapter.setOnVideoClicked(new YoutubeVideosRVAdapter.OnVideoClicked() {
            @Override
            public void onClick(YoutubeVideo item) {
                startActivity(new Intent(getActivity(), YoutubePlayerActivity.class)
                        .putExtra("video",new Gson().toJson(item))
                );
            }

            @Override
            public void onShare(YoutubeVideo item) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counter is restarted on every resume and balanced by stopCounter in onStop.
        homePersenter.getReminderTime();
        homePersenter.startCounter();
        // Re-registers the sensors that onPause removed.
        showQibla();
    }

    @Override
    public void onStop() {
        super.onStop();
        homePersenter.stopCounter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sensor updates stop while the screen is not in front; showQibla in onResume registers
        // them again.
        mSensorManager.unregisterListener(mListener);
    }

    public void showQibla() {
        startCompass();
        rotateQuiblaView();
    }

    private void startCompass() {
        // The bearing uses the stored location, not a live fix, so it changes only when showQibla
        // runs again.
        CustomLocation location = LocationUtils.getLocation();
        double lat = location.getLat();
        double lng = location.getLng();
        Location myLocation = new Location("");
        myLocation.setLatitude(lat);
        myLocation.setLongitude(lng);
        // Kaaba in Mecca
        Location quiblaLocation = new Location("");
        quiblaLocation.setLatitude(21.42);
        quiblaLocation.setLongitude(39.83);
        // bearingTo gives degrees east of true north in the range -180 to 180; from Cairo, for
        // example, it is roughly 136.
        quiblaDirec = myLocation.bearingTo(quiblaLocation);
        intiateAndRegisterSeneor();
    }

    private void intiateAndRegisterSeneor() {
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // The heading shown on screen comes from this sensor; the accelerometer and magnetometer
        // readings only decide when the listener starts rotating the views.
        rotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // The orientation sensor is registered only when both others exist; otherwise azimut keeps
        // its last value, initially 0, and rotateQuiblaView turns the qibla image straight to the
        // bearing.
        if (accelerometer != null && magnetometer != null) {
            mSensorManager.registerListener(mListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(mListener, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(mListener, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            noCompassSensor = true;
            //couldnot register sensors
        }
    }

    /**
     * Set only when sensors are missing and never reset to false.
     */
    boolean noCompassSensor = false;

    /**
     * Latest heading in whole degrees, rounded from the orientation sensor.
     */
    float azimut = 0;
    /**
     * Angles each image was last sent to; they start the next animation so rotation continues from
     * where the view is.
     */
    private float currentDegreeNorth = 0f;
    private float currentDegreeQuibla = 0f;

    private SensorManager mSensorManager;
    Sensor rotationSensor, accelerometer, magnetometer;
    /**
     * Bearing to the Kaaba in degrees from true north, set by startCompass.
     */
    private float quiblaDirec;

    SensorEventListener mListener = new SensorEventListener() {
        // Last reading of each sensor; an exact 0 in the checked component counts as not yet
        // received.
        private float[] accelerometerValues = new float[3], magneticFieldValues = new float[3];
        // Time of the last rotation; starting at 0 lets the first event after both sensors report
        // rotate at once.
        long timestamp = 0;
        boolean bothSensorsReported = false;

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            switch (sensorEvent.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER: {
                    for (int i = 0; i < 3; i++) {
                        accelerometerValues[i] = sensorEvent.values[i];
                    }
                    // Once set, bothSensorsReported never resets.
                    if (magneticFieldValues[0] != 0) bothSensorsReported = true;
                }
                break;
                case Sensor.TYPE_MAGNETIC_FIELD:

                    for (int i = 0; i < 3; i++) {
                        magneticFieldValues[i] = sensorEvent.values[i];
                    }
                    if (accelerometerValues[2] != 0) bothSensorsReported = true;
                    break;
                case Sensor.TYPE_ORIENTATION:
                    azimut = Math.round(sensorEvent.values[0]);
                    break;
            }

            // Until both sensors have reported, orientation events update azimut without rotating
            // the views.
            if (!bothSensorsReported) return;
            float[] outRotationMatrix = new float[9];

            // getRotationMatrix returns false when the readings cannot give a matrix, for example
            // in free fall.
            boolean isValid = SensorManager.getRotationMatrix(outRotationMatrix, new float[9], accelerometerValues, magneticFieldValues);
            if (isValid){
                SensorManager.getOrientation(outRotationMatrix, new float[3]);
            }

            // refresh the compass at most once per second
            Date date = new Date();
            if (date.getTime()-timestamp>1000){
                timestamp = new Date().getTime();
                rotateQuiblaView();
            }

        }



        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }


    };

    void rotateQuiblaView() {
        // Without a compass the qibla image swings once over 2 seconds, with overshoot, from
        // azimut to the bearing minus azimut; the north image is left alone.
        if (noCompassSensor) {
            if (imNorth != null) {

                RotateAnimation animation = new RotateAnimation(
                        azimut,
                        -azimut + quiblaDirec,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                );
                animation.setDuration(2000);
                animation.setInterpolator(new AnticipateOvershootInterpolator());
                animation.setFillAfter(true);
                imQibla.startAnimation(animation);
                currentDegreeQuibla = -azimut + quiblaDirec;
            }
        } else {
            // The north image turns against the heading so north stays put: a heading of 90
            // (facing east) targets -90 degrees.
            RotateAnimation animation = new RotateAnimation(
                    currentDegreeNorth,
                    -azimut,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
            );
            animation.setDuration(500);
            animation.setFillAfter(true);

            // The qibla image moves only after the north turn ends, toward bearing minus heading:
            // with bearing 136 and heading 90 it ends at 46 degrees.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (imNorth != null) {

                        RotateAnimation qiblaAnimation = new RotateAnimation(
                                currentDegreeQuibla,
                                -azimut + quiblaDirec,
                                Animation.RELATIVE_TO_SELF,
                                0.5f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f
                        );
                        qiblaAnimation.setDuration(1000);
                        qiblaAnimation.setFillAfter(true);
                        imQibla.startAnimation(qiblaAnimation);
                        currentDegreeQuibla = -azimut + quiblaDirec;
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            // Changes of one degree or less are skipped: after turning to -90, a heading of 91
            // gives |90 - 91| = 1, so nothing animates and the qibla pass is skipped too.
            if (Math.abs(-currentDegreeNorth - azimut) > 1f) {
                Log.d("MainActivity", "Start animation angle <" + (-currentDegreeNorth - azimut));

                imNorth.startAnimation(animation);
                // Stored as the target when the animation starts, not when it ends, so the next
                // comparison uses the angle the view is heading to.
                currentDegreeNorth = -azimut;
            }
        }
    }


    SonanFridayRVAdapter sonanFridayRVAdapter;

    List<SonanFriday> sonanFridays;

    /**
     * Fills the Friday list from the stored copy, or from the string resource when the stored copy
     * is not from today, then saves it and records today's day.
     */
    void getSonanFriday() {

        sonanFridays = SharedManager.newInstance().getTypedList(Constants.SonanFridayStr, new TypeToken<List<SonanFriday>>() {
        }.getType());

        // The stored day defaults to 0, which no DAY_OF_YEAR value (1 and up) matches, so the
        // first run rebuilds; later opens on the same day reuse the stored list.
        if (SharedManager.newInstance().getInt(Constants.DayOfYear, 0) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            sonanFridays = new ArrayList<>();

            String[] arrayFriday = APP.context.getResources().getStringArray(R.array.sonan_friday);

            for (int i = 0; i < arrayFriday.length; i++) {
                SonanFriday sonanFriday = new SonanFriday();
                sonanFriday.setContent(arrayFriday[i]);

                sonanFridays.add(sonanFriday);
            }
        }
        sonanFridayRVAdapter.updateRV(sonanFridays);

        SharedManager.newInstance().saveTypedList(sonanFridays, new TypeToken<List<Sura>>() {
        }.getType(), Constants.SonanFridayStr);
        // Recording today's day makes any later call today keep the saved list.
        SharedManager.newInstance().setInt(Constants.DayOfYear, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

    }


    /**
     * Builds the sura index once: when the stored list is empty, each name from the resource array
     * gets its position as id and its start page from the parallel page array, then the list is
     * saved.
     */
    public void getListOfMoshaf() {
        List<Sura> suraList = SharedManager.newInstance().getTypedList(Constants.ListOfMoshaf, new TypeToken<List<Sura>>() {
        }.getType());

        if (suraList.size() == 0) {
            String[] arrayOfMoshaf = APP.context.getResources().getStringArray(R.array.soar_quran);
            int[] fahrs_quran = APP.context.getResources().getIntArray(R.array.fahrs_quran);
            for (int i = 0; i < arrayOfMoshaf.length; i++) {
                Sura sura = new Sura();
                sura.setId(i);
                sura.setName(arrayOfMoshaf[i]);
                sura.setStartPage(fahrs_quran[i]);
                // From index 111 on, the end page equals the start page; before that it is the
                // next sura's start, so sura 0 ends at fahrs_quran[1].
                if (i >= 111)
                    sura.setEndPage(fahrs_quran[i]);
                else
                    sura.setEndPage(fahrs_quran[i + 1]);


                suraList.add(sura);
            }
            SharedManager.newInstance().saveTypedList(suraList, new TypeToken<List<Sura>>() {
            }.getType(), Constants.ListOfMoshaf);
        }

    }

}
