package com.fennemex.struggle.photo.scanner.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that passes each message to its listener through a weak reference, so a
 * pending message does not keep the listener (an activity or fragment) alive.
 */
public class WeakHandler extends Handler {

    public interface MessageListener {
        void onMessageReceived(Message message);
    }

    private final WeakReference<MessageListener> listener;

    public WeakHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener target = listener.get();
        if (target != null) {
            target.onMessageReceived(msg);
        }
    }
}
