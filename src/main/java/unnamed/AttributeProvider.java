package unnamed;

/**
 * Each method yields PromptUnit sources, the element type that readAll merges.
 */
public interface AttributeProvider {

    PromptUnit[] attributesAt(int i);

    PromptUnit[] attributesFromSource(PlaceItem accesspoint);

    PromptUnit[] attributesFor(ObjectStore genericnodes, FrameSource cellinfo, DataStream bytearraydata);

    PromptUnit[] attributesOf(DataStream bytearraydata);

    PromptUnit[] attributesWith(DataStream bytearraydata, long l, byte byte0);

    PromptUnit[] attributesWithHandler(DataStream bytearraydata, Message handler);

    // the same under the names callers use
    default PromptUnit[] decode(DataStream bytearraydata) { return attributesOf(bytearraydata); }

    default PromptUnit[] build(ObjectStore genericnodes, FrameSource cellinfo, DataStream bytearraydata) {
        return attributesFor(genericnodes, cellinfo, bytearraydata);
    }

    default PromptUnit[] buildMessages(ObjectStore genericnodes, FrameSource cellinfo, DataStream bytearraydata) {
        return attributesFor(genericnodes, cellinfo, bytearraydata);
    }

    default PromptUnit[] buildMessages(DataStream bytearraydata, long l, byte byte0) {
        return attributesWith(bytearraydata, l, byte0);
    }
}
