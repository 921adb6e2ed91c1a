/*
 * The unchecked exception that the model throws for a user-facing error, with a text taken from
 * IMessagesList.
 */
package com._1c.dmf.model;

public class ModelException extends RuntimeException {

    public ModelException(String message) {
        super(message);
    }
}
