/*
 * CommonBaseSdk.JsonAPI hands every payment result to the game through response.
 */
package com.mirolia.ul;

/**
 * The SDK's way back to the game.
 */
public interface CommonSdk {
    String response(String message);
}
