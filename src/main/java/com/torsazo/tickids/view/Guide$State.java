/*
 * Names three shapes, RECT, CIRCLE and OVAL, as enum constants.
 */
package com.torsazo.tickids.view;

public enum Guide$State {
 RECT, CIRCLE, OVAL;
 }
