/*
 * Builds one shared ObjectMapper, a NativeMessages codec and a single CallRequestHandler, then
 * runs the RequestHandlerService loop on standard input. Once that loop returns, the process exits
 * with status 0.
 */
package it.velrerel;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.velrerel.io.NativeMessages;
import it.velrerel.io.RequestHandler;
import it.velrerel.io.RequestHandlerService;
import it.velrerel.io.handlers.CallRequestHandler;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class App 
{
    public static void main( String[] args ) throws IOException
    {
        ObjectMapper objectMapper = new ObjectMapper();
        NativeMessages nativeMessages = new NativeMessages( objectMapper );

        Set<RequestHandler> requestHandlerSet = new HashSet<>();
        // This is the only registered handler, so any non-CALL, non-EXIT request gets no response.
        requestHandlerSet.add( new CallRequestHandler( nativeMessages, objectMapper ) );

        RequestHandlerService requestHandlerService = new RequestHandlerService( requestHandlerSet, nativeMessages );
        requestHandlerService.handle();
        System.exit( 0 );
    }
}
