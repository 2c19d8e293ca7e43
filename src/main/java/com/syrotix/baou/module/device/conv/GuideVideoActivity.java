/*
 * Plays tutorial videos from a list with one shared NeuroVideoPlayer that is moved between views.
 * Starting a video from an item puts the player into that item's root view, or requests landscape.
 * On the landscape configuration change the player moves to the window content root in full-screen
 * mode and the list is hidden; on portrait it returns to the item it came from. container and
 * currentHolder remember that item between these steps. An OrientationEventListener, enabled only
 * when system auto-rotate is on, requests orientations from the sensor angle.
 */
package com.syrotix.baou.module.device.conv;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.StatusBarUtil;
import com.syrotix.baou.widget.TitleBar;
import com.syrotix.baou.widget.video.NeuroVideoAdapter;
import com.syrotix.baou.widget.video.NeuroVideoPlayer;
import com.syrotix.baou.widget.video.VideoData;
import com.syrotix.baou.widget.video.VideoFullListener;

import java.util.ArrayList;
import java.util.List;

public class GuideVideoActivity extends AppCompatActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private NeuroVideoAdapter adapter;
    /**
     * Root view of the list item the player belongs to in portrait; null before the first play and
     * after a video finishes in landscape.
     */
    private ViewGroup container;
    private NeuroVideoPlayer player;
    /**
     * Match-parent params reused each time the player is added to an item or to the content root.
     */
    private ViewGroup.LayoutParams containerParams;
    private BaseViewHolder currentHolder;
    private OrientationListener orientationListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_eeg_guide_video);
        ButterKnife.bind(this);
        // Must run first, because loadVideoList and setupListeners use the adapter and player it
        // creates.
        initViews();
        loadVideoList();
        setupListeners();
    }

    private void initViews() {
        StatusBarUtil.applyStatusBar(this, true);
        setSupportActionBar(titleBar.getToolbar());
        titleBar.getToolbar().setNavigationIcon(R.drawable.vector_ic_arrow_back);
        // The adapter starts with no data; loadVideoList fills it.
        adapter = new NeuroVideoAdapter(this, null, R.layout.item_guide_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        containerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        orientationListener = new OrientationListener(this);
        player = new NeuroVideoPlayer(this);
        // detachPlayer finds the player by this id, so the id must be set before the player is
        // first added anywhere.
        player.setId(R.id.id_neuro_video_player);
    }

    private void setupListeners() {
        adapter.setOnVideoPlayListener((holder, videoData, fullScreen) -> {
            // Removes the player from the previous item (skipped on the first play, when container
            // is null) and hides that item's controls.
            detachPlayer(container);
            adapter.setControlsVisible(holder, true);
            currentHolder = holder;
            container = (ViewGroup) holder.getView(R.id.rootView);
            if (!fullScreen) {
                container.addView(player, containerParams);
            } else {
                // In full-screen mode the player is not added here; the landscape configuration
                // change attaches it to the content root.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            player.setVideoData(videoData);
            // Rotation tracking starts only once a video is playing, and only if the system
            // auto-rotate setting allows it.
            enableAutoRotateIfAllowed();
        });
        player.setOnVideoFullListener(new VideoFullListener() {
            @Override
            public void onBackClick() {
                // The player's back action toggles between landscape and portrait requests.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            @Override
            public void onPlayComplete() {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // Clearing container first keeps the following portrait change from re-adding
                    // the finished player to its item.
                    container = null;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    // In portrait the player is simply taken out of its item.
                    detachPlayer(container);
                }
                // Stops sensor-driven rotation until the next video starts.
                orientationListener.disable();
            }
        });
    }

    private void loadVideoList() {
        List<VideoData> dataList = new ArrayList<>();
        VideoData firstVideo = new VideoData();
        // The list holds two fixed entries built here.
        firstVideo.setVideoUrl("https://t.alipayobjects.com/images/T1T78eXapfXXXXXXXX.mp4");
        firstVideo.setVideoTitle("标题 1");
        VideoData secondVideo = new VideoData();
        secondVideo.setVideoUrl("http://clips.vorwaerts-gmbh.de/VfE_html5.mp4");
        secondVideo.setVideoTitle("标题 2");
        dataList.add(firstVideo);
        dataList.add(secondVideo);
        adapter.setData(dataList);
    }

    private void detachPlayer(ViewGroup container) {
        if (container != null) {
            View view = container.findViewById(R.id.id_neuro_video_player);
            if (view != null) {
                container.removeView(view);
            }
        }
        // Runs even when nothing was removed, hiding controls on whichever holder is current.
        adapter.setControlsVisible(currentHolder, false);
    }

    private void enableAutoRotateIfAllowed() {
        // Reads the system auto-rotate setting, treating a missing value as off.
        boolean autoRotateOn = (Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
        if (autoRotateOn) {
            orientationListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pauses on every resume, so a video interrupted by onPause does not restart by itself.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        // The listener is disabled before the player stops, so no rotation request arrives during
        // teardown.
        orientationListener.disable();
        player.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setFullScreenMode(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // SYSTEM_UI_FLAG_IMMERSIVE exists from API 19, so older devices get only the
            // fullscreen and hidden-navigation flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // Restores this activity's status bar styling after leaving full screen.
            StatusBarUtil.applyStatusBar(this, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this instead of recreating the activity only for changes the manifest
        // declares as handled; the player is moved here, not in the listeners.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenMode(true);
            FrameLayout rootView = (FrameLayout) findViewById(Window.ID_ANDROID_CONTENT);
            // Takes the player out of its item before adding it to the content root, because a
            // view that already has a parent cannot be added again.
            detachPlayer(container);
            rootView.addView(player, containerParams);
            recyclerView.setVisibility(View.GONE);
            player.setFullScreen(true);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreenMode(false);
            FrameLayout rootView = (FrameLayout) findViewById(Window.ID_ANDROID_CONTENT);
            // Removes the player from the content root; it goes back into the item only if
            // container is still set.
            detachPlayer(rootView);
            if (container != null) {
                container.addView(player, containerParams);
                adapter.setControlsVisible(currentHolder, true);
            }
            recyclerView.setVisibility(View.VISIBLE);
            player.setFullScreen(false);
        }
    }

    /**
     * Maps sensor angles to requested orientations and switches the player's full-screen state to
     * match. Each branch acts only when the orientation differs, so repeated readings in one range
     * do nothing.
     */
    class OrientationListener extends OrientationEventListener {
        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rotation) {
            Configuration configuration = getResources().getConfiguration();
            int ori = configuration.orientation;
            // Near 0 degrees (below 45 or above 315) means upright portrait; this branch compares
            // the current configuration, while the others compare the requested orientation.
            // Angles of exactly 45, 135, 225 or 315, and the -1 reported when the device lies
            // flat, match no branch and change nothing.
            if (((rotation >= 0) && (rotation < 45)) || (rotation > 315)) {
                if (ori != Configuration.ORIENTATION_PORTRAIT && rotation != 9) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    player.setFullScreen(false);
                }
            } else if (rotation > 225 && rotation < 315) {
                // Reached for angles 226 to 314, for example 270, and requests landscape with the
                // player in full screen.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    player.setFullScreen(true);
                }
            } else if (rotation > 45 && rotation < 135) {
                // Angles 46 to 134, for example 90, request reverse landscape.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    player.setFullScreen(true);
                }
            } else if (rotation > 135 && rotation < 225) {
                // Angles 136 to 224 request reverse portrait, with the player out of full screen.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    player.setFullScreen(false);
                }
            }
        }
    }
}
