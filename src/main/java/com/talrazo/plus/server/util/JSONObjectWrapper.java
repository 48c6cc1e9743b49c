package com.talrazo.plus.server.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Custom JSON Object implementation using Jackson
 */
public class JSONObjectWrapper {

    /**
     * Every constructor rejects a null mapper, so objectMapper is never null after construction.
     */
    private final ObjectMapper objectMapper;
    private final ObjectNode jsonObject;

    public JSONObjectWrapper() {
        this(new ObjectMapper());
    }

    public JSONObjectWrapper(ObjectMapper objectMapper) {
        if(objectMapper == null) {
            throw new IllegalArgumentException("ObjectMapper cannot be null");
        }
        this.objectMapper = objectMapper;
        this.jsonObject = this.objectMapper.createObjectNode();
    }

    public JSONObjectWrapper(String jsonString) {
        this(jsonString, new ObjectMapper());
    }

    public JSONObjectWrapper(String jsonString, ObjectMapper objectMapper) {
        if(objectMapper == null) {
            throw new IllegalArgumentException("ObjectMapper cannot be null");
        }
        this.objectMapper = objectMapper;
        // The non-object throw below is inside this try, so callers always see "Invalid JSON
        // string", with the specific reason as its cause.
        try {
            // Parse the JSON string into a JsonNode
            JsonNode node = this.objectMapper.readTree(jsonString);
            // Ensure that it's an ObjectNode, otherwise throw an exception
            if (!node.isObject()) {
                throw new IllegalArgumentException("Provided string is not a valid JSON object");
            }
            this.jsonObject = (ObjectNode) node;
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid JSON string", e);
        }
    }

    public JSONObjectWrapper(ObjectNode objectNode) {
        this(objectNode, new ObjectMapper());
    }

    /**
     * The node is kept as given, not copied, so edits through this wrapper also show in the
     * caller's ObjectNode.
     */
    public JSONObjectWrapper(ObjectNode objectNode, ObjectMapper objectMapper) {
        if(objectMapper == null) {
            throw new IllegalArgumentException("ObjectMapper cannot be null");
        }
        this.objectMapper = objectMapper;
        this.jsonObject = objectNode;
    }

    /**
     * Convert a Java object to JSONObjectWrapper
     */
    public static JSONObjectWrapper fromObject(Object obj) {
        return fromObject(obj, new ObjectMapper());
    }

    /**
     * Convert a Java object to JSONObjectWrapper with a custom ObjectMapper
     */
    public static JSONObjectWrapper fromObject(Object obj, ObjectMapper objectMapper) {
        if(objectMapper == null) {
            throw new IllegalArgumentException("ObjectMapper cannot be null");
        }
        // The non-object throw is caught below as well, so every failure, including a scalar or
        // array result, surfaces as "Error converting object to JSON".
        try {
            // Convert object to JsonNode
            JsonNode node = objectMapper.valueToTree(obj);

            // Ensure it is an ObjectNode, otherwise throw an exception
            if (!node.isObject()) {
                throw new IllegalArgumentException("Provided object cannot be converted to a JSON object");
            }

            return new JSONObjectWrapper((ObjectNode) node, objectMapper);
        } catch (Exception e) {
            throw new IllegalArgumentException("Error converting object to JSON", e);
        }
    }

    /**
     * Get the underlying ObjectNode for advanced operations
     */
    public ObjectNode getObjectNode() {
        // This is the live node, so changes made through it change this wrapper.
        return jsonObject;
    }

    /**
     * Put a String value
     */
    public void put(String key, String value) {
        jsonObject.put(key, value);
    }

    /**
     * Put an integer value
     */
    public void put(String key, int value) {
        jsonObject.put(key, value);
    }

    /**
     * Put a long value
     */
    public void put(String key, long value) {
        jsonObject.put(key, value);
    }

    /**
     * Put a boolean value
     */
    public void put(String key, boolean value) {
        jsonObject.put(key, value);
    }

    /**
     * Put a double value
     */
    public void put(String key, double value) {
        jsonObject.put(key, value);
    }

    /**
     * Put a JSONObject
     */
    public void put(String key, JSONObjectWrapper value) {
        // The value's node is linked, not copied, so later edits to value also appear here. A null
        // value throws NullPointerException.
        jsonObject.set(key, value.jsonObject);
    }

    /**
     * Put a JSONArray
     */
    public void put(String key, JSONArrayWrapper value) {
        // A null value throws NullPointerException.
        jsonObject.set(key, value.getArrayNode());
    }

    /**
     * Get a String value
     */
    public String getString(String key) {
        JsonNode node = jsonObject.get(key);
        // Only text nodes are returned; a number 5 yields null, not "5".
        return node != null && node.isTextual() ? node.asText() : null;
    }

    /**
     * Get an integer value
     */
    public int getInt(String key) {
        JsonNode node = jsonObject.get(key);
        // Only int-sized nodes count: 3000000000, 5.0 or "5" all give 0, just like an absent key.
        return node != null && node.isInt() ? node.asInt() : 0;
    }

    /**
     * Get a boolean value
     */
    public boolean getBoolean(String key) {
        JsonNode node = jsonObject.get(key);
        // There is no type check here; asBoolean coerces, so text "true" or a non-zero number also
        // give true, and an absent key gives false.
        return node != null && node.asBoolean();
    }

    /**
     * Get a double value
     */
    public double getDouble(String key) {
        JsonNode node = jsonObject.get(key);
        // Only double nodes count: a parsed 3 is an int node and yields 0.0, not 3.0.
        return node != null && node.isDouble() ? node.asDouble() : 0.0;
    }

    /**
     * Get a JSONObject
     */
    public JSONObjectWrapper getJSONObject(String key) {
        JsonNode node = jsonObject.get(key);
        if (node != null && node.isObject()) {
            // The child node is shared, so edits through the returned wrapper change this object.
            return new JSONObjectWrapper((ObjectNode) node, objectMapper);
        }
        return null;
    }

    /**
     * Get a JSONArray
     */
    public JSONArrayWrapper getJSONArray(String key) {
        JsonNode node = jsonObject.get(key);
        if (node != null && node.isArray()) {
            return new JSONArrayWrapper((ArrayNode) node, objectMapper);
        }
        return null;
    }

    /**
     * Check if a field exists
     */
    public boolean has(String key) {
        // This is true even for an explicit JSON null, for which getString still returns null.
        return jsonObject.has(key);
    }

    /**
     * Check if the object is empty
     */
    public boolean isEmpty() {
        return jsonObject.isEmpty();
    }

    @Override
    public String toString() {
        // The output is written by the node itself and does not use objectMapper's settings.
        return jsonObject.toString();
    }
}
