package unnamed;

import android.content.Context;

/**
 * Implements the LayoutFactory interface and creates the views
 * that are used in this application.
 */
public class SharedFactory extends PanelFactory
   implements LayoutFactory
{
   /**
    * Stays null until setContext is called. Every object created below is given this field.
    */
   private Context context;

   private static volatile ConnectionSource instance;
   private static Object lock2 = new Object();

   /**
    * The instance is created lazily, with a second check under lock2, and the same one is returned
    * from then on.
    */
   public static ConnectionSource getInstance()
   {
      if (instance == null)
      {
         synchronized (lock2)
         {
            if (instance == null)
            {
               instance = new SharedFactory();
            }
         }
      }

      return (instance);
   }

   /**
    * Creates a new <code>ButtonWidget</code> instance.
    *
    * @param type
    *           the type of the instance.
    * @param viewModel
    *           the common data model to share among views.
    * @return the new created instance.
    */
   @Override
   public ProfileCallback createSession(int type, AppContext2 viewModel)
   {
      // The widget icon is resolved again on every call, not cached.
      RenderTarget icon;

      icon = ResolverRegistry.getInstance().resolve(EventCodes.CODE_R);

      return new ButtonWidget(type, context, viewModel, icon);
   }

   /**
    * Creates a new <code>RouteOverlay</code> instance.
    *
    * @param type
    *           the type of the instance.
    * @param listener
    *           the instance for callback.
    * @param taskLauncher
    *           the progress handler.
    * @param callback
    *           the callback.
    * @param viewModel
    *           the common data model to share among views.
    * @return the new created instance.
    */
   @Override
   public LinkedNode createTable(int type,
                                               PageHost listener,
                                               Progress taskLauncher,
                                               Updatable callback,
                                               AppContext2 viewModel)
   {
      LinkedNode graph;

      // The fifth RouteOverlay argument is always null from this factory.
      graph = new RouteOverlay(type,
                                  listener,
                                  taskLauncher,
                                  callback,
                                  null,
                                  context,
                                  viewModel);

      return (graph);
   }

   /**
    * Creates a new <code>SpriteLayer</code> instance.
    *
    * @param type
    *           the type of the instance.
    * @param listener
    *           the instance for callback.
    * @param taskLauncher
    *           the text target.
    * @param item
    *           the content.
    * @param viewModel
    *           the common data model to share among views.
    * @return the new created instance.
    */
   @Override
   public PinnableItem createCell(int type,
                                                PageHost listener,
                                                TextTarget taskLauncher,
                                                GameStateGroup item,
                                                AppContext2 viewModel)
   {
      // Same as the overload below, but with the content item passed through.
      return new SpriteLayer(type,
                                     listener,
                                     taskLauncher,
                                     item,
                                     context,
                                     viewModel);
   }

   /**
    * Creates a new <code>SpriteLayer</code> instance without content.
    *
    * @param type
    *           the type of the instance.
    * @param listener
    *           the instance for callback.
    * @param taskLauncher
    *           the text target.
    * @param viewModel
    *           the common data model to share among views.
    * @return the new created instance.
    */
   @Override
   public PinnableItem createHandler(int type,
                                                PageHost listener,
                                                TextTarget taskLauncher,
                                                AppContext2 viewModel)
   {
      return new SpriteLayer(type,
                                     listener,
                                     taskLauncher,
                                     context,
                                     viewModel);
   }

   /**
    * Creates a new <code>NaviInfoPanel</code> instance.
    *
    * @param type
    *           the type of the instance.
    * @param taskLauncher
    *           the progress handler.
    * @param viewModel
    *           the common data model to share among views.
    * @param callback
    *           the callback.
    * @return the new created instance.
    */
   @Override
   public ValueCallback createRow(int type,
                                                              Progress taskLauncher,
                                                              AppContext2 viewModel,
                                                              Updatable callback)
   {
      return new NaviInfoPanel(type,
                                      taskLauncher,
                                      context,
                                      viewModel,
                                      callback);
   }

   /**
    * Creates a new <code>DisplayLayoutPanel</code> instance.
    *
    * @param type
    *           the type of the instance.
    * @param listener
    *           the instance for callback.
    * @param item
    *           the content.
    * @param taskLauncher
    *           the navigation state.
    * @param viewModel
    *           the common data model to share among views.
    * @return the new created instance.
    */
   @Override
   public ClipSource createAnimation(int type,
                                    PageHost listener,
                                    ProfileCallback item,
                                    GameStateGroup taskLauncher,
                                    AppContext2 viewModel)
   {
      return new DisplayLayoutPanel(type,
                                        listener,
                                        item,
                                        taskLauncher,
                                        context,
                                        viewModel);
   }

   /**
    * Keeps the context both in the superclass and locally for the create methods.
    */
   @Override
   public void setContext(Context context)
   {
      super.setContext(context);
      this.context = context;
   }

   /**
    * Creates a new <code>ImageCell</code> instance.
    */
   @Override
   public TextTarget createDelegate(int type, AppContext2 viewModel)
   {
      RenderTarget icon;

      // Like createSession, this resolves the widget icon on each call.
      icon = ResolverRegistry.getInstance().resolve(EventCodes.CODE_R);

      return new ImageCell(type, context, viewModel, icon);
   }
}
