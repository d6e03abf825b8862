package ms.imfusion.comm;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request and its reply. The id is unique in the process, so a queued request can be found
 * again (uploads tag their views with it). requestParam keeps the parameters the request was built
 * from, and extraInfo whatever the caller wants back with the reply.
 */
public class MTransaction {

	private static final AtomicInteger nextId = new AtomicInteger(1);

	public final int id = nextId.getAndIncrement();
	public String url;
	public int requestType;
	public String[] requestParam;
	public Object extraInfo;
	public ICacheModifiedListener cacheModifiedListener;
	public MResponse mResponse = new MResponse();
}
