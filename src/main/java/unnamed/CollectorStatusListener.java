package unnamed;

/**
 * Forwards status messages to a collector and ignores update notices.
 */
public class CollectorStatusListener implements StatusListener
{
    private ResultCollector writer;
    private long startTime;
    
    public CollectorStatusListener(ResultCollector writer,int startTime,String[] taclNames){
    	this.writer = writer;
    	this.startTime = startTime;
    }
    
    @Override
    public void onUpdate(){}

    //发布信息
    @Override
    public void onMessage(String str,byte level){
    	// With no collector, messages are dropped.
    	if(writer != null) {
    		writer.addItem(str,level,startTime);
    	}
    } 

    @Override
    public void close() {
    	writer = null;
    }
}
