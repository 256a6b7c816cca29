package unnamed;

/**
 * Item group whose text entry takes a hint, input type, maximum length and title.
 */
public interface TextTarget extends GameStateGroup {

   void setHint(String hint);

   void setInputType(int inputType);

   void setMaxLength(int maxLength);

   void setTitle(String title);

   /** The line under the title (the map module's route distance): the cell's hint line. */
   default void setSubtitle(String subtitle) {
      setHint(subtitle);
   }

   /** The map module's offline route header also gives the route's description and its time. */
   void setDescription(String description);

   void setDetail(String detail);
}
