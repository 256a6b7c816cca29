package unnamed;

import java.util.Vector;

/**
 * Parses and encodes payloads with a StreamFactory and builds RouteProvider requests.
 */
public interface DataDecoder {
	Vector parse(byte[] data, StreamFactory factory);
	RouteProvider createRequest(DataStream streamData);
	RouteProvider createRequestFor(byte[] options,
			int startIndex, int count, ContentLoader connectionProvider,
			long transportTypes);
	boolean isReady();
	byte[] encode(int index, Vector names, StreamFactory factory);
	boolean isValid();
	boolean isAxisFlipped();
}
