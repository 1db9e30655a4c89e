/*
 * Handles messages delivered to its looper for an activity, dispatching on each message's what
 * code.
 */
package org.elnebex.eld;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class UsbHandler extends Handler{

    // We reference the owning activity
    private final WeakReference<BitActivity> mActivity;

    public UsbHandler(BitActivity activity) {
        // Holding the activity weakly lets it be collected while messages for this handler are
        // still queued.
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message inputMessage) {

        switch (inputMessage.what) {
            case 0:
                byte[] data = (byte[]) inputMessage.obj;
                break;
            default:
                break;
        }
    }
}
