/*
 * Generic envelope made of a message, a status flag and a result of type model.
 */
package com.galdeza.models;

public class BaseRetroResponse<model> {

    private String message;

    /**
     * This is a primitive, so it reads false whenever it was never set.
     */
    private boolean status;

    private model result;

    public String getMessage() {
        return message;
    }

    public boolean getStatus() {
        return status;
    }

    public model getResult() {
        return result;
    }
}
