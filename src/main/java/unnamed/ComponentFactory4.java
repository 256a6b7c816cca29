package unnamed;

public interface ComponentFactory4 {
	PreferenceStore2 createElement(String targetNamespace, String name);
    BlockEncoder createNode(ItemSelection resolver, ContextProvider resolver2);

    BlockEncoder createNodeWith(
            ItemSelection resolver,
            ResourceFactory2 syntaxCollector,
            Lifecycle runtime,
            ContextProvider compileContext);
    PreferenceStore2 createElementWith(String content, String identifier, String languageVersion, String onFailCallback, boolean rootHandler, boolean preservePosition);
    StreamReader wrap(PreferenceStore2 handler);
}
