package unnamed;

public abstract interface ViewFactory4
{
    /**
     * Builds an AttributeProvider from the given stores and factories.
     */
    public abstract AttributeProvider create(KeyValueStore store, ResourceFactory2 factory, ObjectRegistry registry, ResourceFactory resourceFactory);
}
