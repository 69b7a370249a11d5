/*
 * Records 16-bit PCM from the microphone, or replays it from a raw file, on a background thread,
 * and passes every chunk through a native decoder. All shared state lives in static fields. A
 * caller sets recording to true and starts RecordThread. run opens the source, sets status to 1,
 * and copies each read into a fresh chunk. That chunk goes to savedChunks and pcmChunks as the
 * flags ask, and always to decodeAndQueue. stopRecord clears recording, waits for run to set
 * status to 2, and then writes savedChunks to a file as little-endian bytes.
 */
package app.device;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.mf.audio.decode.NativeAudioDecode;

import app.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AudioRecorder {
    /**
     * Must be set to true by the caller before RecordThread starts, or the read loop exits at
     * once. The loop checks it on every pass, and stopRecord clears it.
     */
    public static boolean recording = false;
    /**
     * Counts the samples read, summed over every run; nothing here resets it.
     */
    public static int totalSamples = 0;
    public static ConcurrentLinkedQueue<Byte> decodedBytes = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<short[]> pcmChunks = new ConcurrentLinkedQueue<>();
    public static ArrayList<short[]> savedChunks = new ArrayList<>();
    public static boolean streaming = false;
    public static boolean saveEnabled = false;
    /**
     * 0 before the source is open and after stopRecord finishes, 1 while the read loop runs, 2
     * once run has exited. stopRecord waits for 2.
     */
    public static int status = 0;
    public static int decodeMode = 1;
    /**
     * decodeModes[0] minus one is the mode index given to both the native init and decode calls.
     * The default 1 passes 0, and file replay's 3 passes 2.
     */
    public static int[] decodeModes = {1, 0};
    public static boolean decodeDone = false;
    public static String sourcePath = null;
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public static void stopRecord() {
        if(!recording)return;
        recording = false;
        // Waits at most 100 × 300 ms, about 30 seconds, for run to set status to 2. If the wait
        // runs out, whatever chunks exist are still saved.
        int loops = 100;
        while(status != 2 && loops > 0) {
            HexUtil.pause(300);
            Log.i("mf.audio.record","stopRecord wait status " + status);
            loops--;
        }
        if(saveEnabled){
            int totalAudioLen = 0;
            // The count is taken once. If run is still appending because the wait ran out, the
            // size differs and a warning is logged, but only the first chunkCount chunks are
            // written.
            int chunkCount = savedChunks.size();
            for(int i=0;i<chunkCount;i++){
                totalAudioLen += savedChunks.get(i).length;
            }

            // totalAudioLen counts 16-bit samples, so the byte buffer is twice as long.
            byte[] voiceBuffer = new byte[totalAudioLen*2];
            // loops is reused from here on as the write index into voiceBuffer.
            loops = 0;
            if(chunkCount != savedChunks.size()){
                Log.w("mf.audio.record","save error");
            }

            for (int i = 0; i < chunkCount; i++) {
                short[] s = savedChunks.get(i);
                for(int j = 0;j < s.length;j++){
                    // Low byte first: sample 0x1234 is stored as 0x34 then 0x12, the same order
                    // run decodes when it replays a file.
                    voiceBuffer[loops+1] = (byte) ((s[j] >> 8) & 0xFF);
                    voiceBuffer[loops] = (byte) (s[j] & 0xFF);
                    loops+=2;
                }
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar c = Calendar.getInstance();
            // The name starts with the current time in yyyyMMddHHmmss form and is placed by
            // LogUtil under its "audio" location, the same place run reads replay files from.
            String filename = LogUtil.getFilePath("audio",df.format(new Date(c.getTimeInMillis())) +"-"+null);
            filename = filename + ".xnv";
            // An empty recording writes no file, but the chunks are still cleared below.
            if(voiceBuffer.length != 0) {
                try (FileOutputStream fos=new FileOutputStream(filename,false)) {// 建立一个可存取字节的文件
                    Log.w("MfAudioMisc", "saveWaveFile:" + filename + " " + voiceBuffer.length);//调试信息
                    fos.write(voiceBuffer);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            savedChunks.clear();
        }
        status = 0;
    }

    /**
     * Passes one chunk to the native decoder, where a return value of 1 marks decoding finished.
     * The output bytes, at most the 4096-byte packet buffer, are appended one by one to decodedBytes.
     */
    public static void decodeAndQueue(short[] audioData) {
        int[] packetLen = new int[1];
        byte[] packetData = new byte[4096];
        int bytesPerPacket = audioData.length;
        // The length passed is the chunk's sample count. The mode index must match the one
        // initDecoder used.
        if(NativeAudioDecode.decode_mode_proc(decodeModes[0] - 1,audioData,bytesPerPacket,packetData,packetLen)==1) {
            decodeDone = true;
        }
        // packetLen[0] is filled by the native call. Zero means this chunk produced no output, and
        // nothing is queued.
        if(packetLen[0] > 0){
            for(int i=0;i<packetLen[0];i++) {
                decodedBytes.add(packetData[i]);
            }
            Log.d("mf.audio.record","recv data1:"+packetLen[0]);
        }
    }

    /**
     * Must run before decodeAndQueue. run calls it after any file-source adjustment, so init and
     * decode use the same mode.
     */
    public static void initDecoder() {
        Log.w("mf.audio.record","decodeModeInit "+(decodeModes[0] - 1)+" " + decodeMode);
        NativeAudioDecode.decode_mode_init(decodeModes[0] - 1,decodeMode);
    }

    public static final class RecordThread extends Thread {
        /**
         * A size in bytes from AudioRecord, which run also uses as the length in shorts of its
         * read buffer.
         */
        public int bufferSize;

        public RecordThread() {
            // Ten times the platform minimum; for example, a minimum of 3584 bytes gives 35840.
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat) * 10;
        }

        @Override
        public final void run() {
            try {
                AudioRecord audioRecord = null;
                FileInputStream fis = null;
                int tryCount = 10;
                status = 0;
                if(sourcePath!=null) {
                    // File replay forces these decoder settings before initDecoder. They stay in
                    // the static fields, so later runs keep them unless a caller resets them.
                    decodeModes[0] = 3;
                    decodeMode = 1;
                }
                int bufferLength = bufferSize;
                initDecoder();
                short[] readBuffer = new short[bufferLength];
                if(sourcePath==null) {
                    try {
                        audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
                        Log.i("mf.audio.record", "audioRecord.getState() " + audioRecord.getState());
                        // Retries while the recorder reports uninitialized. A tryCount of 10
                        // allows up to nine re-creations 500 ms apart; after the last one, the
                        // uninitialized recorder is kept and still goes on to startRecording.
                        while ((audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) && (tryCount>0)) {
                            tryCount--;
                            if(tryCount>0) {
                                audioRecord.release();
                                HexUtil.pause(500);
                                Log.e("mf.audio.record","new AudioRecord  trycount="+tryCount);
                                audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
                            }
                        }
                    }catch (Exception e) {
                        audioRecord = null;
                        e.printStackTrace();
                    }
                    // startRecording throws on an uninitialized recorder. The exception is only
                    // logged, and the read loop then stops on the negative read result.
                    if (audioRecord != null) {
                        try {
                            audioRecord.startRecording();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    fis = new FileInputStream(LogUtil.getFilePath("audio",sourcePath));
                }
                // Set before the loop so that stopRecord can see the thread started. The loop ends
                // when recording is cleared, the recorder reports an error or the file runs out.
                status = 1;
                while (recording) {
                    int bufferReadResult = 0;
                    if(sourcePath==null){
                        bufferReadResult = audioRecord.read(readBuffer,0,readBuffer.length);
                        // A recorder that never started (microphone busy or refused) only returns
                        // error codes, so the thread stops and releases it.
                        if (bufferReadResult < 0)
                            break;
                    }else{
                        // bufferLength * 2 bytes fills exactly bufferLength shorts of readBuffer.
                        byte[] bytes = new byte[bufferLength * 2];
                        int bytesRead = fis.read(bytes, 0, bytes.length);
                        if (bytesRead != -1) {
                            for (int i = 0; i < bytesRead; i += 2) {
                                // The low byte is masked and the high byte keeps its sign, so
                                // bytes 0x34, 0x12 give 0x1234 and 0xFF, 0xFF give -1. An odd
                                // trailing byte is left out by the halved count below.
                                readBuffer[i / 2] = (short)(bytes[i + 1] << 8 | bytes[i + 0] & 0xff);
                            }
                            bufferReadResult = bytesRead / 2;
                        }else
                            break;
                    }
                    if (bufferReadResult > 0) {
                        // Each chunk is a fresh copy because readBuffer is overwritten by the next
                        // read while the chunk may sit in several lists.
                        short[] shortArray = new short[bufferReadResult];
                        System.arraycopy(readBuffer, 0, shortArray, 0, bufferReadResult);
                        totalSamples+=bufferReadResult;
                        if(saveEnabled)
                            savedChunks.add(shortArray);
                        if(streaming){
                            pcmChunks.add(shortArray);
                            // More than 100 queued chunks empties the whole queue, so a slow
                            // consumer loses audio instead of the queue growing without bound.
                            if(pcmChunks.size() > 100)
                                pcmChunks.clear();
                        }
                        decodeAndQueue(shortArray);
                    }
                }//while end
                if(sourcePath==null){
                    try {
                        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                            audioRecord.stop();
                            // Polls every 100 ms, with no limit, until the recorder reports
                            // stopped.
                            while (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                                Log.w("mf.audio.record"," wait ! AudioRecord.RECORDSTATE_STOPPED ");
                                HexUtil.pause(100);
                            }
                        }else{
                            Log.w("mf.audio.record","stop audioRecord.getState() != AudioRecord.STATE_INITIALIZED");
                        }
                        // Released on both branches so that the next run can open the microphone
                        // again.
                        audioRecord.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    fis.close();
                }
            }catch(Throwable t)
            {
                // Any failure ends up here, including a recorder that was never created or a
                // missing replay file, so status below still reaches 2.
                Log.e("mf.audio.record",t.toString());
            }
            // stopRecord polls for this value before saving.
            status = 2;
        }
    }
}
