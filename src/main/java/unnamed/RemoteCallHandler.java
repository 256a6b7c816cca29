/*
 * Sends request 418 over a server connection and keeps the status of its replies. calculate packs
 * its arguments into a record and sends it with this object as the reply handler, and
 * processPacket takes the status from each reply.
 */
package unnamed;

public class RemoteCallHandler extends AbstractConnection implements RouteCalculator {
    public RemoteCallHandler(AppHost host, ServerHost client, CellEditor editor) {
        super(host, client, editor);
    }


    @Override
    public int calculate(int flag1, String flag2, String flag3, long flag4, DataStream first, DataStream second, PlaybackState[] states, int flag0) {
        // Null strings become empty fields. The stream array holds the non-null streams in order,
        // e.g. only second gives {second}, and is null when both streams are null.
        sendRequest(1, createRecordDefault(418, new String[]{"" + flag1, (flag2 == null ? "" : flag2), (flag3 == null ? "" : flag3), "" + flag4},
                (first != null && second != null ? new DataStream[]{first, second} : first == null && second != null ? new DataStream[]{second} :
                        first != null && second == null ? new DataStream[]{first} : null),
                states, flag0).toByteArray(), this, 418);
        // Always 0 whatever sendRequest does; the reply's status is read in processPacket.
        return 0;
    }

    @Override
    public int processPacket(DataStream packet, int code) {
        // Word 1 of the reply is the request id and word 2 the status. Only request 418 updates
        // status.
        int requestId = (int) packet.getLongAt(1);
        // The status is returned for every request id, and each cast keeps only the low 32 bits of
        // the long word.
        int status = (int) packet.getLongAt(2);
        switch (requestId) {
            case 418:
                super.status = status;
                break;
            default:
                break;
        }
        return status;
    }
}
