/*
 * Plays one media URL full screen, with a back button and a replay view. startPlayer rejects an
 * empty URL or a null context and passes the URL as the "params" extra. onCreate drops the title
 * bar, goes full screen and enables ScreenHelper, then builds the player from a track selector and
 * load control and binds it to the player view. It calls initPlayer last, which prepares the
 * source, starts playback and watches for the end. onDestroy releases the player and disables
 * ScreenHelper, while the PlayerControl methods answer with fixed values or do nothing.
 */
package com.torsazo.tickids.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import com.torsazo.tickids.base.BaseActivity2;

import app.core.BandwidthMeter;
import app.core.DataSourceFactory;
import app.core.ExtractorsFactory;
import app.core.LayoutIds3;
import app.core.LoadControl;
import app.core.Logger2;
import app.core.MediaSource;
import app.core.ObjectUtils;
import app.core.PlaybackInfo;
import app.core.Player;
import app.core.PlayerControl;
import app.core.PlayerFactory;
import app.core.Renderer;
import app.core.ResourceIds5;
import app.core.ScreenHelper;
import app.core.SimplePlayer;
import app.core.TrackSelectionArray;

public class PlayerActivity extends BaseActivity2
        implements PlayerControl {

    /**
     * Null until onCreate builds it, and null again after releasePlayer.
     */
    public SimplePlayer player;
    public String mediaUrl;
    public View replayView;
    public View playButton;
    public ScreenHelper screenHelper;

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds3.PLAYER;
    }

    /**
     * Back button handler; it closes the screen.
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Needs player, replayView and playButton to be set first, which is why onCreate calls it
     * last.
     */
    public final void initPlayer() {
        BandwidthMeter bandwidthMeter = new BandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // The same bandwidth meter feeds both the adaptive track selection and the data source
        // factory.
        DataSourceFactory mediaDataSourceFactory = new DataSourceFactory(this,
                ObjectUtils.getUserAgent(this, "AssistantApplication"), bandwidthMeter);
        ExtractorsFactory extractorsFactory = new ExtractorsFactory();
        new DefaultTrackSelector(videoTrackSelectionFactory);
        // With no URL, nothing is prepared and no listener is added.
        if (!TextUtils.isEmpty(mediaUrl)) {
            MediaSource videoSource = new MediaSource(Uri.parse(mediaUrl),
                    mediaDataSourceFactory, extractorsFactory, null, null);
            // setPlayWhenReady(true) makes playback begin as soon as the source is ready, without
            // a tap.
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            player.addListener(new Player.PlayerListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Playback ended: show the replay view and rewind to the start.
                    if (4 == playbackState) {
                        getReplayView(PlayerActivity.this).setVisibility(View.VISIBLE);
                        getPlayButton(PlayerActivity.this).setVisibility(View.GONE);
                        getPlayer(PlayerActivity.this).seekTo(0L);
                        // performClick fires the play button's click handler even though the
                        // button was just set to GONE.
                        getPlayButton(PlayerActivity.this).performClick();
                    }
                }
            });
        }
    }

    public static void startPlayer(final Context context, final String mediaUrl) {
        // Invalid arguments are logged and dropped instead of starting a screen that has nothing
        // to play.
        if (TextUtils.isEmpty(mediaUrl) || context == null) {
            Logger2.w("PlayerActivity", "can not start PlayerActivity for args error");
            return;
        }
        Intent mIntent = new Intent(context, PlayerActivity.class);
        mIntent.putExtra("params", (mediaUrl));
        context.startActivity(mIntent);
    }

    /**
     * Seeking is refused here: applySeek and canSeek return false, getDuration returns 0 and
     * getPlaybackInfo returns null.
     */
    @Override
    public boolean applySeek(
            long positionMs,
            float playbackSpeed,
            boolean updateExoplayerBufferEvenInTransition) {
        return false;
    }

    @Override
    public PlaybackInfo getPlaybackInfo() {
        return null;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public boolean canSeek(long positionUs, float playbackSpeed) {
        return false;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void setImmersiveStatusBar() {
    }

    /**
     * Playback is paused before release, and nulling the field makes a second call do nothing.
     */
    public void releasePlayer() {
        if (player != null) {
            player.pausePlayback();
            player.release();
            player = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is added, and findViewById works right
        // after super.onCreate, so the layout is set there; hence this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent mIntent = getIntent();
        if (mIntent == null) {
            return;
        }
        screenHelper = new ScreenHelper(this);
        screenHelper.enable();
        findViewById(ResourceIds5.BACK_BUTTON)
                .setOnClickListener(
                        (view) -> onBackClicked(view));
        mediaUrl = mIntent.getStringExtra("params");
        // With no URL the screen stays up with only the back button working, and player stays
        // null, which releasePlayer tolerates.
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }
        SimpleExoPlayerView playerView =
                findViewById(ResourceIds5.PLAYER_VIEW);
        Handler mainHandler = new Handler();
        BandwidthMeter bandwidthMeter = new BandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(
                        bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new LoadControl();
        // Built before initPlayer, which prepares this instance.
        player = PlayerFactory.newSimplePlayer(this, trackSelector, loadControl);
        playerView.setPlayer(player);
        // Looked up before initPlayer because its end-of-playback listener uses both views.
        replayView = findViewById(ResourceIds5.REPLAY_VIEW);
        playButton = findViewById(ResourceIds5.PLAY_BUTTON);
        initPlayer();
    }


    @Override
    public void onDestroy() {
        // The player is released before the base class tears down.
        releasePlayer();
        screenHelper.disable();
        super.onDestroy();
    }

    @Override
    public void onTracksChanged(
            Renderer[] rendererArr,
            TrackGroupArray trackGroupArray,
            TrackSelectionArray trackSelectionArray) {
    }

    /**
     * Static pass-throughs that the anonymous listener uses to reach this instance's views and
     * player.
     */
    public static View getReplayView(PlayerActivity playerActivity) {
        return playerActivity.replayView;
    }

    public static View getPlayButton(PlayerActivity playerActivity) {
        return playerActivity.playButton;
    }

    public static SimplePlayer getPlayer(PlayerActivity playerActivity) {
        return playerActivity.player;
    }
}
