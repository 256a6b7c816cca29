package unnamed;

public interface CommFactory {
	ServerHost createElement(String targetNamespace, String name);
    BlockEncoder createNode(ItemSelection resolver, ContextProvider resolver2);

    BlockEncoder createNodeWith(
            ItemSelection resolver,
            StreamFactory syntaxCollector,
            Lifecycle runtime,
            ContextProvider compileContext);
    ServerHost createElementWith(String content, String identifier, String languageVersion, String onFailCallback, boolean rootHandler, boolean preservePosition);
    StreamReader wrap(ServerHost handler);
}
