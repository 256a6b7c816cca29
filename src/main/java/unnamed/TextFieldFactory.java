/*
 * Element factory whose createTextField passes all nine of its arguments, in order, to a new
 * AssetResourceBundle and returns it as a DataStore. It keeps no state, so each call yields a new
 * object.
 */
package unnamed;

import android.content.Context;

public class TextFieldFactory extends DefaultElementFactory implements StringSourceFactory {

    public DataStore createTextField(String a_text, RecordStore a_form,
                                     ObjectStore a_outputStream, ObjectStore a_errorField,
                                     ObjectStore a_inputHandler, String a_resource, StreamFactory a_resourceMapper,
                                     PayloadCodec a_resourceTranslator, Context context) {
        return new AssetResourceBundle(a_text, a_form,
                 a_outputStream, a_errorField,
                 a_inputHandler, a_resource, a_resourceMapper,
                 a_resourceTranslator, context);
    }
}
