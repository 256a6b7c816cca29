package unnamed;

public interface CloudTransfer extends RenderContext {
    DataStream getSession();

    int download(byte[] os, String key, Message context);

    int upload(byte[] os, String key);

    int uploadWith(byte[] os, String key, Message context);

    int uploadFlagged(byte[] os, String key, boolean flag);

    int sign(byte[] os, String key, Message context);

    int verify(byte[] os, String key, Message context);

}
