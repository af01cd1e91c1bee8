package com.att.cso.fn.MKapp.constants

/**
 * Values of the id token's mfa_info claim.
 */
enum class MfaOption(val value: String) {
    OFFER_SFD_OFF("OFFER_SFD_OFF"),
    OFFER_SFD("OFFER_SFD"),
    PROMPT_SFD("PROMPT_SFD")
}
