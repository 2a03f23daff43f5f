/*
 * Stand-in for the native part of the photo filter library (libNativeImageProcessor.so).
 * The app only loads the library; the filter work is done by the Java stand-in in
 * stubs/java/com/zomato/photofilters, so this file holds no code. The typedef only keeps
 * the translation unit non-empty.
 */
typedef int native_image_processor_stand_in;
