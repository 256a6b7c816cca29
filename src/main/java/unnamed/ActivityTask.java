package unnamed;

/**
 * The thread only hands ActionHandler2 to TaskRunner2. Any throwable there is dropped and the
 * thread ends.
 */
public class ActivityTask extends Thread
{
   public final BaseActivity owner;
   public final int taskId;

   public ActivityTask(BaseActivity owner, int taskId)
   {
      super();

      this.owner = owner;
      this.taskId = taskId;
   }

   @Override
   public void run()
   {
      try
      {
         TaskRunner2.getInstance().execute(new ActionHandler2(this));
      }
      catch (Throwable t)
      {
      }
   }
}
