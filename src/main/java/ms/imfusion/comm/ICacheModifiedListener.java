package ms.imfusion.comm;

/**
 * Receives a transaction once its reply has been decoded into transaction.mResponse. It may be
 * called on a worker thread.
 */
public interface ICacheModifiedListener {

	MResponse cacheModified(MTransaction transaction);

	/** A cache that tells its listeners when it is loaded, grows by a block, or changes. */
	interface CacheController {
	}

	default void onCacheLoaded(CacheController cacheFor) {
	}

	default void onNewCacheBlockReceived(CacheController cacheFor) {
	}

	default void onCacheModified(CacheController cacheFor) {
	}
}
