/*
 * Hands out one shared factory whose createTextField builds AndroidMDResourceBundle objects, so
 * data stores made through it resolve images with the Android asset rules.
 */
package com.fenvovel.app.android.resource;

import android.content.Context;

import unnamed.DataStore;
import unnamed.ObjectStore;
import unnamed.PayloadCodec;
import unnamed.RecordStore;
import unnamed.StreamFactory;
import unnamed.TextFieldFactory;
import unnamed.StringSourceFactory;

public class AndroidMDResourceFactory extends TextFieldFactory {
    
    /**
     * Double-checked creation: the outer null test avoids locking once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each creating one. The
     * instance and lock fields are inherited.
     */
    public static StringSourceFactory getInstance() {
        if (instance == null) {            
            synchronized (lock) {
                if (instance == null) {
                    instance = new AndroidMDResourceFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public DataStore createTextField(String dsName, RecordStore rs, ObjectStore objectStore, ObjectStore resourceStore, ObjectStore imagesStore, 
                                String path, StreamFactory resourceFactory, PayloadCodec payloadCodec, Context context) {
        // Passes every argument through unchanged, including the Context the bundle needs for
        // asset lookups.
        return new AndroidMDResourceBundle(dsName, rs, objectStore, resourceStore, imagesStore, path, resourceFactory, payloadCodec, context);
    }
}
