/*
 * Incoming message bound by Jackson: type decides which handler acts, and data holds a further
 * JSON string that the handler parses itself. Unknown properties are ignored, so extra fields
 * don't fail parsing.
 */
package it.velrerel.io.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeRequest {
    @JsonProperty(value = "data", required = false)
    private String data;

    @JsonProperty(value = "type", required = true)
    private NativeRequestType type;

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
