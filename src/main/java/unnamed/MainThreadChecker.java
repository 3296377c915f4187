/*
 * Shared check that the event bus is used only on the Android main thread. It throws
 * IllegalStateException, naming the bus and the current looper, when called from any other thread.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.os.Looper;

public interface MainThreadChecker {

    MainThreadChecker checker = new MainThreadChecker() {
        @Override
        public void checkMainThread(EventBus eventBus) {
            // A thread without a looper gets null here, which also fails the check.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Event bus " + eventBus + " accessed from non-main thread " + Looper.myLooper());
            }
        }
    };


    void checkMainThread(EventBus eventBus);
}
