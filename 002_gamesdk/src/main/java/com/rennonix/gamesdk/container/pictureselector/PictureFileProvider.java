/*
 * Extends the support-library FileProvider unchanged, adding no behaviour of its own.
 */
package com.rennonix.gamesdk.container.pictureselector;

import android.support.v4.content.FileProvider;

public class PictureFileProvider extends FileProvider {
}
