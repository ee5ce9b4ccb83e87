/*
 * CALL is served by CallRequestHandler; EXIT ends the read loop.
 */
package it.velrerel.io.dto;

public enum NativeRequestType {
    CALL,
    EXIT
}
