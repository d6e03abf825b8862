package ms.imfusion.comm;

/**
 * Receives a transaction once its reply has been decoded into transaction.mResponse. It may be
 * called on a worker thread.
 */
public interface ICacheModifiedListener {

	MResponse cacheModified(MTransaction transaction);
}
