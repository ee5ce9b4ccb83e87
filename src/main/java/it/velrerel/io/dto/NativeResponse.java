/*
 * Outgoing message written by NativeMessages: data carries a payload that is already JSON-encoded,
 * so it ends up serialized twice. type echoes the request type being answered.
 */
package it.velrerel.io.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeResponse {
    @JsonProperty(value = "data", required = true)
    private String data;

    @JsonProperty(value = "type", required = true)
    private NativeRequestType type;

    /**
     * No-argument constructor and setters let Jackson read this shape as well as write it.
     */
    public NativeResponse() {
    }

    public NativeResponse( String data, NativeRequestType type ) {
        this.data = data;
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public NativeRequestType getType() {
        return type;
    }

    public void setType(NativeRequestType type) {
        this.type = type;
    }
}
