package com.rennonix.gamesdk.core.api.def;

/**
 * Marker of the service interfaces that ApiLoader hands out and ApiFacade wraps.
 */
public interface IApiWrapping {
}
