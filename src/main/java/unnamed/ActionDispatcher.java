/*
 * Turns input commands into ActionTask objects. handleEvent remaps some commands when the event
 * width is 1, then sends codes 1100 to 1104 to the send methods and code 112 to a default route
 * event. Each send method builds an ActionTask with its kind code (0, 1, 2, 3, 4, 8 or 12), clears
 * ResourceCache entry 9 and appends the task to it. Kinds 0 to 4 first call tryShowMessage, which
 * reads and clears the per-kind flags, and pass its answer into the task; kinds 8 and 12 pass
 * false.
 */
package unnamed;

import java.util.Vector;

public class ActionDispatcher implements InputEventHandler, BuildInfo
{
   /**
    * One-shot flags indexed by kind, read and cleared by consumeFlag and tryShowMessage. Only
    * index 5 starts true, and nothing in this class sets an entry back to true.
    */
   private boolean[] flags = {
         false,
         false,
         false,
         false,
         false,
         true
      };

   /**
    * Kind 0 task, whose last argument records whether tryShowMessage(0) added the message.
    */
   public void sendDefault()
   {
      boolean bool;
      ActionTask task;

      bool = tryShowMessage(0);
      task = new ActionTask(0,
                            null,
                            null,
                            bool);

      // Entry 9 is cleared before the append, and every send method in this class follows the same
      // order.
      ResourceCache.getEntry(9).clear();
      ResourceCache.getEntry(9).append(task);
   }

   /**
    * Kind 2 task carrying the route list as its second argument; handleEvent passes null here.
    */
   public void sendWithList(Vector routeList)
   {
      boolean bool;
      ActionTask m_processTask;

      bool = tryShowMessage(2);

      m_processTask = new ActionTask(2,
                            routeList,
                            null,
                            bool);

      ResourceCache.getEntry(9).clear();
      ResourceCache.getEntry(9).append(m_processTask);
   }

   /**
    * With propagate true, builds kind 8 with a false flag and never calls tryShowMessage;
    * otherwise builds kind 1 after tryShowMessage(1). handleEvent only passes false.
    */
   public void sendToggle(boolean propagate)
   {
      boolean bool;

      if (propagate)
      {
         ActionTask task;

         task = new ActionTask(8,
                               null,
                               null,
                               false);

         ResourceCache.getEntry(9).clear();
         ResourceCache.getEntry(9).append(task);

      }
      else
      {
         ActionTask task;

         bool = tryShowMessage(1);
         task = new ActionTask(1,
                               null,
                               null,
                               bool);

         ResourceCache.getEntry(9).clear();
         ResourceCache.getEntry(9).append(task);
      }
   }

   /**
    * Returns the flag at index and clears it if it was set, so a set flag reads true once and
    * false afterwards. An index outside the array returns true on every call and changes nothing.
    * Example: with the initial array, consumeFlag(5) returns true, and the next call returns
    * false.
    */
   public boolean consumeFlag(int index)
   {
      boolean flag;

      flag = true;

      if ((index >= 0) && (index < flags.length))
      {
         flag = flags[index];
      }

      if (flag)
      {
         if ((index >= 0) && (index < flags.length))
         {
            flags[index] = false;
         }
      }

      return (flag);
   }

   /**
    * Reads the anchor's item index, the width as a mapping type and the command, then remaps and
    * dispatches. Returns true only for the commands it acts on: 112 and 1100 to 1104.
    */
   @Override
   public boolean handleEvent(Event event)
   {
      boolean consumed;
      int id;
      int type;
      int result;

      id = event.getAnchor().getItemIndex();
      type = event.getWidth();
      result = event.getCommand();
      event.getHeight();

      consumed = false;

      // Local mapping overrides
      switch (type)
      {
         // Remapping applies only when the width is 1. For example, command 101 becomes 1104 and
         // so runs sendLast in the second switch.
         case 1:

            switch (result)
            {
               case 101:
                  result = 1104;
                  break;

               case 102:

                  // For item 1001, the command becomes the item index of the focused child of the
                  // anchor's first child. That child must be a Toggleable, and the anchor must be
                  // a GameStateGroup, or the casts throw.
                  switch (id)
                  {
                     case 1001:

                        Toggleable route;

                        route = (Toggleable)((GameStateGroup)event.getAnchor()).getChild(0);
                        result = route.getChild(route.getFocusedIndex()).getItemIndex();

                        break;

                     default:
                        break;
                  }

                  break;

               case 103:
                  SlotHolder map = AppContainer.getInstance().getTouchHandler();

                  map.getFirst();
                  map.setSecond(map.getSecond());
                  break;

               // Clears entry 9 and dismisses through the module callback, but the command stays
               // 104, so the second switch reports the event as not consumed.
               case 104:
                  ResourceCache.getEntry(9).clear();
                  AppModuleFactory.getInstance().getModuleCallback().dismiss();
                  break;

               case 112:
                  result = 112;
                  break;

               default:
                  break;
            }
            break;

         default:
            break;
      }

      // Dispatches on the possibly remapped command. Any other value, including 104 or an item
      // index from case 102 that is not in this list, leaves consumed false.
      switch (result)
      {
         case 112:
            consumed = true;

            AppModuleFactory.getInstance().createDefaultTask().onRouteEvent(0,
                                                    null,
                                                    -1,
                                                    null,
                                                    null,
                                                    null,
                                                    null,
                                                    65535);

            break;

         case 1100:
            consumed = true;
            sendDefault();
            break;

         case 1101:
            consumed = true;
            sendToggle(false);

            break;

         case 1102:
            consumed = true;
            sendWithList((Vector)null);

            break;

         case 1103:
            consumed = true;
            sendTarget();

            break;

         case 1104:
            consumed = true;
            sendLast();

            break;

         default:
            consumed = false;
            break;
      }

      return (consumed);
   }

   /**
    * Kind 3 is the only task in this class that gets the touch handler from AppContainer as its
    * third argument.
    */
   public void sendTarget()
   {
      boolean bool;
      ActionTask task;

      bool = tryShowMessage(3);
      task = new ActionTask(3,
                            null,
                            AppContainer.getInstance().getTouchHandler(),
                            bool);

      ResourceCache.getEntry(9).clear();
      ResourceCache.getEntry(9).append(task);
   }

   /**
    * Uses the same read-and-clear as consumeFlag. When the flag was set, it also adds string 6 of
    * settings group 2 through the module callback, and it returns whether it did so.
    */
   public boolean tryShowMessage(int type)
   {
      boolean ret;

      ret = true;

      if ((type >= 0) && (type < flags.length))
      {
         ret = flags[type];
      }

      if (ret)
      {
         if ((type >= 0) && (type < flags.length))
         {
            flags[type] = false;
         }

         String text;
         text = SettingsRegistry.getSettings(2).getString(6);
         AppModuleFactory.getInstance().getModuleCallback().addItem(text, -1, null, null);
      }

      return (ret);
   }

   /**
    * Kind 4, reached from command 1104, or from command 101 when the width is 1.
    */
   public void sendLast()
   {
      boolean bool;
      ActionTask task;

      bool = tryShowMessage(4);
      task = new ActionTask(4,
                            null,
                            null,
                            bool);

      ResourceCache.getEntry(9).clear();
      ResourceCache.getEntry(9).append(task);
   }

   /**
    * Kind 12 with a false flag and no message attempt; handleEvent never calls it.
    */
   public void sendReset()
   {
      ActionTask task;

      task = new ActionTask(12,
                            null,
                            null,
                            false);

      ResourceCache.getEntry(9).clear();
      ResourceCache.getEntry(9).append(task);
   }
}
