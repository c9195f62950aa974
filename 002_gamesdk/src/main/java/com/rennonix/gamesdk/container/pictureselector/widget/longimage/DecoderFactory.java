package com.rennonix.gamesdk.container.pictureselector.widget.longimage;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapFactory}
 * decoder to be replaced with custom subclasses. You should make sure you add appropriate
 * ProGuard rules if you use obfuscation.
 *
 * @param <T> The type of decoder that will be returned.
 */
public interface DecoderFactory<T> {
    /**
     * Callers must handle IllegalAccessException and InstantiationException thrown by make.
     */
    T make() throws IllegalAccessException, InstantiationException;
}
