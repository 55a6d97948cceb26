package com.qualcomm.qti.gaiaclient.repository;

/***************************************************************************************************
 * Representation of result status after dispatching a action.
 **************************************************************************************************/
public enum ResultStatus {
    /** Success. */
    SUCCESS,
    /** Fail. */
    FAIL,
    /** In progress. */
    IN_PROGRESS,
    /**
     * The lone semicolon closes the constant list.
     */
    ;
}
