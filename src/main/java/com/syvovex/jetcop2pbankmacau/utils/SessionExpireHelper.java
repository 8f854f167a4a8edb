package com.syvovex.jetcop2pbankmacau.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;

/**
 * Counts the time the user leaves the app idle. When the SDK's session timeout passes without a
 * touch, the session counts as expired (SessionCache.isApplicationIdleTimeout) and
 * BaseActivity.isSessionValid sends the app back to its start.
 */
public class SessionExpireHelper {

    private static class InstanceHolder {
        static final SessionExpireHelper INSTANCE = new SessionExpireHelper();
    }

    public static SessionExpireHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean counting;
    private long deadline;

    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            counting = false;
            SessionCache.getInstance().isApplicationIdleTimeout = true;
        }
    };

    private SessionExpireHelper() {
    }

    /** Starts counting idle time from now, for a new session. */
    public void startIdleTimeoutCounter() {
        SessionCache.getInstance().isApplicationIdleTimeout = false;
        counting = true;
        restartCounter();
    }

    /** A touch: the idle time counts from now again. */
    public void onUserInteraction() {
        checkDeadline();
        if (counting) {
            restartCounter();
        }
    }

    public boolean isIdleTimeout() {
        checkDeadline();
        return SessionCache.getInstance().isApplicationIdleTimeout;
    }

    private void restartCounter() {
        long timeout = RequestService.getInstance().getConfig().getSessionTimeout();
        deadline = SystemClock.elapsedRealtime() + timeout;
        handler.removeCallbacks(expire);
        handler.postDelayed(expire, timeout);
    }

    private void checkDeadline() {
        if (counting && SystemClock.elapsedRealtime() >= deadline) {
            handler.removeCallbacks(expire);
            expire.run();
        }
    }
}
