/*
 * An empty public class with no fields, methods or constructors.
 */
package com.fenvovel.app.android.device;

public class Device
{

}
