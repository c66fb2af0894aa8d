/*
 * Subclasses the support-library FileProvider unchanged, inheriting all its behaviour.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
