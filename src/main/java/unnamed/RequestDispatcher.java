/*
 * Declares five load methods that differ in the shape of their input, Vectors or ShortCodec or
 * RenderState arrays, yet all take a SampleSource, a Clipper and an extras Vector; the Vector
 * variants and loadOptionsWith also take a GameConfig.
 */
package unnamed;

import java.util.Vector;

public interface RequestDispatcher {
   void clear();

   void loadList(Vector items, SampleSource source, Clipper event, Vector extras, boolean flag, GameConfig config);

   void loadListPair(Vector first, Vector second, SampleSource source, Clipper event, Vector extras, boolean flag, GameConfig config);

   void loadItems(ShortCodec[] items, SampleSource source, Clipper event, Vector extras);

   void loadOptions(RenderState[] options, SampleSource source, Clipper event, Vector extras);

   void loadOptionsWith(RenderState[] options, SampleSource source, Clipper event, Vector extras, GameConfig config);
}
