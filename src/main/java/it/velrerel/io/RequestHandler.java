/*
 * Contract for a handler that sees every decoded request and replies itself.
 */
package it.velrerel.io;

import it.velrerel.io.dto.NativeRequest;

import java.io.IOException;

public interface RequestHandler {
    void handle( NativeRequest nativeRequest ) throws IOException;

}
