/*
 * Worker loop for a TaskPool. On each pass it dequeues a task, or it marks itself idle, waits up
 * to ten minutes on waitMonitor and then tries once more. The current task is published under
 * taskLock so that cancelCurrent, called from another thread, can reach it. stop ends the loop.
 */
package unnamed;

/**
 * Pulls Playable tasks from the pool and runs each with run(workerIndex), unless the task
 * reports that it is cancelled.
 */
public class TaskWorker implements Runnable {
	
	private boolean running = true;
	
	private boolean active = false;
	
	public int workerIndex = 0;
	
	public Playable task;

	private TaskPool queue;
	
	public Object waitMonitor = new Object();

	private byte priority;
	
	public Object taskLock = new Object();
	
	public TaskWorker(TaskPool handler,int workerIndex,byte priority){
		queue = handler;
		this.workerIndex = workerIndex;
		this.priority = priority;
	}
	
	
	/**
	 * Clears running, passes cancel() to the current task, and wakes an idle wait so the loop can
	 * exit.
	 */
	public void stop(){
		this.running = false;
		cancelCurrent();
		synchronized(this.waitMonitor){
			this.waitMonitor.notify();
		}
	}
	
	
	public void cancelCurrent(){
		if(task != null){
			synchronized(this.taskLock){
				// Checked again under the lock, since run may replace task between the two checks.
				if(task != null){
					task.cancel();
				}
			}
			
		}
	}

	
	@Override
	public void run() {
		active = true;
        while (running) {
            try {
                Playable t = queue.dequeue();
                synchronized(this.taskLock){
                	this.task = t;
                }
                if(this.task == null){
                	synchronized(this.waitMonitor){
                		// The worker tells the pool it is idle before waiting, and marks itself
                		// busy again after a full ten-minute wait or when the wait is interrupted.
                		queue.markIdle(this);
                		long registered = System.currentTimeMillis();
                		try{
                			this.waitMonitor.wait( 10 * 60 * 1000);
                		}catch(Throwable ex){
                			queue.markBusy(this);
                		}
                		// A stop during the wait ends the loop at once.
                		if(running == false) break;
                		if(System.currentTimeMillis() - registered >= 10 * 60 * 1000){
                			queue.markBusy(this);
                		}
                	}
                }
                if (! running){
                	continue;
                }
                if(this.task == null){
                	t = queue.dequeue();
                	synchronized(this.taskLock){
                    	this.task = t;
                    }
                }
                if (this.task != null){
                	if(! this.task.isCancelled()){
                		this.task.run(this.workerIndex);
                	}
                }
            } catch (Throwable e) {
            	// A failing task is reported to the pool's callback as "task:" plus the throwable,
            	// at level 5, and the loop goes on.
            	if(queue.callback != null){
            		queue.callback.onMessage("task:" + e, (byte) 5);
            	}
            }
        }
        active = false;
	}

}
