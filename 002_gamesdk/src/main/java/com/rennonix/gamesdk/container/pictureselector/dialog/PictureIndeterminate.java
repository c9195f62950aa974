/*
 * Contract for an indeterminate progress view whose animation speed can be set.
 */
package com.rennonix.gamesdk.container.pictureselector.dialog;

public interface PictureIndeterminate {

    void setAnimationSpeed(float animationSpeed);

}
