package ms.imfusion.protocol;

/**
 * Base of the app's JSON request encoder: one body per packet type, built from the request's
 * parameters and an optional payload object. The app's subclass creates the shared instance.
 */
public abstract class MJsonEncoder {

	protected static MJsonEncoder _instance;

	public abstract String encode(int packetType, String[] data, Object payload);
}
