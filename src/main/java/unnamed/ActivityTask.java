package unnamed;

/**
 * The thread only hands OrientationEventTrigger to UiTaskRunner. Any throwable there is dropped and the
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
         UiTaskRunner.getInstance().execute(new OrientationEventTrigger(this));
      }
      catch (Throwable t)
      {
      }
   }
}
