/*
 * Declares a class with no body that implements Callback2 for values of type Any.
 */
package app.core

class NoOpObserver : Callback2<Any>
