package app.core;

/**
* This is empty
*/
public final class Placeholder {}
