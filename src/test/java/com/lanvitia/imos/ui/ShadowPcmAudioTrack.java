/*
 * Stands in for AudioTrack's native short-array write, appending each written sample, in order, to
 * one static list that every shadowed track shares and tests read back.
 */
package com.lanvitia.imos.ui;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;

/** Robolectric's audio track keeps no 16-bit samples; this one keeps what the app writes as shorts. */
@Implements(AudioTrack.class)
public class ShadowPcmAudioTrack extends ShadowAudioTrack
{
    static final List<Short> WRITTEN = new ArrayList<>();

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format,
            boolean isBlocking)
    {
        synchronized (WRITTEN)
        {
            for (int i = 0; i < sizeInShorts; i++)
            {
                WRITTEN.add(audioData[offsetInShorts + i]);
            }
        }
        // Reports every requested sample as written, so callers never see a short write.
        return sizeInShorts;
    }
}
