// Library code that was merged into BackgroundTaskThread (kind TYPE_INIT_CACHE): Media3's SimpleCache
// initialisation, which the library runs on its own thread. Moved here verbatim from BackgroundTaskThread;
// this file is left out of the build (tools/left-out.txt) because it calls SimpleCache members under
// build-renamed names (SimpleCache.a(..), the field b_2) that no served Media3 exposes.
package app.worker;

import android.os.ConditionVariable;

import androidx.media3.datasource.cache.SimpleCache;

final class BackgroundTaskThreadLeftOut {
    private Object target;
    private Object value;

    // case TYPE_INIT_CACHE: initCache(); break;
    private void initCache() {
        // The ConditionVariable is opened while the cache monitor is held, so a thread woken by it
        // cannot enter the cache until initialisation here finishes.
        synchronized ((SimpleCache) target) {
            ((ConditionVariable) value).open();
            SimpleCache.a((SimpleCache) target);
            ((SimpleCache) target).b_2.onCacheInitialized();
        }
    }
}
