package unnamed;

/**
 * Each method yields ByteSource2 sources, the element type that readAll merges.
 */
public interface AttributeProvider {

    ByteSource2[] attributesAt(int i);

    ByteSource2[] attributesFromSource(SettingsStore2 accesspoint);

    ByteSource2[] attributesFor(ObjectStore genericnodes, FrameSource cellinfo, DataStream bytearraydata);

    ByteSource2[] attributesOf(DataStream bytearraydata);

    ByteSource2[] attributesWith(DataStream bytearraydata, long l, byte byte0);

    ByteSource2[] attributesWithHandler(DataStream bytearraydata, Message handler);

    // the same under the names callers use
    default ByteSource2[] decode(DataStream bytearraydata) { return attributesOf(bytearraydata); }

    default ByteSource2[] build(ObjectStore genericnodes, FrameSource cellinfo, DataStream bytearraydata) {
        return attributesFor(genericnodes, cellinfo, bytearraydata);
    }

    default ByteSource2[] buildMessages(ObjectStore genericnodes, FrameSource cellinfo, DataStream bytearraydata) {
        return attributesFor(genericnodes, cellinfo, bytearraydata);
    }

    default ByteSource2[] buildMessages(DataStream bytearraydata, long l, byte byte0) {
        return attributesWith(bytearraydata, l, byte0);
    }
}
