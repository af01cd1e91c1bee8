/*
 * Callback with two outcomes: a list of identity providers on success, or a list of errors on
 * failure.
 */
package com.att.halox.common.beans;

import com.att.halox.common.utils.MyError;

import java.util.List;

/**
 * Result of OAuthContext.loadFirstNet_IDPs.
 */
public interface IDPsResponse {
    void onIDPsResponse(List<FN_IDPsItem> idPsItemList);

    void onIDPsError(List<MyError> errors);
}
