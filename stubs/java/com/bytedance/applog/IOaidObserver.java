package com.bytedance.applog;

/**
 * Stand-in for RangersAppLog's IOaidObserver (ByteDance attribution SDK, vendor AAR).
 */
public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
