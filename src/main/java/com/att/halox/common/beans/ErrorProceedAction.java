package com.att.halox.common.beans;

/**
 * Who shows an error to the user.
 */
public enum ErrorProceedAction {
    ProceedByAppsOnly
}
