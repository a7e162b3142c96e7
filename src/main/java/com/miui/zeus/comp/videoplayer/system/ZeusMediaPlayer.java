/*
 * Wraps an Android MediaPlayer behind the BasePlayer interface, turning its listener callbacks
 * into PlayState updates and notify calls, and its failures into PlayException values. Public
 * commands update the shared flags and state at once on the calling thread. They then queue the
 * real MediaPlayer call on one static single-thread executor, so those calls run in submission
 * order across every instance. open must come first: it resets the player, sets the source and
 * starts asynchronous preparation. The prepared listener then sets mIsPrepared and chooses PLAYING
 * or PAUSED from mPlayWhenReady, while errors thrown inside queued tasks go through
 * onPlayerException to notifyOnError.
 */
package com.miui.zeus.comp.videoplayer.system;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.miui.zeus.comp.videoplayer.BasePlayer;
import com.miui.zeus.comp.videoplayer.PlayException;
import com.miui.zeus.comp.videoplayer.PlayState;

import ijiami_1011.s.s.s_2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZeusMediaPlayer extends BasePlayer {
    private static final String LOG_TAG = s_2.d(new byte[]{}, "");
    /**
     * Created once in the constructor and reused for every source; open resets this instance
     * rather than replacing it.
     */
    MediaPlayer mMediaPlayer = null;
    private Surface mSurface = null;
    /**
     * Set by start and cleared by pause, stop and open; the prepared listener reads it to choose
     * between PLAYING and PAUSED when preparation finishes.
     */
    public boolean mPlayWhenReady = false;

    public ZeusMediaPlayer() {
        initPlayer();
    }

    /**
     * IO, malformed and unsupported codes give a source error and timed-out gives a timeout; any
     * other code, for example MEDIA_ERROR_SERVER_DIED, falls through to unexpected.
     */
    private PlayException getPlayException(int type) {
        if (type == MediaPlayer.MEDIA_ERROR_IO || type == MediaPlayer.MEDIA_ERROR_MALFORMED || type == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            return PlayException.createForSource(null);
        } else if (type == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            return PlayException.createForTimeout(null);
        } else {
            return PlayException.createForUnexpected(null);
        }
    }

    private void initPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Fires after the prepareAsync queued by open completes, so the state chosen here depends
        // on whether start was called while preparation was still running.
        mMediaPlayer.setOnPreparedListener(mp -> {
            mIsPrepared = true;
            if (mPlayWhenReady) {
                updateState(PlayState.PLAYING);

                this.asyncCall(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else {
                updateState(PlayState.PAUSED);
            }

            notifyOnPrepared();
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            updateState(PlayState.ENDED);
            notifyOnFinished();
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            updateState(PlayState.ERROR);
            notifyOnError(getPlayException(extra), what, extra);
            String msg = s_2.d(new byte[]{}, "");
            msg += what + s_2.d(new byte[]{}, "");
            msg += extra + s_2.d(new byte[]{}, "");
            Log.w(LOG_TAG, msg);
            return true;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> notifyOnVideoSizeChanged(width, height));
        // Only the first-frame and buffering start/end codes are forwarded; every other info code
        // is ignored but still reported as handled by returning true.
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                //首帧渲染
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    notifyOnFirstFrameRendered();
                    break;
                //缓冲开始
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    notifyOnLoadingChanged(true);
                    break;
                //缓冲结束
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    notifyOnLoadingChanged(false);
                    break;
            }
            return true;
        });

    }

    /**
     * Failures thrown inside queued tasks have no native error code, so they are reported with
     * MEDIA_ERROR_UNKNOWN and extra 0.
     */
    private void onPlayerException(Throwable e) {
        notifyOnError(getPlayException(e), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        String msg = s_2.d(new byte[]{}, "");
        msg += e.getMessage();
        Log.w(LOG_TAG, msg);
    }

    /**
     * OutOfMemoryError is checked first, then IOException such as an unreachable source; anything
     * else, including IllegalStateException from a call in the wrong player state, becomes
     * unexpected.
     */
    private PlayException getPlayException(Throwable t) {
        if (t instanceof OutOfMemoryError) {
            return PlayException.createForOutOfMemoryError((OutOfMemoryError) t);
        }
        if (t instanceof IOException) {
            return PlayException.createForSource(t);
        }
        return PlayException.createForUnexpected(t);
    }

    private void asyncCall(Runnable runnable) {
        // HOLDER.executor has a single thread, so tasks run one at a time in submission order; for
        // example, release's reset and release always run after the stop task it queues first.
        HOLDER.executor.submit(runnable);
    }

    private boolean isPlayerPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 until the prepared listener has set mIsPrepared.
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.getDuration();
        }
        // -1 marks an unknown duration before preparation, distinct from a real zero-length clip.
        return -1;
    }

    @Override
    public boolean hasAudioTrack() {
        if (mMediaPlayer != null) {
            // Runs on the caller's thread, not the executor; returns true at the first audio
            // track, and false when there is no player, no track list or only non-audio tracks.
            MediaPlayer.TrackInfo[] trackInfoArrays = mMediaPlayer.getTrackInfo();
            if (trackInfoArrays != null && trackInfoArrays.length > 0) {
                for (MediaPlayer.TrackInfo trackInfo : trackInfoArrays) {
                    if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void open(String dataSource) {
        open(dataSource, null);
    }

    @Override
    public void pause() {
        // State changes to PAUSED immediately, while the queued task checks isPlaying only when it
        // runs, so a pause on a player that is not playing does nothing.
        mPlayWhenReady = false;
        if (mState == PlayState.PLAYING) {
            updateState(PlayState.PAUSED);
        }
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPlayerPlaying()) {
                        mMediaPlayer.pause();
                    }
                } catch (Exception | OutOfMemoryError e) {
                    onPlayerException(e);
                }
            }
        });
    }

    @Override
    public void release() {
        // stop queues its own task first, so the reset and release queued below run after the
        // player has been stopped.
        stop();
        mIsMute = false;
        mIsPrepared = false;
        mIsLooping = false;

        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures during teardown are only logged and never reach notifyOnError.
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                } catch (Exception | OutOfMemoryError e) {
                    String msg = s_2.d(new byte[]{}, "");
                    msg += e.getMessage();
                    Log.w(s_2.d(new byte[]{}, ""), msg);
                }
            }
        });
    }

    @Override
    public void setLooping(boolean looping) {
        mIsLooping = looping;
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaPlayer.setLooping(looping);
                } catch (Exception | OutOfMemoryError e) {
                    onPlayerException(e);
                }
            }
        });
    }

    @Override
    public void setMute(boolean isMute) {
        mIsMute = isMute;
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    // Muting sets both channels to 0.0; unmuting always restores full volume 1.0,
                    // not any earlier level.
                    float volume = isMute ? 0.0f : 1.0f;
                    mMediaPlayer.setVolume(volume, volume);
                } catch (Exception | OutOfMemoryError e) {
                    onPlayerException(e);
                }
            }
        });
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
        try {
            // Unlike the other commands, this runs synchronously on the calling thread, and
            // exceptions are only logged.
            mMediaPlayer.setSurface(surface);
        } catch (Exception e) {
            String msg = s_2.d(new byte[]{}, "");
            msg += e.getMessage();
            Log.w(LOG_TAG, msg);
        }
    }

    @Override
    public void start() {
        Log.d(LOG_TAG, s_2.d(new byte[]{}, ""));
        mPlayWhenReady = true;
        // Playback starts only once prepared or from PAUSED; otherwise only mPlayWhenReady is
        // recorded, and the prepared listener picks PLAYING when preparation completes.
        if (mIsPrepared || mState == PlayState.PAUSED) {
            updateState(PlayState.PLAYING);

            asyncCall(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isPlayerPlaying()) {
                            mMediaPlayer.start();
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        onPlayerException(e);
                    }
                }
            });
        }
    }

    @Override
    public void stop() {
        mPlayWhenReady = false;
        // State goes to IDLE at once; errors from the queued stop are only logged.
        updateState(PlayState.IDLE);
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaPlayer.stop();
                } catch (Exception | OutOfMemoryError e) {
                    String msg = s_2.d(new byte[]{}, "");
                    msg += e.getMessage();
                    Log.w(s_2.d(new byte[]{}, ""), msg);
                }
            }
        });
    }

    /**
     * Static nested holder, so the executor is created on first use of HOLDER and is shared by all
     * player instances.
     */
    public static class HOLDER {
        private static ExecutorService executor = Executors.newSingleThreadExecutor();

        private HOLDER() {
        }
    }

    @Override
    public void open(String dataSource, Map<String, String> headers) {
        // 重置准备状态
        mIsPrepared = false;
        // Cleared so that a start given for the previous source does not carry over to the new
        // one; start must be called again.
        mPlayWhenReady = false;

        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    // reset returns the player to the idle state from any prior state, which
                    // setDataSource requires.
                    mMediaPlayer.reset();
                    // Null or empty headers use the plain path overload; otherwise the context
                    // overload carries the headers with the parsed Uri.
                    if (headers == null || headers.isEmpty()) {
                        mMediaPlayer.setDataSource(dataSource);
                    } else {
                        mMediaPlayer.setDataSource(mContext, Uri.parse(dataSource), headers);
                    }
                    // Returns at once; success arrives later through the prepared listener and
                    // failure through the error listener.
                    mMediaPlayer.prepareAsync();
                } catch (Exception | OutOfMemoryError e) {
                    onPlayerException(e);
                }
            }
        });
    }

    @Override
    public void resume() {
        // Follows exactly the same prepared-or-paused rules as start.
        start();
    }

    @Override
    public void seekTo(final int msec) {
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    // mIsPrepared is checked when the task runs, so a seek queued after open but
                    // before preparation finishes is dropped.
                    if (mIsPrepared) {
                        mMediaPlayer.seekTo(msec);
                    }
                } catch (Exception | OutOfMemoryError e) {
                    onPlayerException(e);
                }
            }
        });
    }

    @Override
    public void setScreenOnWhilePlaying(final boolean screenOn) {
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaPlayer.setScreenOnWhilePlaying(screenOn);
                } catch (OutOfMemoryError | Exception e) {
                    onPlayerException(e);
                }
            }
        });
    }
}
