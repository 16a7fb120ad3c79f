package com.solvario.a1mobile.receiver;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

/**
 * Playback twin of AudioStreamReader: its thread takes the received audio from the native side
 * with NativeIf.getAudioData and writes it to an AudioTrack until Close. Path 1 plays on the
 * voice call stream (handset), path 2 on the music stream (speaker).
 */
public class AudioStreamWriter 
{
    private static final String tag = "AudioStreamWriter";

    private final int WRITE_INTERVAL = 20;
    private final int SAMPLE_RATE = 8000;
    /**
     * 20 ms at 8000 Hz gives 160 samples. At 16-bit mono, CHUNK_SIZE is 320 bytes per write.
     */
    private final int CHUNK_SAMPLES = (WRITE_INTERVAL * SAMPLE_RATE) / 1000;
    private final int CHUNK_SIZE = CHUNK_SAMPLES * 2;
    private final int REPEAT_INTERVAL = 10;
    private final int PATH_SPEAKER = 2;
    private AudioTrack track = null;
    private Thread thread = null;
    private boolean opened = false;
    private boolean running = false;
    private boolean isRepeat = true;

    private int payload_type = 0;
    private int sample_size = CHUNK_SIZE;
    private int audio_path = 0;
    private int audio_track_size = 0;

    public AudioStreamWriter( int payload_type, int packet_time ) 
    {
        Log.i(tag, "Create");
        this.payload_type = payload_type;

        int minSize = AudioTrack.getMinBufferSize( SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT );

        // The buffer holds at least two chunks (640 bytes), or more if the device minimum is
        // larger. A negative error from getMinBufferSize also falls back to 640.
        audio_track_size = minSize >= sample_size*2 ? minSize : sample_size*2;
        Log.i(tag, "buffer size = " + audio_track_size);
    }

    synchronized public void Open(int audio_path) 
    {
        Log.i(tag, "Open( path = " + audio_path + " )");
        // Reopening the same path does nothing, as in AudioStreamReader.
        if (this.audio_path == audio_path)
            return;

        if( track != null ) {
            if (running)
                track.stop();
            track.release();
            track = null;
        }

        this.audio_path = audio_path;
        int stream = (audio_path == PATH_SPEAKER) ? AudioManager.STREAM_MUSIC
                : AudioManager.STREAM_VOICE_CALL;
        // 26 is Android O; the Builder carries the stream as a legacy stream type.
        if (Build.VERSION.SDK_INT >= 26) {
            track = new AudioTrack.Builder().setAudioAttributes(new AudioAttributes.Builder()
                    .setLegacyStreamType(stream).build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(SAMPLE_RATE)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                    .setBufferSizeInBytes(audio_track_size)
                    .setTransferMode(AudioTrack.MODE_STREAM).build();
        } else {
            track = new AudioTrack(stream, SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    audio_track_size, AudioTrack.MODE_STREAM);
        }
        opened = true;

        isRepeat = true;

        // When already running, the new track starts at once so the playback loop keeps writing.
        if (running)
            track.play();
    }

    synchronized public void Close() {
        Log.i(tag, "Close");
        if( opened == false )
            return;

        opened = false;
        // Clearing isRepeat ends the playback loop after its current pass, and the loop then nulls
        // thread.
        isRepeat = false;

        if( running ) {
            track.stop();
            running = false;
        }

        track.release();
        track = null;
        audio_path = 0;
    }

    synchronized public boolean Start() 
    {
        Log.i(tag, "Start");
        if (opened == false)
        {
            Log.i(tag, "Start not Open");
            return false;
        }

        if( running == false ) 
        {
            track.play();
            running = true;
            // thread_init returns early while a thread exists, so repeated Start calls never add a
            // second playback loop.
            thread_init();
        }
        return true;
    }

    private synchronized boolean keepRepeating() {
        if (!isRepeat)
            thread = null;
        return isRepeat;
    }

    private void thread_init() {
        if( thread != null )
            return;

        Runnable runnable = new Runnable() {
            public void run() {
                android.os.Process
                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                // Each pass sleeps 10 ms, then writes one chunk from the native side; the
                // blocking write paces the loop.
                while (keepRepeating()) {
                    try {
                        Thread.sleep(REPEAT_INTERVAL);
                    } catch (InterruptedException e) {
                        Log.e(tag, "looper : InterruptedException");
                    }

                    writeChunk();
                }
            }
        };

        thread = new Thread(runnable);
        thread.setPriority(Thread.MAX_PRIORITY);

        thread.start();
    }

    /**
     * Synchronized with Open and Close, so track cannot be released during a write; those calls
     * wait for it.
     */
    synchronized private void writeChunk() 
    {
        if( (opened != true) || (running != true) )
            return;

        byte[] play_buf = NativeIf.getAudioData(0, sample_size, 0, WRITE_INTERVAL);

        if (play_buf != null && play_buf.length > 0) 
        {
            track.write(play_buf, 0, play_buf.length);
        }
    }
}
