/*
 * Declares four storage action values with no fields or behaviour.
 */
package com.torsazo.companion.music.pojo;

public enum  StorageAction {
    Unknown,
    None,
    Transfer,
    Stop,
}
