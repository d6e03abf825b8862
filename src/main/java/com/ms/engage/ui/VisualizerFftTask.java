/*
 * Timer task that samples the Visualizer's FFT and converts it into a level value. That value is
 * handed to a Handler: MessageListAdapter.updateTask in mode 0, or
 * MessageListRecyclerView.visualizerHandler otherwise. Both branches run the same computation and
 * differ only in the target they cast to.
 */
package com.ms.engage.ui;

import android.media.audiofx.Visualizer;
import android.os.Message;

import java.util.TimerTask;

public final class VisualizerFftTask extends TimerTask {
    public final Visualizer visualizer;
    public final Object target;
    public final int mode;


    public VisualizerFftTask(Object target, Visualizer visualizer, int i) {
        this.mode = i;
        this.visualizer = visualizer;
        this.target = target;
    }


    @Override
    public void run() {
        // mode 0 targets a MessageListAdapter, any other a MessageListRecyclerView
        switch (mode) {

            case 0: {
                // Buffer sized by the visualizer's capture size; fft[3] requires at least 4 bytes.
                byte[] fft = new byte[visualizer.getCaptureSize()];
                // getFft fills the buffer in the Visualizer's packed layout: index 0 holds the
                // real part at 0 Hz, and index 3 holds the imaginary part of the first frequency
                // bin.
                visualizer.getFft(fft);

                // Example: with fft[0] = 3 and fft[3] = 4, the sum of squares is 25, so the level
                // is 5.
                double magnitude = Math.pow(fft[0], 2) + Math.pow(fft[3], 2);
                float refLevel = (float) Math.sqrt(magnitude);


                Message message = new Message();
                // The level is scaled by 150 and stored as a boxed Float, so 5 becomes 750.0. The
                // receiving handler must read message.obj as a Float.
                message.obj = refLevel * 150;
                ((MessageListAdapter) target).updateTask.sendMessage(message);
                break;
            }
            default: {
                byte[] fft = new byte[visualizer.getCaptureSize()];
                visualizer.getFft(fft);

                // This is the same calculation as mode 0. Only the handler that receives the
                // message differs.
                double magnitude = Math.pow(fft[0], 2) + Math.pow(fft[3], 2);
                float refLevel = (float) Math.sqrt(magnitude);


                Message message = new Message();
                message.obj = refLevel * 150;
                ((MessageListRecyclerView) target).visualizerHandler.sendMessage(message);
                break;
            }
        }
    }
}
