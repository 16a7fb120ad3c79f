/*
 * Captures 16-bit mono microphone audio at 8 kHz with AudioRecord, and a background thread pushes
 * each chunk to NativeIf.putAudioData. Open builds the recorder for a path, Start begins recording
 * and spawns the worker thread once, and Close stops recording and ends the worker's loop. Every
 * method that touches the recorder or the opened and running flags is synchronized on the
 * instance, so readChunk on the worker never overlaps Open or Close.
 */
package com.solvario.a1mobile.receiver;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

public class AudioStreamReader 
{
    private static final String tag = "AudioStreamReader";

    private final int READ_INTERVAL = 20;
    private final int SAMPLE_RATE = 8000;
    /**
     * 20 ms at 8000 Hz gives 160 samples, and at 2 bytes per sample CHUNK_SIZE is 320 bytes.
     */
    private final int CHUNK_SAMPLES = (READ_INTERVAL * SAMPLE_RATE) / 1000;
    private final int CHUNK_SIZE = CHUNK_SAMPLES * 2;
    private final int REPEAT_INTERVAL = 10;
    private AudioRecord record = null;
    private Thread thread = null;
    private boolean opened = false;
    private boolean running = false;
    private boolean waiting = false;
    private boolean isRepeat = true;    

    private int payload_type = 0;
    private int sample_size = CHUNK_SIZE;
    private int audio_path = 0;
    private int audio_track_size = 0;
    private int silent_counter = 0;

    public AudioStreamReader( int payload_type, int packet_time ) 
    {
        Log.i(tag, "Create");
        this.payload_type = payload_type;
        
        int minSize = AudioRecord.getMinBufferSize( SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT );

        // The buffer holds at least two chunks: when the platform minimum is below 640 bytes, 640
        // is used.
        audio_track_size = minSize >= sample_size*2 ? minSize : sample_size*2;
        Log.i(tag, "buffer size = " + audio_track_size);
    }

    synchronized public void Open(int audio_path) 
    {
        Log.i(tag, "Open( path = " + audio_path + " )");
        // A repeated path is a no-op; audio_path starts at 0 and Close resets it to 0, so Open(0)
        // on a closed reader creates no recorder.
        if (this.audio_path == audio_path)
            return;

        // The old recorder is stopped only while recording, and is always released before a new
        // one is built for the new path.
        if( record != null ) {
            if (running)
                record.stop();
            record.release();
            record = null;
        }

        this.audio_path = audio_path;
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                audio_track_size);
        opened = true;

        isRepeat = true;

        // When already running, the new recorder starts recording at once, so the existing worker
        // thread goes on reading from it.
        if (running)
            record.startRecording();

    }

    synchronized public void Close() {
        Log.i(tag, "Close");
        if( opened == false )
            return;

        opened = false;
        // Clearing isRepeat lets the worker exit at its next keepRepeating check, which also
        // clears thread so that a later Start can spawn a fresh one.
        isRepeat = false;

        if( running ) {
            record.stop();
            running = false;
        }

        record.release();
        record = null;
        audio_path = 0;
    }

    synchronized public boolean Start() 
    {
        // Resetting the counter makes the M357 discard window apply again on every Start.
        silent_counter = 0;
        Log.i(tag, "Start");
        if (opened == false)
        {
            Log.i(tag, "Start not Open");
            return false;
        }

        if( running == false ) 
        {
            record.getAudioSessionId();
            record.startRecording();
            running = true;
            thread_init();
        }
        return true;
    }

    /**
     * Synchronized, so isRepeat is read under the same lock that Close writes it under.
     */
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

                // The loop itself does not check running; readChunk returns early whenever the
                // reader is not both opened and running.
                while (keepRepeating()) {
                    try {
                        Thread.sleep(REPEAT_INTERVAL);
                    } catch (InterruptedException e) {
                        Log.e(tag, "looper : InterruptedException");
                    }

                    readChunk();
                }
            }
        };

        thread = new Thread(runnable);
        thread.setPriority(Thread.MAX_PRIORITY);

        thread.start();
    }

    synchronized private void readChunk() 
    {
        if( (opened != true) || (running != true) )
            return;

        byte[] ret_buf = new byte[sample_size];
        int read_ret = record.read(ret_buf, 0, sample_size);

        // Only positive reads are forwarded; a zero result or a negative error code drops the
        // chunk.
        if (read_ret > 0) 
        {
            if (!Build.MODEL.equals("M357")) 
            {
            	NativeIf.putAudioData(ret_buf);
            }
            else
            {
            	// M357: drop the first reads after start
            	if(silent_counter>15) 
            	{
            		NativeIf.putAudioData(ret_buf);
            	}
            	else 
            	{
	                // The counter climbs from 0 while reads are dropped, so reads 1 through 16
	                // after Start are discarded and the 17th is the first one forwarded.
	                silent_counter++;
            	}
            }
       }
    }

    public void waiSem() {
        waiting = true;
    }

    public void sigSem() {
        waiting = false;
    }
}
