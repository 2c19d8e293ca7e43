/*
 * Stand-in for photoselector (com.ppyy.photoselector, not served by Maven Central): the
 * thumbnail loader a PhotoSelector is given. This stand-in hands picking to the system picker,
 * which shows its own thumbnails, so the engine has nothing to load.
 */
package com.ppyy.photoselector;

public class ImageEngine {
}
