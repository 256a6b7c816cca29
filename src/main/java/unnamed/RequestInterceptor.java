/*
 * Hands out one shared parser instance and, when building a renderer, title-cases a subject string
 * inside the stream before wrapping the stream and metadata in a SavedRecord.
 */
package unnamed;

public class RequestInterceptor extends RecordParserImpl {

    private static volatile RecordParserImpl instance;
    private static Object lock10 = new Object();

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check stops two racing threads from each creating an instance.
     */
    public static RecordParser getInstance() {
        if (instance == null) {
            synchronized (lock10) {
                if (instance == null) {
                    instance = new RequestInterceptor();
                }
            }
        }

        return instance;
    }

    @Override
    public PlaceItem createRenderer(DataStream s, EntryProvider meta) {
        // we will store it capitalized
        long curTag = s == null ? 0L : s.getLongAt(0);
        if (curTag == 196L && s != null) {
            DataStream sub = s.getChild(0);
            if (sub.size() >= 1) {
                String subj = sub.getStringAt(1);
                // Only subjects longer than three characters are rewritten, in place at index 1 of
                // the first child stream.
                if (subj != null && subj.length() > 3) {
                    sub.putTagged(TextCaseUtils.capitalizeWords(subj), 1);
                }
            }
        }
        return new SavedRecord(s, meta);
    }
}
