package ms.imfusion.protocol;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Base of the app's decoder for legacy XML replies: the reply stream is read with an XML pull
 * parser into a map of element codes to values and lists.
 */
public abstract class MXmlPullDecoder {

	public abstract HashMap decode(InputStream inputStream, int type);
}
