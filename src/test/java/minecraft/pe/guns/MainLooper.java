package minecraft.pe.guns;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main thread in short steps while background threads (downloads, copies, Picasso's
 * batch delay) finish their work, for at most five seconds or until the condition holds.
 */
class MainLooper {

    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // 100 rounds with 50 ms of sleep each is about five seconds. It returns quietly even if
        // done never holds, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
