package app.core;

// nop
public class EmptyPlaceholder {
}
