package unnamed;

public abstract class AsyncLoader implements Playable {

    public boolean loaded;
    public ByteSource owner;
    public PromptUnit[] sources;
    private boolean finished;

    /**
     * Constructor
     *
     * @param sources data sources to read
     * @param owner reader of the sources
     */
    public AsyncLoader(PromptUnit[] sources, ByteSource owner) {
        this.sources = sources;
        this.owner = owner;
    }

    @Override
    public void cancel(){
        finished = true;
    }

    @Override
    public boolean isCancelled() {
        return finished;
    }

    @Override
    public abstract void run(int workerIndex);

}
