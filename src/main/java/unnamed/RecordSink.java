/*
 * A GameStateGroup that also takes single records through submit, with texts, sizes, two render
 * targets, flags and a layer.
 */
package unnamed;

public interface RecordSink extends GameStateGroup {
   void submit(String title, String subtitle, String text, int kind, String source, String target, int width, int height, RenderTarget primary, RenderTarget secondary, int flags, boolean enabled, boolean visible, boolean selected, LayerInfo layer);
}
