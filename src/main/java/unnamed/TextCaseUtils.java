/*
 * Rewrites text fields to title case: each space-separated word gets an upper-case first letter
 * and a lower-case rest. Collections, records and place entries all funnel down to the per-message
 * rewrite, which changes the fields in place.
 */
package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

public final class TextCaseUtils {

   /**
    * Null or empty input comes back unchanged. StringTokenizer skips empty tokens, so runs of
    * spaces collapse to one and leading or trailing spaces are dropped; for example " hELLO
    * wORLD" becomes "Hello World".
    */
   public static String capitalizeWords(String text) {
      if(text != null && text.length() != 0) {
         StringBuffer buffer = new StringBuffer();
         StringTokenizer tokenizer = new StringTokenizer(text, " ");

         while(tokenizer.hasMoreTokens()) {
            String word = tokenizer.nextToken();
            // Single-character words are just upper-cased.
            if(word.length() <= 1) {
               buffer.append(word.toUpperCase());
            } else {
               buffer.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
            }

            if(tokenizer.hasMoreTokens()) {
               buffer.append(" ");
            }
         }

         text = buffer.toString();
      }

      return text;
   }

   /**
    * Elements of any other type are skipped, as are null elements, because instanceof is false for
    * null.
    */
   public static final void capitalizeAll(Vector items) {
      if(items != null) {
         for(int index = 0; index < items.size(); ++index) {
            Object item = items.elementAt(index);
            if(item instanceof RecordInfo) {
               capitalizeItem((RecordInfo)item);
            } else if(item instanceof PlaceItem) {
               capitalizeNested((PlaceItem)item);
            } else if(item instanceof Message) {
               capitalizeEntry((Message)item);
            }
         }
      }

   }

   public static final void capitalizeEntry(Message message) {
      if(message != null) {
         // Each field is rewritten only when non-null, so capitalizeWords never sees null here.
         if(message.getMimeType() != null) {
            message.setQuery(capitalizeWords(message.getMimeType()));
         }

         if(message.getSubject() != null) {
            message.setSubject(capitalizeWords(message.getSubject()));
         }

         if(message.getClientId() != null) {
            message.setClientId(capitalizeWords(message.getClientId()));
         }

         if(message.getPath() != null) {
            message.setUrl(capitalizeWords(message.getPath()));
         }
      }

   }

   /**
    * Null settings or a null owner are tolerated, since both callees check for null.
    */
   public static final void capitalizeItem(RecordInfo folder) {
      if(folder != null) {
         capitalizeNested(folder.getSettings());
         capitalizeEntry(folder.getOwner());
      }

   }

   public static final void capitalizeNested(PlaceItem name) {
      if(name != null && name.getSource() != null && name.getSource() != null) {
         capitalizeEntry(name.getSource());
      }

   }
}
