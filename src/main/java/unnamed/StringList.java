/*
 * Vector of strings with a cursor index that setIndex keeps within the list.
 */
package unnamed;

import java.util.Vector;

 public final class StringList {


  public Vector items = new Vector(20);
  private int index = 0;


  public final int getIndex() {
   return index;
  }


  public final void setIndex(int a_value) {
   // Clamps: with 3 items, 5 becomes 2 and -1 becomes 0; an empty list gives -1.
   index = (a_value >= items.size() ? items.size() - 1 : (a_value < 0 ? 0 : a_value));
  }


  public final int size() {
   return items.size();
  }


  public final String get(int a_index) {
   return a_index >= 0 && a_index < items.size() ? (String) items.elementAt(a_index) : "";
  }


  public final String current() {
   return (String) items.elementAt(index);
  }


 }
