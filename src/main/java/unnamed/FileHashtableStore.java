/*
 * Persists one Hashtable per scope and key as a Java-serialized file in the app's private file
 * storage. load reads the whole table back, save overwrites the file with the given table, and
 * delete removes it. All three take the same per-instance lock, so two stores built for the same
 * scope and key don't exclude each other. Failures in load and save are swallowed: callers get an
 * empty table or a normal return, never an exception.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class FileHashtableStore {
   private Context context;
   private String fileName;
   private Object lock = new Object();

   public FileHashtableStore(Context context, String scope, String key) {
      this.context = context;
      // The file name joins scope and key with an underscore, e.g. scope "user" and key "prefs"
      // give user_prefs.dat, so different pairs can collide, as "a_b" with "c" and "a" with "b_c".
      this.fileName = scope + "_" + key + ".dat";
   }

   public Hashtable load() {
      FileInputStream fileInputStream = null;
      ObjectInputStream objectInputStream = null;
      Hashtable hashtable = null;
      boolean value = false;

      try {
         synchronized(this.lock) {
            fileInputStream = this.context.openFileInput(this.fileName);
            objectInputStream = new ObjectInputStream(fileInputStream);
            Object object = objectInputStream.readObject();
            // A stored object that is not a Hashtable also falls through to the new empty table
            // returned at the end.
            if (object instanceof Hashtable) {
               hashtable = (Hashtable)object;
               value = true;
            }
         }
      } catch (Exception exception) {
         // a missing or unreadable file yields an empty table
      } finally {
         if (fileInputStream != null) {
            try {
               fileInputStream.close();
            } catch (Exception exception) {
            }
         }
         if (objectInputStream != null) {
            try {
               objectInputStream.close();
            } catch (Exception exception) {
            }
         }
      }

      return value ? hashtable : new Hashtable();
   }

   public void save(Hashtable data) {
      FileOutputStream fileOutputStream = null;
      ObjectOutputStream objectOutputStream = null;

      try {
         synchronized(this.lock) {
            // Mode 0 is Context.MODE_PRIVATE, which truncates any existing file, so each save
            // replaces the whole table rather than merging into it.
            fileOutputStream = this.context.openFileOutput(this.fileName, 0);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(data);
         }
      } catch (Exception exception) {
      } finally {
         if (fileOutputStream != null) {
            try {
               fileOutputStream.close();
            } catch (Exception exception) {
            }
         }
         if (objectOutputStream != null) {
            try {
               objectOutputStream.close();
            } catch (Exception exception) {
            }
         }
      }
   }

   public void delete() {
      synchronized(this.lock) {
         this.context.deleteFile(this.fileName);
      }
   }
}
