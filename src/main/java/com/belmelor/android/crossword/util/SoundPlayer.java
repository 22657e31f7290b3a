/*
 * Plays short game sound effects through one SoundPool, gated by the user's sound preferences. The
 * constructor loads five raw resources and keeps the pool's sample id for each under its resource
 * id. Each play method checks the preference it needs and passes the resource id to play, which
 * looks up the sample id and plays it.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.orium.english.crosswords.R;

import java.util.HashMap;

/**
 * <p>Все звуки предзагружаются в {@link #SoundPlayer(Context, AppPreferences)}.
 * <p>Для воспроизведения звука - вызываем playXXX() методы в нашем случае - {@link #playClick()}, {@link #playCoin()}
 * <p>Что бы освободить ресурсы вызваем {@link #release()}
 */
public final class SoundPlayer {

    private final AppPreferences prefs;
    private final SoundPool soundPool;
    /**
     * Raw resource id mapped to the sample id that SoundPool.load returned for it.
     */
    private final HashMap<Integer, Integer> soundIds;
    /**
     * Set by the load-complete callback; play does nothing until the pool reports a finished load.
     */
    private boolean loaded;


    public SoundPlayer(Context context, AppPreferences prefs) {
        this.prefs = prefs;
        soundIds = new HashMap<>();



        // SoundPool.Builder and AudioAttributes exist only from Lollipop on; older devices use the
        // deprecated constructor on the music stream. Both paths allow six simultaneous streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(6)
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }

       soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });



        soundIds.put(R.raw.click, soundPool.load(context, R.raw.click, 1));
        soundIds.put(R.raw.solve, soundPool.load(context, R.raw.solve, 1));
        soundIds.put(R.raw.victory, soundPool.load(context,  R.raw.victory, 1));
        soundIds.put(R.raw.coin, soundPool.load(context, R.raw.coin, 1));
        soundIds.put(R.raw.reward, soundPool.load(context,R.raw.reward, 1));
    }



    public final boolean getEnabled() {
        return prefs.isSoundEnabled();
    }

    public final boolean isClickEnabled() {
        return prefs.isSoundCellsOption();
    }

    public final void playClick() {
        // Cell clicks need both the master sound switch and the separate cell-sound option.
        if(getEnabled() && isClickEnabled()) {
            play(R.raw.click);
        }
    }

    public final void playSolve() {
        if(getEnabled()) {
            play(R.raw.solve);
        }
    }

    public final void playVictory() {
        if(getEnabled()) {
            play(R.raw.victory);
        }
    }

    public final void playCoin() {
        if(getEnabled()) {
            play(R.raw.coin);
        }
    }

    public final void playReward() {
            // No check here; play applies the master sound switch.
            play(R.raw.reward);
    }


    private final void play(int resId) {
        if(loaded && getEnabled()) {
            try {
                final Integer soundId = this.soundIds.get(resId);
                if (soundId != null) {
                    // Half volume on both channels, priority 1, no loop, normal rate.
                    this.soundPool.play(soundId, 0.5F, 0.5F, 1, 0, 1.0F);
                }
            }
            catch (Exception e) {
                // A failing play call is logged and swallowed, so the error never reaches the
                // caller.
                timber.log.Timber.d(e);
            }
        }
    }

    public final void release() {
        this.soundPool.release();
    }
}
