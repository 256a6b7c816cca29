package unnamed;

public abstract interface AttributeProviderFactory
{
    /**
     * Builds an AttributeProvider from the given stores and factories.
     */
    public abstract AttributeProvider create(KeyValueStore store, StreamFactory factory, ObjectRegistry registry, ResourceFactory resourceFactory);
}
