/*
 * Resolves image asset paths for the current screen mode, falling back to shared image folders
 * when a mode-specific file is missing. Both lookups read the screen mode from the
 * ResolutionMatcher singleton and probe the APK assets through assetExists, which opens and closes
 * each candidate. resolvePath also turns the mode into landscape form with normalizeResolution, so
 * portrait and landscape modes share one folder. getImagePath uses the raw mode string.
 */
package com.fenvovel.app.android.resource;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AssetResourceBundle;
import unnamed.PayloadCodec;
import unnamed.ObjectStore;
import unnamed.RecordStore;
import unnamed.ResolutionMatcher;
import unnamed.StreamFactory;

public class AndroidMDResourceBundle extends AssetResourceBundle {

    /**
     * Kept so assetExists can reach the AssetManager.
     */
    private Context context;

    public AndroidMDResourceBundle(String dsName, RecordStore rs, ObjectStore objectStore, ObjectStore resourceStore, ObjectStore imagesStore, 
                                String path, StreamFactory resourceFactory, PayloadCodec payloadCodec, Context context) {
        super(dsName, rs, objectStore, resourceStore, imagesStore, path, resourceFactory, payloadCodec, context);
        this.context = context;
    }


    @Override
    public String getImagePath(int index) {
        // Uses the screen mode as given, without normalizeResolution. For example, mode "480X800"
        // and index 7 give "global/all/core-ri/480X800/7.png".
        String imagePath = "global/all/core-ri/" + ResolutionMatcher.getInstance().screenMode + "/" + index + ".png";        
        if (assetExists(imagePath)) {
            return imagePath;
        } else {
            return "common-images/" + index + ".png";
        }
    }

    @Override
    public String resolvePath(String path) {
        String resolvedPath = path;
        if ( path.endsWith(".png") || path.endsWith(".gif") || path.endsWith(".jpg") ) {
    
        String resolution = normalizeResolution(ResolutionMatcher.getInstance().screenMode);

        // Group 1 takes everything up to the last non-digit before the trailing number, and group
        // 2 takes the number and extension. For "img/btn12.png", group 1 is "img/btn" and group 2
        // is "12.png". A name with no digits before the extension does not match, so the path is
        // returned unchanged.
        Matcher matcher = Pattern.compile("(.*[^\\d])(\\d+\\.(png|gif|jpg))").matcher(path);
        String imageIndex = null;
        if (!matcher.find()) {
            return resolvedPath;
        }
        imageIndex = matcher.group(2);

        String pathPrefix = matcher.group(1);
        // No slash is added after the prefix. With mode "480X800" the example becomes
        // "img/btn800X480/12.png".
        resolvedPath = pathPrefix + resolution + "/" + imageIndex;

        if (assetExists(resolvedPath)) {
            return resolvedPath;
        }

        resolvedPath = pathPrefix + "common-images/" + imageIndex;        
        if (assetExists(resolvedPath)) {
            return resolvedPath;
        }

        // This final candidate is returned without an existence check.
        resolvedPath = pathPrefix + "common-images/" + resolution + "/" + imageIndex;        
        }
        return resolvedPath;
    }

    /**
     * The input must contain "X" with an integer on each side. Otherwise substring or parseInt
     * throws. The larger number is put first, so "480X800" becomes "800X480", while "800X480" and
     * "480X480" are unchanged.
     */
    public String normalizeResolution(String resolution) {
        String dimension1 = resolution.substring(0, resolution.indexOf("X"));
        String dimension2 = resolution.substring(resolution.indexOf("X") + 1);
        if (Integer.parseInt(dimension1) < Integer.parseInt(dimension2)) {
            resolution = dimension2 + "X" + dimension1;
        }
        return resolution;
    }

    public boolean assetExists(String path) {    
        boolean exists = false;
        try {   
            // AssetManager.open throws IOException for a missing asset, which leaves exists false.
            // The stream is closed at once because only its existence matters.
            InputStream tryStream = context.getAssets().open(path);        
            if (tryStream != null) {
                exists = true;
                tryStream.close();
            }
    } catch (IOException e) {
        // yea... just leave exists to false.
    }    
    return exists;
    }   
}
