package com.talrazo.plus.server.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

/**
 * Custom JSON Array implementation using Jackson, the array twin of JSONObjectWrapper
 */
public class JSONArrayWrapper {

    private final ObjectMapper objectMapper;
    private final ArrayNode jsonArray;

    public JSONArrayWrapper(ObjectMapper objectMapper) {
        this(objectMapper.createArrayNode(), objectMapper);
    }

    /**
     * The node is kept as given, not copied, so edits through this wrapper also show in the
     * caller's ArrayNode.
     */
    public JSONArrayWrapper(ArrayNode arrayNode, ObjectMapper objectMapper) {
        if(objectMapper == null) {
            throw new IllegalArgumentException("ObjectMapper cannot be null");
        }
        this.objectMapper = objectMapper;
        this.jsonArray = arrayNode;
    }

    public ArrayNode getArrayNode() {
        return jsonArray;
    }

    /**
     * The value's node is linked, not copied.
     */
    public void add(JSONObjectWrapper value) {
        jsonArray.add(value.getObjectNode());
    }

    public boolean isEmpty() {
        return jsonArray.isEmpty();
    }

    @Override
    public String toString() {
        return jsonArray.toString();
    }
}
