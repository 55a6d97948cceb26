/*
 * A Block that returns R and takes nine contravariant parameter types.
 */
package app.core

interface Block9<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, out R> : Block<R>
