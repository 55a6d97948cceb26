package com.torsazo.assistant.engine;

/**
 * Thrown when an assistant answer or request lacks what it needs or can't be read.
 */
public class AssistantException extends RuntimeException {
    public AssistantException(String message) {
        super(message);
    }

    public AssistantException(String message, Throwable cause) {
        super(message, cause);
    }
}
